package com.ralbetor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.offer.AddPaymentInfoFragment;
import com.ralbetor.utils.ExtraParams;

import io.card.payment.CreditCard;

/**
 * Hosts AddPaymentInfoFragment and fills its fields from a card.io scan result delivered back to
 * this activity.
 */
public class AddPaymentInfoActivity extends SingleFragmentActivity {
    /**
     * Set in onCreatePane, and in onAttachFragment when the pane is restored; the result and
     * permission callbacks below call it directly.
     */
    private AddPaymentInfoFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new AddPaymentInfoFragment();
        return mFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AddPaymentInfoFragment) {
            mFragment = (AddPaymentInfoFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the data has info about credit card, then display this info
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

            // Set card number in view
            mFragment.setCardNumber(scanResult.cardNumber);
            // Set expire date in view if it's valid
            if (scanResult.isExpiryValid()) {
                // Written as the form's "MM/YY", e.g. month 3 and year 2025 give "03/25".
                mFragment.setExpDate(String.format("%02d/%02d", scanResult.expiryMonth, scanResult.expiryYear % 100));
            }
            // Set cvc in view if it's not null
            if (scanResult.cvv != null) {
                mFragment.setCVC(scanResult.cvv);
            }
            // Zip code is read but not used
            String zipCode = scanResult.postalCode;

            // Show fields with bottom container
            mFragment.showInfoContainer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request 5002 reopens the card scanner only once the first result is a grant.
            case ExtraParams.PERMISSION_CAMERA_PAYMENT:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mFragment.openCardIOActivity();
                }
        }
    }
}
