/*
 * A TextView styled as one menu row: single line, ellipsized at the end, full width, with fixed
 * padding and a selector background. setAction sets the text, color, click handler and a sort
 * order, which defaults to 0. Comparators.SORT orders rows by ascending sort order, as used by
 * CustomContextMenu.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.utils.MetricsUtil;

import java.util.Comparator;

public class CustomContextMenuItem extends TextView {

    /**
     * Starts at 0. Rows with equal orders compare as equal, and because Collections.sort is stable
     * they keep their insertion order.
     */
    private int mSortOrder;

    public CustomContextMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomContextMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public CustomContextMenuItem(Context context) {
        super(context, null, 0);
        init();
    }

    private void init(){
        setBackgroundResource(R.drawable.selector_sub_menu);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.default_text_normal));
        // MATCH_PARENT width makes the whole row, not just the text, the tappable area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // 15 dp horizontal and 13 dp vertical padding, converted to pixels for this display.
        int padding = MetricsUtil.dpToPx(getContext(), 15.0F);
        int paddingY = MetricsUtil.dpToPx(getContext(), 13.0F);
        setPadding(padding, paddingY, padding, paddingY);
    }

    /**
     * Same as the four-argument form with order 0.
     */
    public void setAction(String text, int color, View.OnClickListener listener){
        setText(text);
        setTextColor(color);
        setOnClickListener(listener);
        mSortOrder = 0;
    }

    public void setAction(String text, int color, int order, View.OnClickListener listener){
        setText(text);
        setTextColor(color);
        setOnClickListener(listener);
        mSortOrder = order;
    }

    public static class Comparators {

        public static Comparator<CustomContextMenuItem> SORT = new Comparator<CustomContextMenuItem>() {
            @Override
            public int compare(CustomContextMenuItem item, CustomContextMenuItem item2) {
                // Ascending by sort order: orders 2 and 5 give -3, so the row with order 2 comes
                // first.
                return item.mSortOrder - item2.mSortOrder;
            }
        };
    }
}
