/*
 * Shows a circular lock control built from colored oval images, and has the caller drive it with
 * updateStatus as the lock's state changes. Clicking the gray, red or green circle first moves the
 * view into a transitional status, then starts a looping pulse and tells the Listener. The caller
 * later reports the outcome through updateStatus, which compares it with the remembered previous
 * status to pick a one-shot transition or a plain reset of sizes. Every animation resizes views by
 * rewriting their layout params on each frame, so each stop method restores the resting sizes as
 * well as clearing the animation.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

public class AugustCircleView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AugustCircleView";
    /**
     * Length of one pass of a pulse, in one direction, for the three looping animations.
     */
    private static final int ANIMATION_DURATION = 500; // milliseconds
    /**
     * Extra passes after the first; with REVERSE mode the passes alternate between growing and
     * shrinking, so a pulse runs for 501 passes of 500 ms, about 250 seconds, unless a stop method
     * clears it first.
     */
    private static final int ANIMATION_REPEAT_COUNT = 500; // count

    private CustomTextView mTitle;
    private ImageView mLockedImageView;
    private ImageView mUnknownImageView;
    private ImageView mUnlockedImageView;
    private ImageView mInsideImageView;
    /**
     * Click target for the unlocked state; it is shown and hidden as a unit, while the sizes are
     * set on mUnlockedImageView and mInsideImageView directly.
     */
    private View mUnlockedContainer;
    private Listener mListener;

    /**
     * Callbacks fired from onClick after the view has already switched to the matching
     * transitional status, so the receiver sees the view already pulsing.
     */
    public interface Listener {
        void onAugustUnlockClick();
        void onAugustLockClick();
        void onAugustFetchingStatusClick();
    }


    /**
     * updateStatus has no case for IS_UNLOCKING or IS_LOCKING, so setting them only records the
     * status and syncs the title; the pulse for them is started separately in onClick.
     */
    public enum Status {
        ERROR,
        FETCHING_STATUS,
        UNKNOWN_STATUS,
        IS_UNLOCKING,
        IS_LOCKING,
        UNLOCKED,
        LOCKED
    }

    /**
     * current state of view
     */
    private Status mCurrentStatus = Status.UNKNOWN_STATUS;

    /**
     * previous state of view
     */
    private Status mPrevStatus = Status.UNKNOWN_STATUS;

    public AugustCircleView(Context context) {
        super(context);
        init(context);
    }

    public AugustCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so the three tapped views need distinct ids in the layout.
        if (mUnknownImageView.getId() == v.getId()) {
            if (Settings.LOG) {
                Logger.d(TAG, "unknown clicked status=" + mCurrentStatus);
            }

            // Ignores repeat taps while a fetch is already showing, so the pulse is not restarted
            // and the listener is not called twice.
            if (mCurrentStatus != Status.FETCHING_STATUS) {
                updateStatus(Status.FETCHING_STATUS);
                mListener.onAugustFetchingStatusClick();
            }
        } else if (mLockedImageView.getId() == v.getId()) {
            if (Settings.LOG) {
                Logger.d(TAG, "locked clicked status=" + mCurrentStatus);
            }

            if (mCurrentStatus != Status.IS_LOCKING) {
                // The status is changed before the listener is called, so an outcome reported
                // later sees IS_LOCKING as mPrevStatus and updateStatus can choose the transition
                // animation.
                updateStatus(Status.IS_LOCKING);
                startLockedAnimation();
                mListener.onAugustLockClick();
            }
        } else if (mUnlockedContainer.getId() == v.getId()) {
            if (Settings.LOG) {
                Logger.d(TAG, "unlocked clicked status=" + mCurrentStatus);
            }

            if (mCurrentStatus != Status.IS_UNLOCKING) {
                updateStatus(Status.IS_UNLOCKING);
                startUnlockedAnimation();
                mListener.onAugustUnlockClick();
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * mPrevStatus only keeps the status from the call just before this one, so any status set
     * between the click and the outcome replaces the value that UNLOCKED and LOCKED check.
     */
    public void updateStatus(Status status) {
        mPrevStatus = mCurrentStatus;
        mCurrentStatus = status;

        if (Settings.LOG) {
            Logger.d(TAG, "updateStatus mCurrentStatus=" + mCurrentStatus + " mPrevStatus="+ mPrevStatus);
        }

        switch (status) {
            case ERROR:
                stopUnlockedAnimation();
                stopLockedAnimation();
                stopUnknownAnimation();
                mUnknownImageView.setVisibility(VISIBLE);

                mLockedImageView.setVisibility(GONE);
                mUnlockedContainer.setVisibility(GONE);
                mInsideImageView.setVisibility(GONE);
                break;
            // Leaves the visibility of the circles as it is and only starts the gray pulse.
            case FETCHING_STATUS:
                mInsideImageView.setVisibility(GONE);
                startUnknownAnimation();
                break;
            case UNKNOWN_STATUS:
                mInsideImageView.setVisibility(GONE);
                stopLockedAnimation();
                stopUnlockedAnimation();
                stopUnknownAnimation();
                mUnknownImageView.setVisibility(VISIBLE);

                mLockedImageView.setVisibility(GONE);
                mUnlockedContainer.setVisibility(GONE);
                mInsideImageView.setVisibility(GONE);
            break;
            case UNLOCKED:
                // Only the direct IS_LOCKING to UNLOCKED change plays the one-shot inner-circle
                // transition; any other route resets the green circle and inner circle to their
                // resting sizes at once.
                if (mPrevStatus == Status.IS_LOCKING) {
                    startOnUnlockedAnimation();
                } else {
                    stopUnlockedAnimation();
                }

                stopLockedAnimation();
                stopUnknownAnimation();
                mUnknownImageView.setVisibility(GONE);

                mLockedImageView.setVisibility(GONE);
                mUnlockedContainer.setVisibility(VISIBLE);
                mInsideImageView.setVisibility(VISIBLE);
                break;
            case LOCKED:
                mInsideImageView.setVisibility(GONE);

                // Mirrors the UNLOCKED case: only IS_UNLOCKING to LOCKED plays the one-shot
                // transition, which runs on the red circle.
                if (mPrevStatus == Status.IS_UNLOCKING) {
                    startOnLockedAnimation();
                } else {
                    stopLockedAnimation();
                }

                stopUnlockedAnimation();

                stopUnknownAnimation();
                mUnknownImageView.setVisibility(GONE);

                mLockedImageView.setVisibility(VISIBLE);
                mUnlockedContainer.setVisibility(GONE);
                break;
        }

        // The title is visible exactly when the gray circle is; for example, after ERROR or
        // UNKNOWN_STATUS both are VISIBLE, and after LOCKED both are GONE.
        mTitle.setVisibility(mUnknownImageView.getVisibility());
    }

    /**
     * A resource id of 0 is ignored, so the current title text stays.
     */
    public void showMessage(final int resId) {
        if (resId != 0) {
            mTitle.setText(resId);
        }
    }

    public void showMessage(final String message) {
        // The text "false" in any letter case is replaced by the could-not-connect string; any
        // other text, including null, is passed straight to the title.
        if ("false".equalsIgnoreCase(message)) {
            mTitle.setText(R.string.august_could_not_connect);
        } else {
            mTitle.setText(message);
        }
    }

    /**
     * Inflates the layout into this view, then gives each circle a fresh oval drawable and wires
     * the three clickable views to this listener. The green and red circles start hidden to match
     * the initial UNKNOWN_STATUS.
     */
    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_august_circle, this, true);
        mUnlockedImageView = (ImageView) findViewById(R.id.august_normal);
        mLockedImageView = (ImageView) findViewById(R.id.august_blocked);
        mUnknownImageView = (ImageView) findViewById(R.id.august_unknown);
        mInsideImageView = (ImageView) findViewById(R.id.august_normal_inside);

        mUnlockedContainer = findViewById(R.id.normal_container);
        mTitle = (CustomTextView) findViewById(R.id.title);

        mUnlockedImageView.setImageDrawable(getGreenDrawable());
        mLockedImageView.setImageDrawable(getRedDrawable());
        mUnknownImageView.setImageDrawable(getGrayDrawable());
        mInsideImageView.setImageDrawable(getWhiteDrawable());

        mUnlockedContainer.setOnClickListener(this);
        mLockedImageView.setOnClickListener(this);
        mUnknownImageView.setOnClickListener(this);

        mUnlockedContainer.setVisibility(GONE);
        mLockedImageView.setVisibility(GONE);
    }

    /**
     * Each call builds a new drawable, so no two image views share drawable state.
     */
    private GradientDrawable getGreenDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.august_unlocked));
        gradientDrawable.setShape(GradientDrawable.OVAL);

        return gradientDrawable;
    }

    private GradientDrawable getRedDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.august_locked));
        gradientDrawable.setShape(GradientDrawable.OVAL);

        return gradientDrawable;
    }

    private GradientDrawable getGrayDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.august_disabled));
        gradientDrawable.setShape(GradientDrawable.OVAL);

        return gradientDrawable;
    }

    private GradientDrawable getWhiteDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.august_background));
        gradientDrawable.setShape(GradientDrawable.OVAL);

        return gradientDrawable;
    }

    /**
     * clearAnimation alone would leave the size set by the last frame, because the animation
     * writes layout params rather than a transform; the size is therefore reset by hand.
     */
    private void stopUnknownAnimation() {
        mUnknownImageView.clearAnimation();

        final int normalSize = getNormalImageSize();
        RelativeLayout.LayoutParams params = (LayoutParams) mUnknownImageView.getLayoutParams();
        params.width = normalSize;
        params.height = normalSize;
        mUnknownImageView.setLayoutParams(params);
    }

    private void stopLockedAnimation() {
        mLockedImageView.clearAnimation();

        final int normalSize = getNormalImageSize();
        RelativeLayout.LayoutParams params = (LayoutParams) mLockedImageView.getLayoutParams();
        params.width = normalSize;
        params.height = normalSize;
        mLockedImageView.setLayoutParams(params);
    }

    /**
     * Resets both the green circle and the inner circle, since startUnlockedAnimation and
     * startOnUnlockedAnimation resize both.
     */
    private void stopUnlockedAnimation() {
        mUnlockedImageView.clearAnimation();

        final int normalSize = getNormalImageSize();
        final int minimalSize = getNormalInsideImageSize();

        RelativeLayout.LayoutParams params = (LayoutParams) mUnlockedImageView.getLayoutParams();
        params.width = normalSize;
        params.height = normalSize;
        mUnlockedImageView.setLayoutParams(params);

        RelativeLayout.LayoutParams parameters = (LayoutParams) mInsideImageView.getLayoutParams();
        parameters.width = minimalSize;
        parameters.height = minimalSize;
        mInsideImageView.setLayoutParams(parameters);
    }

    private void startUnknownAnimation() {
        final int minSize = getNormalImageSize();
        final int maxSize = getLargeImageSize();
        final int diff = maxSize - minSize;

        mInsideImageView.setVisibility(GONE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                // For example, with a normal size of 100 px and a large size of 140 px, an
                // interpolatedTime of 0.25 gives 100 + 40 × 0.25 = 110 px.
                final int size = Math.round(minSize + diff * interpolatedTime);

                RelativeLayout.LayoutParams params = (LayoutParams) mUnknownImageView.getLayoutParams();
                params.width = size;
                params.height = size;

                mUnknownImageView.setLayoutParams(params);
            }
        };

        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(ANIMATION_REPEAT_COUNT);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mUnknownImageView.startAnimation(animation);
    }

    /**
     * One-second grow-then-vanish of the inner circle, played on the red circle's animation clock;
     * when it ends, the inner circle is hidden and the red circle's size is reset.
     */
    private void startOnLockedAnimation() {
        final int startSize = getNormalInsideImageSize();
        final int middleSize = getNormalInsideImageInAnimationSize();

        mInsideImageView.setVisibility(VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                int newSize;
                // The first half grows from startSize to middleSize, and the second half shrinks
                // from middleSize to 0. The expressions reduce to t / 0.5 and (t − 0.5) / 0.5; for
                // example, with a start of 20 and a middle of 40, t = 0.25 gives 30 and t = 0.75
                // gives 20.
                if (interpolatedTime >= 0.0f && interpolatedTime <= 0.5f) {
                    newSize = Math.round(startSize + (middleSize - startSize) * (0.5f - ( 0.5f - interpolatedTime)) / 0.5f);
                } else {
                    newSize = Math.round(middleSize - middleSize * (0.5f - ( 1f - interpolatedTime)) / 0.5f);
                }

                RelativeLayout.LayoutParams params = (LayoutParams) mInsideImageView.getLayoutParams();
                params.width = newSize;
                params.height = newSize;

                mInsideImageView.setLayoutParams(params);
            }
        };

        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInsideImageView.setVisibility(View.GONE);
                stopLockedAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLockedImageView.startAnimation(animation);
    }

    /**
     * One-second grow-then-settle of the inner circle, played on the green circle's animation
     * clock; when it ends, stopUnlockedAnimation restores both resting sizes.
     */
    private void startOnUnlockedAnimation() {
        final int startSize = getNormalInsideImageInAnimationSize();
        final int endSize = getNormalInsideImageSize() ;
        mInsideImageView.setVisibility(VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newSize;
                // Up to 0.8 the size grows linearly from 0 to startSize. After 0.8 it shrinks
                // linearly toward endSize, reaching it at t = 1; for example, with a start of 40
                // and an end of 20, t = 0.4 gives 20 and t = 0.9 gives about 30.
                if (interpolatedTime >= 0.0f && interpolatedTime <= 0.8f) {
                    newSize = Math.round(startSize * (0.8f - ( 0.8f - interpolatedTime)) / 0.8f);
                } else {
                    float diff_size = (startSize - endSize) * (0.19999999f - ( 1f - interpolatedTime)) / 0.19999999f;

                    newSize = Math.round(startSize - diff_size);
                }

                RelativeLayout.LayoutParams params = (LayoutParams) mInsideImageView.getLayoutParams();
                params.width = newSize;
                params.height = newSize;

                mInsideImageView.setLayoutParams(params);
            }
        };

        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopUnlockedAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mUnlockedImageView.startAnimation(animation);
    }

    /**
     * Pulses the green circle, with the inner circle growing by the same pixel amount on each
     * frame, so the ring between them keeps about the same thickness as it pulses.
     */
    private void startUnlockedAnimation() {
        final int minSize = getNormalImageSize();
        final int insideMinSize = getNormalInsideImageSize();
        final int maxSize = getLargeImageSize();
        final int diff = maxSize - minSize;

        mInsideImageView.setVisibility(VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                final int bigSize = Math.round(minSize + diff * interpolatedTime);
                // Uses the outer diff rather than a diff of its own, so smallSize − bigSize stays
                // insideMinSize − minSize, give or take one pixel from rounding.
                final int smallSize = Math.round(insideMinSize + diff * interpolatedTime);

                RelativeLayout.LayoutParams params = (LayoutParams) mUnlockedImageView.getLayoutParams();
                params.width = bigSize;
                params.height = bigSize;
                mUnlockedImageView.setLayoutParams(params);

                RelativeLayout.LayoutParams parameters = (LayoutParams) mInsideImageView.getLayoutParams();
                parameters.width = smallSize;
                parameters.height = smallSize;
                mInsideImageView.setLayoutParams(parameters);
            }
        };

        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(ANIMATION_REPEAT_COUNT);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only the green circle carries the animation, but its applyTransformation also resizes
        // the inner circle.
        mUnlockedImageView.startAnimation(animation);
    }

    private void startLockedAnimation() {
        final int minSize = getNormalImageSize();
        final int maxSize = getLargeImageSize();
        final int diff = maxSize - minSize;

        mInsideImageView.setVisibility(GONE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                final int size = Math.round(minSize + diff * interpolatedTime);

                RelativeLayout.LayoutParams params = (LayoutParams) mLockedImageView.getLayoutParams();
                params.width = size;
                params.height = size;

                mLockedImageView.setLayoutParams(params);
            }
        };

        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(ANIMATION_REPEAT_COUNT);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLockedImageView.startAnimation(animation);
    }

    /**
     * The pixel sizes below come from dimension resources and are used directly as both the width
     * and the height of the square image views.
     */
    private int getNormalImageSize () {
        return getResources().getDimensionPixelSize(R.dimen.august_circle_radius_normal);
    }

    private int getNormalInsideImageSize() {
        return getResources().getDimensionPixelSize(R.dimen.august_circle_radius_minimal);
    }

    private int getNormalInsideImageInAnimationSize() {
        return getResources().getDimensionPixelSize(R.dimen.august_circle_radius_minimal_in_animation);
    }

    private int getLargeImageSize() {
        return getResources().getDimensionPixelSize(R.dimen.august_circle_radius_large);
    }
}
