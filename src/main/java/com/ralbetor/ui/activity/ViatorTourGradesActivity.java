/*
 * Single-pane host for ViatorTourGradesFragment.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.ViatorTourGradesFragment;

public class ViatorTourGradesActivity extends SingleFragmentActivity {

    @Override
    protected Fragment onCreatePane() {
        return new ViatorTourGradesFragment();
    }
}
