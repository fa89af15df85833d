package com.ralbetor.ui.widget.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scrolling root view and a zoomable header. Pulling down while the root view is at its
 * top takes the gesture away from it and grows the header by half the pull; releasing lets the
 * header shrink back. Subclasses build the views and do the resizing.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T> {

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;

    private boolean mZoomEnabled = true;
    private boolean mParallax = true;
    private boolean mZooming = false;
    private boolean mIsBeingDragged = false;
    private float mInitialY;
    private final int mTouchSlop;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True when the root view shows its top, so a pull down zooms instead of scrolling.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Grows the header by pull pixels over its normal height; 0 gives the normal height.
     */
    protected abstract void pullHeaderToZoom(int pull);

    /**
     * Brings the header back to its normal height after a pull.
     */
    protected abstract void smoothScrollToTop();

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return mZooming;
    }

    @Override
    public boolean isHideHeader() {
        return mHeaderView == null || mHeaderView.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean isParallax() {
        return mParallax;
    }

    @Override
    public T getPullRootView() {
        return mRootView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
                    mInitialY = event.getY();
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mZooming = true;
                pullHeaderToZoom(Math.round(Math.max(0, event.getY() - mInitialY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mZooming = false;
                smoothScrollToTop();
                return true;
        }
        return true;
    }
}
