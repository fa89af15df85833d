/*
 * Hosts a SelectDateFragment by returning it from SingleFragmentActivity's onCreatePane hook.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.SelectDateFragment;

public class SelectDateActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        // Each call builds a new fragment instance.
        return new SelectDateFragment();
    }
}
