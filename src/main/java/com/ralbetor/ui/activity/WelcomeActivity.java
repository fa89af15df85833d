/*
 * Shows the onboarding pages in a ViewPager with a page indicator. The button that closes the
 * screen stays hidden until the last page is selected. Page changes reach this activity through
 * the indicator's listener, not the pager's. Finishing returns to whatever started it, such as
 * LoginActivity on first launch.
 */
package com.ralbetor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbetor.R;
import com.ralbetor.ui.adapter.WelcomePageAdapter;
import com.ralbetor.ui.widget.ViewPagerIndicator;

public class WelcomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ItemHolder mItemHolder;

    private WelcomePageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Must come after setContentView, because the holder looks up its views when it is
        // constructed.
        mItemHolder = new ItemHolder();

        mAdapter = new WelcomePageAdapter(this);
        mItemHolder.viewPager.setAdapter(mAdapter);
        mItemHolder.indicator.setViewPager(mItemHolder.viewPager);
        mItemHolder.indicator.setOnPageChangeListener(this);

        mItemHolder.letsDoIt.setOnClickListener(this);
        // Hidden at start and shown only by onPageSelected on the last page.
        mItemHolder.letsDoIt.setVisibility(View.GONE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored pager can already be on the last page without a new selection callback, so
        // the check is run again for the current item.
        onPageSelected(mItemHolder.viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


    @Override
    public void onPageSelected(int position) {
        // Example: with four pages, selecting position 3 shows the button. Once shown it stays
        // visible, even when paging back.
        if (position == (mAdapter.getCount() - 1)) {
            mItemHolder.letsDoIt.setVisibility(View.VISIBLE);
        }
    }

//----------- Lets do it button
    @Override
    public void onClick(View v) {
        if (v == mItemHolder.letsDoIt) {
            finish();
        }
    }

    private class ItemHolder {
        /**
         * These initializers run when the holder is created, so they see the views only if the
         * layout is already set.
         */
        public final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        public final ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.page_indicator);
        public final View letsDoIt = findViewById(R.id.lets_do_it);
    }
}
