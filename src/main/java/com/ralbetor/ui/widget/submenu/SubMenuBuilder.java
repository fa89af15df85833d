/*
 * Base contract for submenu builders: supplies the popup width used by setWidth.
 */
package com.ralbetor.ui.widget.submenu;

public interface SubMenuBuilder {
	public int getWidth();
}
