/*
 * Single-pane host for TestOptionsFragment.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.other.TestOptionsFragment;

public class TestOptionsActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new TestOptionsFragment();
    }
}
