/*
 * Single-pane host for ViatorOfferPreviewFragment.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.preview.ViatorOfferPreviewFragment;

public class ViatorOfferPreviewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment onCreatePane() {
        return new ViatorOfferPreviewFragment();
    }
}
