/*
 * Hosts ViatorOrderSummaryFragment in a single pane. On Back, if purchase info is present, it
 * reopens the guests-info screen with the same offer code and info before finishing.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.ViatorOrderSummaryFragment;
import com.ralbetor.utils.IntentWrapper;

public class ViatorOrderSummaryActivity extends SingleFragmentActivity  {

    private ViatorOrderSummaryFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new ViatorOrderSummaryFragment();
        return mFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ViatorOrderSummaryFragment) {
            // Sets the reference again after recreation, when onCreatePane does not run.
            mFragment = (ViatorOrderSummaryFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.getBuyOfferInfo() != null) {
            IntentWrapper.openViatorGuestsInfo(this, mFragment.getBuyOfferInfo().getViatorOfferCode(),
                    mFragment.getBuyOfferInfo());
        }
        super.onBackPressed();
    }

}
