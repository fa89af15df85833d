package com.ralbetor.utils;

import android.util.DisplayMetrics;

import com.ralbetor.RalbetorApplication;

/**
 * Screen metrics of the application context, for callers that hold no context.
 */
public class DisplayUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return RalbetorApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The display density (the scale from dp to px), e.g. 3.0 on a 480 dpi screen.
     */
    public static float getScreenDestiny() {
        return getDisplayMetrics().density;
    }
}
