/*
 * Overlay that shows one hint page in a ViewPager and hides itself when its button or the page is
 * tapped. init inflates the layout and wires the button click and the pager listener. Nothing
 * appears in the pager until initForPos, initForMain or initForDrawer installs a HintPageAdapter
 * for the main or drawer hint. Both kinds of tap lead to next, which sets this whole view to GONE.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbetor.R;

public class HintView extends RelativeLayout
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Values passed to initForPos; they choose which hint layout the adapter inflates.
     */
    public final static int POSITION_DRAWER = 1;
    public final static int POSITION_MAIN = 0;

    private ViewPager mPager;
    private View mButton;
    private Context mContext;
    private HintPageAdapter mAdapter;

    public HintView(Context context) {
        super(context);
        init(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.view_hint, this, true);
        mButton = layout.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mPager = (ViewPager)layout.findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the adapter, so the pager rebuilds its single page for the new position.
     */
    public void initForPos(int position) {
        mAdapter = new HintPageAdapter(mContext, position);
        mPager.setAdapter(mAdapter);
    }

    public void initForMain() {
        initForPos(POSITION_MAIN);
    }

    public void initForDrawer() {
        initForPos(POSITION_DRAWER);
    }

    // =========================================
    //     OnPageChangeListener
    // =========================================
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int position) {}

    // ===========================================
    //     OnClickListener
    // ===========================================
    @Override
    public void onClick(View v) {
        if (v == mButton) {
            next();
        }
    }

    /**
     * Hides only this view; the inflated hint stays attached, so making the view visible again
     * shows the same page.
     */
    public void next() {
        setVisibility(View.GONE);
    }


    // ========================================================================
    //     Page Adapter
    // ========================================================================
    private class HintPageAdapter extends PagerAdapter {

        private LayoutInflater mLayoutInflater;

        /**
         * The chosen hint, POSITION_MAIN or POSITION_DRAWER; the layout is picked from this value,
         * not from the pager's page index.
         */
        private int mPosition=0;

        public HintPageAdapter(Context context, int position) {
            mLayoutInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mPosition = position;
        }

        @Override
        public int getCount() {
            // There is one page for either hint.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the inflated views themselves, as returned by instantiateItem.
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * Inflates the main or drawer hint without attaching it, then adds it to the pager itself
         * as PagerAdapter requires, and makes a tap anywhere on it call next, as the button does.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = null;
            if (mPosition == POSITION_MAIN) {
                item = mLayoutInflater.inflate(R.layout.view_hint_main, container, false);
            }
            else if (mPosition == POSITION_DRAWER) {
                item = mLayoutInflater.inflate(R.layout.view_hint_drawer, container, false);
            }
            container.addView(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            return item;
        }
    }
    // =======================================================================
}
