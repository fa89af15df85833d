package com.ralbetor.ui.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a zoomable header above the content: ScrollView > vertical LinearLayout >
 * [header container with the zoom view, content view]. With parallax the zoom view scrolls at half
 * speed. The trees are handed over in code with setZoomView and setScrollContentView.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    private static final int RESTORE_DURATION = 200;

    private final FrameLayout mHeaderContainer;
    private final LinearLayout mContentContainer;
    private View mContentView;
    private int mHeaderHeight;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = new InternalScrollView(context);
        mContentContainer = new LinearLayout(context);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mHeaderView = mHeaderContainer;
        mContentContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mContentContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Everything is set in code, so there are no styled attributes to read.
     */
    @Override
    public void handleStyledAttributes(TypedArray a) {

    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
        mHeaderContainer.removeAllViews();
        // The zoom tree keeps its own height until a header size is given or a pull starts.
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeaderContainer.addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mContentContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fixes the header size; the zoom view then fills the header.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        mHeaderHeight = layoutParams.height;
        fillHeaderWithZoomView();
    }

    private void fillHeaderWithZoomView() {
        if (mZoomView != null) {
            mZoomView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mZoomView.requestLayout();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRootView.getScrollY() == 0;
    }

    @Override
    protected void pullHeaderToZoom(int pull) {
        if (mHeaderHeight <= 0) {
            // Without a given header size the normal height is the one first laid out.
            mHeaderHeight = mHeaderContainer.getHeight();
            fillHeaderWithZoomView();
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = mHeaderHeight + pull;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void smoothScrollToTop() {
        if (mHeaderHeight <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        animator.setDuration(RESTORE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullHeaderToZoom((Integer) animation.getAnimatedValue() - mHeaderHeight);
            }
        });
        animator.start();
    }

    /**
     * Moves the zoom view down by half the scroll, so the header scrolls slower than the content.
     */
    private class InternalScrollView extends ScrollView {

        public InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (isParallax() && mZoomView != null && t >= 0) {
                mZoomView.setTranslationY(t / 2f);
            }
        }
    }
}
