/*
 * Edit field that shows its text in one color while focused and in another otherwise; both colors
 * are read from resources at construction.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ralbetor.R;

/**
 * Edit text with change text color when receive focus
 */
public class ProfileEditText extends EditText implements View.OnFocusChangeListener {

    private int FOCUSED_TEXT_COLOR;

    private int UNFOCUSED_TEXT_COLOR;

    public ProfileEditText(Context context) {
        super(context);
        init();
    }

    public ProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        FOCUSED_TEXT_COLOR = getResources().getColor(R.color.profile_edit_color);
        UNFOCUSED_TEXT_COLOR = getResources().getColor(R.color.profile_preview_color);
        // Starts in the unfocused color until focus arrives.
        setTextColor(UNFOCUSED_TEXT_COLOR);
        // The view is its own focus listener; setting another OnFocusChangeListener replaces it
        // and ends the color switching.
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            setTextColor(FOCUSED_TEXT_COLOR);
        } else {
            setTextColor(UNFOCUSED_TEXT_COLOR);
        }
    }
}
