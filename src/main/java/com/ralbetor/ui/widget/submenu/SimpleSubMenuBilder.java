/*
 * Submenu builder whose whole content view is built around one click listener.
 */
package com.ralbetor.ui.widget.submenu;

import android.view.View;

public interface SimpleSubMenuBilder extends SubMenuBuilder {
	public View buildView(View.OnClickListener onClickListener);
}
