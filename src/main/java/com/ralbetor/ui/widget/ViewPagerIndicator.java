/*
 * Draws a row of dot images, one for each page of a ViewPager, and marks the dot of the current
 * page as selected. setViewPager takes the pager's page-change listener slot, builds the dots from
 * the adapter count and rebuilds them whenever the adapter reports a data change. Callers who need
 * page events register through setOnPageChangeListener, and each callback is passed on to them.
 * setViewPager needs the pager to already have an adapter, since it reads the count right away.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetor.R;

import java.util.ArrayList;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private int mImageResourceIndicator;
    /**
     * Outside listener that receives every forwarded page event, because the pager's own listener
     * slot is taken by this view.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * One dot per page in child order, so a list index equals a page position; null until
     * setViewPager is called.
     */
    private ArrayList<ImageView> mIndicatorViews;

    public ViewPagerIndicator(Context context) {
        super(context);

        init(null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        // A selector drawable, so calling setSelected on a dot changes how it looks.
        mImageResourceIndicator = R.drawable.selector_pager_indicator;

    }

    /**
     * Rebuilds every dot from scratch: removes all children, then adds one WRAP_CONTENT ImageView
     * per page with 6-pixel side padding.
     */
    private void registerDataSetChanged() {
        int size = mPager.getAdapter().getCount();
        mIndicatorViews =  new ArrayList<ImageView>(size);
        removeAllViews();

        for(int i = 0; i < size; i++) {
            ImageView imageView = createNewIndicator();
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mIndicatorViews.add(imageView);
            imageView.setPadding(6, 0, 6, 0);
        }
        // Skips selection for an empty adapter. Otherwise it selects the pager's current item,
        // limited to the last page when the pager has not yet adjusted to a smaller count.
        if(size > 0) {
            mIndicatorViews.get(Math.min(mPager.getCurrentItem(), size - 1)).setSelected(true);
        }
    }

    public final void setViewPager(ViewPager viewPager) {
        this.mPager = viewPager;
        // Replaces any listener already set on the pager, which is why outside listeners must go
        // through mListener.
        this.mPager.setOnPageChangeListener(this);
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // Builds the dots now; the observer below only reacts to later notifyDataSetChanged calls.
        registerDataSetChanged();

        // onChanged rebuilds the dots for the new count; onInvalidated does nothing beyond the
        // base call.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                registerDataSetChanged();
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }

    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if(mListener != null) {
            mListener.onPageScrolled(i, v, i2);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Selects only the dot whose index equals position; a position out of range leaves every
        // dot unselected.
        if(mIndicatorViews != null) {
            for(int i = 0; i < mIndicatorViews.size(); i++) {
                mIndicatorViews.get(i).setSelected(i == position);
            }
        }

        if(mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if(mListener != null) {
            mListener.onPageScrollStateChanged(i);
        }
    }

    private ImageView createNewIndicator() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(mImageResourceIndicator );
        return imageView;
    }
}
