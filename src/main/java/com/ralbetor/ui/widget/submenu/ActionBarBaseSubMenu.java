/*
 * Holds the PopupWindow and an open/closed flag shared by action-bar submenus; subclasses fill the
 * window and show it. The window takes focus and is dismissed by outside touches. close() resets
 * the flag at once, while any other dismissal resets it 250 ms later through a Handler.
 */
package com.ralbetor.ui.widget.submenu;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.PopupWindow;

public abstract class ActionBarBaseSubMenu {

	protected State currentState = State.CLOSED;
	protected PopupWindow popWindowContainer;
	protected SubMenuBuilder subMenuBuilder;

	protected enum State {
		OPENED, CLOSED;
	}

	public ActionBarBaseSubMenu(SubMenuBuilder subMenuBuilder) {
		this.subMenuBuilder = subMenuBuilder;
		init();
	}

	private void init() {
		popWindowContainer = new PopupWindow();
		popWindowContainer.setBackgroundDrawable(new ColorDrawable());
		popWindowContainer.setFocusable(true);
		popWindowContainer.setTouchable(true);
		popWindowContainer.setOutsideTouchable(true);
		popWindowContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Because of this delay, isOpen() stays true for 250 ms after a dismissal, and a
				// subclass show() that checks the flag does nothing during that time.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						currentState = State.CLOSED;
					}
				}, 250);
			}
		});
	}

	public boolean isOpen() {
		return currentState == currentState.OPENED;
	}

	public void close() {
		currentState = State.CLOSED;
		popWindowContainer.dismiss();
	}

}
