/*
 * Shows and hides the soft keyboard through the InputMethodManager system service, either for a
 * window token or for an EditText. The hiding helpers swallow every exception and ignore a null
 * context, while the showing helpers let errors surface. The delayed variant fakes a tap on the
 * field so it takes focus and opens the keyboard later.
 */
package com.ralbetor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Context mContext, IBinder view) {
        if (mContext == null) return;
        try {
            InputMethodManager inm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inm.hideSoftInputFromWindow(view, 0);
        } catch (Exception ignore) {
        }
    }

    public static void hideKeyboard(Context mContext, EditText editText) {
        try {
            hideKeyboard(mContext, editText.getWindowToken());
        } catch (Exception ignore) {
        }
    }

    public static void showKeyboard(Context mContext, EditText editText) {
        InputMethodManager inm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * toggleSoftInputFromWindow flips the current state, so calling this while the keyboard is
     * already up hides it.
     */
    public static void showKeyBoard(Context mContext, IBinder view) {
        InputMethodManager inm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inm.toggleSoftInputFromWindow(view, InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * The decor view's token covers the whole window, so this works without knowing which view
     * holds focus.
     */
    public static void hideKeyBoard(Activity mContext) {
        if (mContext == null) return;
        hideKeyboard(mContext, mContext.getWindow().getDecorView().getWindowToken());
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, normally the main thread.
     */
    public static void showKeyboardWithDelay(final EditText editText, long delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A DOWN then UP pair at 0,0 acts like a real tap and focuses the field; the
                    // caret then moves to the end of the existing text.
                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    editText.setSelection(editText.getText().length());
                } catch (Exception e) {
                    /**
                     * Ignore
                     */
                }
            }
        }, delay);
    }
}
