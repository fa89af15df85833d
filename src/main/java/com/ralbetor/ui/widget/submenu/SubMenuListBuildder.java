/*
 * Submenu builder that builds its view from a data value of type T and reports row clicks.
 */
package com.ralbetor.ui.widget.submenu;

import android.view.View;
import android.widget.AdapterView;

public interface SubMenuListBuildder<T> extends SubMenuBuilder {
	public View buildView(T data, AdapterView.OnItemClickListener onItemClickL);
	public int getWidth();
}
