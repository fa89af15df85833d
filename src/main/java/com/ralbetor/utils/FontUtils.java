/*
 * Loads the Roboto regular and medium typefaces from app assets. Each call creates a new Typeface
 * with createFromAsset, with nothing cached.
 */
package com.ralbetor.utils;

import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.ralbetor.RalbetorApplication;

public class FontUtils {

    @NonNull
    public static Typeface getRobotoRegular() {
        return Typeface.createFromAsset(RalbetorApplication.getContext().getAssets(), "fonts/roboto_regular.ttf");
    }

    @NonNull
    public static Typeface getRobotoMedium() {
        return Typeface.createFromAsset(RalbetorApplication.getContext().getAssets(), "fonts/roboto_medium.ttf");
    }
}
