/*
 * A DrawerLayout that turns both incoming measure specs into EXACTLY specs of the same size before
 * measuring, so a parent passing AT_MOST or UNSPECIFIED still gets an exact size.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class CustomDrawerLayout extends DrawerLayout {


    public CustomDrawerLayout(Context context) {
        super(context);
    }
    public CustomDrawerLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the size and replaces the mode; for example, AT_MOST 1080 becomes EXACTLY 1080.
        widthMeasureSpec= MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.EXACTLY);
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
