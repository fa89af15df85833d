/*
 * Single-pane screen whose only content is a new FindOfferFragment, built by onCreatePane.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.FindOfferFragment;

public class FindOfferActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new FindOfferFragment();
    }
}
