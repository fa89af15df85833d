/*
 * Single-pane host for ViatorReviewsFragment.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.ViatorReviewsFragment;

public class ViatorReviewsActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new ViatorReviewsFragment();
    }

}
