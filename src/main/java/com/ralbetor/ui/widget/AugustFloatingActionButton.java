/*
 * Styles a floating action button for the lock in one of three looks by setting a background tint
 * and an icon together; it starts out disabled.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.ralbetor.R;

public class AugustFloatingActionButton extends FloatingActionButton {
    public AugustFloatingActionButton(Context context) {
        super(context);
        init(context, null);
    }

    public AugustFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * attrs is not read; every button begins in the disabled look, whatever the layout sets.
     */
    private void init(Context context, AttributeSet attrs) {
        showAsDisabled();
    }

    public void showAsDisabled() {
        setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.august_disabled)));
        setImageResource(R.drawable.ic_august_key);
    }

    /**
     * The tint and icon are set together so the color and the symbol always match one state.
     */
    public void showAsLocked() {
        setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.august_locked)));
        setImageResource(R.drawable.ic_august_lock);
    }

    public void showAsUnlocked() {
        setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.august_unlocked)));
        setImageResource(R.drawable.ic_august_unlock);
    }
}
