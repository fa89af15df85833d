/*
 * Hosts OffersFragment and refreshes offers once the location permission request is answered. The
 * fragment reference is set both in onCreatePane and in onAttachFragment, so it is valid again
 * after the system recreates the fragment.
 */
package com.ralbetor.ui.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.OffersFragment;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.bus.BusEventWrapper;

public class OffersListActivity extends SingleFragmentActivity {

	private OffersFragment mFragment;

	@Override
	protected Fragment onCreatePane() {
		mFragment = new OffersFragment();
		return mFragment;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof OffersFragment) {
			// After recreation onCreatePane is not called, so this is where the field gets the
			// restored fragment.
			mFragment = (OffersFragment) fragment;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case ExtraParams.PERMISSION_LOCATION_OFFER:
				// Granted or denied, the same thing happens: a load-offers bus event is sent and
				// the fragment updates its list.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					BusEventWrapper.sendEventLoadOffers();
					mFragment.updateRalbetorOffers();
				} else {
					BusEventWrapper.sendEventLoadOffers();
					mFragment.updateRalbetorOffers();
				}
				break;
		}
	}
}
