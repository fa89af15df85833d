// Stand-in for the PullToRefresh library's PullToRefreshListView: a ListView with pull-down to
// refresh. A touch drag down from the top of the list (or a call to setRefreshing, which the
// drag goes through) calls the listener's onRefresh on the main thread; isRefreshing stays true
// until onRefreshComplete. The three texts are kept but not shown.
package eu.erikw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    /** How far, in dp, a drag from the top must go down to count as a pull. */
    private static final int PULL_DISTANCE_DP = 64;

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private String mTextPullToRefresh;
    private String mTextReleaseToRefresh;
    private String mTextRefreshing;

    private float mDownY = -1;
    private boolean mPulled;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextPullToRefresh(String text) {
        mTextPullToRefresh = text;
    }

    public void setTextReleaseToRefresh(String text) {
        mTextReleaseToRefresh = text;
    }

    public void setTextRefreshing(String text) {
        mTextRefreshing = text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /**
     * What a completed pull does: marks the list refreshing and calls onRefresh on the main
     * thread. Ignored while a refresh is already running.
     */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyRefresh();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyRefresh();
                }
            });
        }
    }

    private void notifyRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? event.getY() : -1;
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0 && isAtTop()) {
                    mDownY = event.getY();
                }
                float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DISTANCE_DP,
                        getResources().getDisplayMetrics());
                mPulled = mDownY >= 0 && isAtTop() && event.getY() - mDownY >= distance;
                break;
            case MotionEvent.ACTION_UP:
                if (mPulled) {
                    setRefreshing();
                }
                mDownY = -1;
                mPulled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                mPulled = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
