/*
 * Passes each of the three standard view constructors straight to CalendarView, so it can be
 * created in code or inflated from XML with or without a default style attribute, and adds no
 * behaviour of its own.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

/**
 * The date picker of the select-date screen; a plain CalendarView.
 */
public class CustomCalendarView extends CalendarView {

    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
