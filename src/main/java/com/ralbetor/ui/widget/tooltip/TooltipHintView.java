package com.ralbetor.ui.widget.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralbetor.R;

/**
 * A passive, clickable hint bubble pointing at the key button. Showing and hiding is left to the
 * screen that holds it.
 */
public class TooltipHintView extends LinearLayout {

    public TooltipHintView(Context context) {
        super(context);
        init(context);
    }

    public TooltipHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_tooltip_hint, this, true);
    }
}
