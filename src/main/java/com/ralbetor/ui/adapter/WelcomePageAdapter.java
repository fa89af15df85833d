/*
 * Supplies a three-page welcome pager: each page inflates one of three fixed layouts by position,
 * and the pager removes the page's view when it discards the page.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbetor.R;

public class WelcomePageAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public WelcomePageAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so identity decides the match; the cast
        // requires every welcome layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;

        // Only positions 0 to 2 map to a layout, which matches getCount; any other position leaves
        // itemView null.
        if (position == 0) {
            itemView = mLayoutInflater.inflate(R.layout.view_welcome_1, container,
                    false);
        } else if (position == 1) {
            itemView = mLayoutInflater.inflate(R.layout.view_welcome_2, container,
                    false);
        } else if (position == 2) {
            itemView = mLayoutInflater.inflate(R.layout.view_welcome_3, container,
                    false);
        }

        // The view is inflated unattached and added here, so the same view can be returned as the
        // page key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the same RelativeLayout root as isViewFromObject.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
