// Stand-in for the AndroidSwipeLayout library's SwipeLayout: a row whose last child is the surface
// and whose other children are the actions behind it (e.g. a delete button). Here it does not
// swipe: the actions are laid out at the right end, each at its measured width, and the surface
// takes the rest of the row, so the actions stay visible and clickable.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width of the action children, at most half of the row.
     */
    private int getActionsWidth(int width) {
        int actions = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                actions += child.getMeasuredWidth();
            }
        }
        return Math.min(actions, width / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        View surface = getChildAt(getChildCount() - 1);
        surface.measure(MeasureSpec.makeMeasureSpec(width - getActionsWidth(width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surface.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int actionsWidth = getActionsWidth(width);
        View surface = getChildAt(getChildCount() - 1);
        int surfaceRight = getPaddingLeft() + width - actionsWidth;
        surface.layout(getPaddingLeft(), surface.getTop(), surfaceRight, surface.getTop() + surface.getMeasuredHeight());
        int x = surfaceRight;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = Math.min(child.getMeasuredWidth(), getPaddingLeft() + width - x);
            child.layout(x, child.getTop(), x + childWidth, child.getTop() + child.getMeasuredHeight());
            x += childWidth;
        }
    }
}
