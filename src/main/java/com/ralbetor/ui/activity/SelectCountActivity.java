/*
 * Hosts SelectCountFragment in a single pane. A COMPLETE_PURCHASE result of RESULT_OK is passed up
 * to the caller and closes this screen. On Back, if the fragment holds purchase info, the tour
 * grades screen for the same offer code is opened before this activity finishes. That makes Back
 * step to the previous stage of the booking flow.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.SelectCountFragment;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.IntentWrapper;

public class SelectCountActivity extends SingleFragmentActivity {
    public static final int TYPE_RALBETOR = 1;
    public static final int TYPE_VIATOR = 2;

    private SelectCountFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new SelectCountFragment();
        return mFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Sets the reference again after recreation, when onCreatePane is skipped.
        if (fragment instanceof SelectCountFragment) {
            mFragment = (SelectCountFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == ExtraParams.COMPLETE_PURCHASE) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without purchase info, Back only finishes this screen.
        if (mFragment != null && mFragment.getBuyOfferInfo() != null) {
            IntentWrapper.openViatorTourGrades(this, mFragment.getBuyOfferInfo().getViatorOfferCode(),
                    mFragment.getBuyOfferInfo());
        }
        super.onBackPressed();
    }
}
