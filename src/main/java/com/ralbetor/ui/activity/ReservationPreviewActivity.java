/*
 * Single-pane host whose only content is ReservationPreviewFragment.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.preview.ReservationPreviewFragment;

public class ReservationPreviewActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new ReservationPreviewFragment();
    }
}
