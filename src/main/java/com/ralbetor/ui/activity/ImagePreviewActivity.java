/*
 * Single-pane screen whose only content is a new ImagePreviewFragment, built by onCreatePane.
 */
package com.ralbetor.ui.activity;

import android.support.v4.app.Fragment;

import com.ralbetor.ui.fragment.other.ImagePreviewFragment;

public class ImagePreviewActivity extends SingleFragmentActivity {
    @Override
    protected Fragment onCreatePane() {
        return new ImagePreviewFragment();
    }
}
