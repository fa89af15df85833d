/*
 * Hosts ViatorQuestionsFragment in a single pane. On Back, if the fragment holds purchase info,
 * the select-count screen is opened with it before this activity finishes.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.ViatorQuestionsFragment;
import com.ralbetor.utils.IntentWrapper;

public class ViatorQuestionsActivity extends SingleFragmentActivity {

    private ViatorQuestionsFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new ViatorQuestionsFragment();
        return mFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ViatorQuestionsFragment) {
            // Sets the reference again after recreation, since onBackPressed needs it.
            mFragment = (ViatorQuestionsFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.getBuyOfferInfo() != null) {
            IntentWrapper.openSelectCount(this, mFragment.getBuyOfferInfo());
        }
        super.onBackPressed();
    }
}
