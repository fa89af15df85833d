/*
 * Single-pane screen whose only content is a new AugustStatusFragment, built by onCreatePane.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.other.AugustStatusFragment;

public class AugustStatusActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new AugustStatusFragment();
    }
}
