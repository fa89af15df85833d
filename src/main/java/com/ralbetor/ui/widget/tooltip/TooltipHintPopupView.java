/*
 * Shows a TooltipHintView in a wrap-content PopupWindow placed at an anchor view's screen
 * position. showAt records the anchor's location, shows the popup hidden at the top-left, and
 * waits for one global layout pass. That pass moves and sizes the window to the measured view and
 * then makes it visible. Calling init again replaces both the window and the view.
 */
package com.ralbetor.ui.widget.tooltip;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.ralbetor.utils.Logger;

public class TooltipHintPopupView {

    private PopupWindow mPopupWindow;
    private View mPopupView;
    private Context mContext;

    public TooltipHintPopupView(Context context){
        init(context);
    }

    public void init(Context context) {
            mContext = context;
            mPopupView = new TooltipHintView(context);
            mPopupWindow = new PopupWindow(mPopupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAt(View v) {
        // Filled before the popup is shown; the listener reads it later, which is why it is final.
        final int rect[] = new int[2];
        v.getLocationOnScreen(rect);
        Logger.d("YURA", "[0]" + rect[0] + "  [1]=" + rect[1]);
        ViewTreeObserver observer = mPopupView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing itself makes the update run once for each showAt call rather than
                    // on every later layout.
                    mPopupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Logger.d("YURA", "view w=" + mPopupView.getWidth() + "  h=" + mPopupView.getHeight());
                    // The popup's top-left corner goes to the anchor's top-left screen point: an
                    // anchor at (40, 300) puts the popup at (40, 300), sized to the measured view.
                    mPopupWindow.update(rect[0], rect[1], mPopupView.getWidth(), mPopupView.getHeight());
                    mPopupView.setVisibility(View.VISIBLE);
                }
            });
        }
        // Stay hidden until the first layout pass has measured the popup
        mPopupView.setVisibility(View.INVISIBLE);
        // Gravity.TOP | Gravity.LEFT at 0,0 is only a first position. onGlobalLayout replaces it.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

}
