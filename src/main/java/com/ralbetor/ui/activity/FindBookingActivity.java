/*
 * Single-pane screen whose only content is a new FindBookingFragment, built by onCreatePane.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.other.FindBookingFragment;

public class FindBookingActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new FindBookingFragment();
    }
}
