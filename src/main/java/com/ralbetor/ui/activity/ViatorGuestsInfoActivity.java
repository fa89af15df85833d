/*
 * Hosts ViatorGuestsInfoFragment in a single pane. It sends country picks to the guest they were
 * requested for. The request code carries the guest's index as an offset from
 * SELECT_COUNTRY_GUEST_INFO. On Back, if the fragment holds purchase info, it opens the questions
 * screen for the same offer before finishing.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralbetor.data.model.entity.Country;
import com.ralbetor.ui.fragment.offer.ViatorGuestsInfoFragment;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.IntentWrapper;

public class ViatorGuestsInfoActivity extends SingleFragmentActivity {

    private ViatorGuestsInfoFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new ViatorGuestsInfoFragment();
        return mFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ViatorGuestsInfoFragment) {
            // This reference is set again after recreation, because onActivityResult and
            // onBackPressed both use it.
            mFragment = (ViatorGuestsInfoFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes from 4000 upward carry the guest index as offset
        if (requestCode >= ExtraParams.SELECT_COUNTRY_GUEST_INFO && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getParcelableExtra("country");
            // Example: a request code of SELECT_COUNTRY_GUEST_INFO + 2 sets the country for guest
            // index 2. The base code itself maps to index 0.
            mFragment.updateCountry(requestCode - ExtraParams.SELECT_COUNTRY_GUEST_INFO, country);
        }
    }

    @Override
    public void onBackPressed() {
        // Without purchase info, Back only closes this screen.
        if (mFragment != null && mFragment.getBuyOfferInfo() != null) {
            IntentWrapper.openViatorQuestions(this, mFragment.getBuyOfferInfo().getViatorOfferCode(),
                    mFragment.getBuyOfferInfo());
        }
        super.onBackPressed();
    }
}
