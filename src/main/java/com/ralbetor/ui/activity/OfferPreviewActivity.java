/*
 * Hosts OfferPreviewFragment in a single pane. When the purchase flow returns RESULT_OK under
 * COMPLETE_PURCHASE, it passes RESULT_OK to its own caller and closes. Any other result is left
 * unhandled.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.preview.OfferPreviewFragment;
import com.ralbetor.utils.ExtraParams;

public class OfferPreviewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment onCreatePane() {
        return new OfferPreviewFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == ExtraParams.COMPLETE_PURCHASE) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
