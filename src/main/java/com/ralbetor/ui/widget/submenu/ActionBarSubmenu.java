/*
 * Shows the submenu as a drop-down under an anchor view. The content comes from a
 * SimpleSubMenuBilder, and every item click closes the popup before it reaches the caller's
 * listener.
 */
package com.ralbetor.ui.widget.submenu;

import android.view.View;
import android.view.WindowManager;

import com.ralbetor.RalbetorApplication;

public class ActionBarSubmenu extends ActionBarBaseSubMenu {

    public ActionBarSubmenu(SubMenuBuilder subMenuBuilder) {
        super(subMenuBuilder);
    }

    public void build() {

    }

    public void show(View aroundV, final View.OnClickListener onClickListener) {
        // A second call while the menu is open, or within the delayed reset after a dismissal, is
        // ignored.
        if (currentState != currentState.OPENED) {
            currentState = State.OPENED;

            // The builder must be a SimpleSubMenuBilder, or this cast throws ClassCastException.
            popWindowContainer.setContentView(((SimpleSubMenuBilder) subMenuBuilder).buildView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindowContainer.dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            }));
            popWindowContainer.setWidth(subMenuBuilder.getWidth());
            popWindowContainer.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Offset from the anchor's left edge: with a 1080 px display and a 300 px submenu, x
            // is 780.
            int x = RalbetorApplication.getContext().getResources().getDisplayMetrics().widthPixels - subMenuBuilder.getWidth();
            popWindowContainer.showAsDropDown(aroundV, x, -5);

        }
    }

}
