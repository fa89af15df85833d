/*
 * A RatingBar that only displays a value: both constructors set it as an indicator, so touch input
 * cannot change the rating.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ViatorOfferRatingView extends RatingBar {


    public ViatorOfferRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViatorOfferRatingView(Context context) {
        super(context);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        setIsIndicator(true);
    }


}
