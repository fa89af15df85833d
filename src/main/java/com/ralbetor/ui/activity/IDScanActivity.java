/*
 * Runs the ID-scan flow by switching between a menu fragment and a camera fragment, both taken
 * from the inflated layout. Switches happen through show/hide transactions in showFragment, and
 * mCurrentFragment records which one was last requested so back presses can return from the camera
 * to the menu. The int "source" extra decides whether a successful upload closes the screen or
 * returns to the menu, and whether closing opens HomeActivity. Permission results are passed on to
 * the camera fragment.
 */
package com.ralbetor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.ui.fragment.other.IDScanCameraFragment;
import com.ralbetor.ui.fragment.other.IDScanMenuFragment;
import com.ralbetor.utils.ExtraParams;

public class IDScanActivity extends BaseFragmentActivity implements IDScanMenuFragment.Listener
                                                                    , IDScanCameraFragment.Listener {
    /**
     * Values expected in the int "source" extra; they decide what a successful upload and closing
     * the screen do.
     */
    public static final int SOURCE_LOGIN = 1;
    public static final int SOURCE_PROFILE = 2;
    public static final int SOURCE_RESERVATION = 3;

    /**
     * 0 when the launching intent has no source extra, which matches none of the constants, so
     * such a launch follows the non-login paths.
     */
    private int mSource;

    private IDScanMenuFragment mIdScanMenuFragment;
    private IDScanCameraFragment mIdScanCameraFragment;

    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_scan);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Both fragments are found by their ids in the inflated layout, not created here.
        mIdScanMenuFragment = (IDScanMenuFragment) fragmentManager.findFragmentById(R.id.fragment_id_scan_menu);
        mIdScanCameraFragment = (IDScanCameraFragment) fragmentManager.findFragmentById(R.id.fragment_id_scan_camera);

        mSource = getIntent().getIntExtra("source", 0);
        mIdScanMenuFragment.updateSource(mSource);
        mIdScanMenuFragment.configButtons();

        showFragment(mIdScanMenuFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The camera slides in with one animation pair, and the menu returns with the reverse
        // pair.
        boolean showCamera = fragment instanceof IDScanCameraFragment;
        if (showCamera) {
            transaction.setCustomAnimations(R.anim.fragm_slide_in_left, R.anim.fragm_slide_out_right);
        } else {
            transaction.setCustomAnimations(R.anim.fragm_back_slide_out_right, R.anim.fragm_back_slide_in_left);
        }
        // Showing the camera also hides the menu; showing the menu issues no hide, so this
        // transaction leaves the camera fragment's visibility unchanged.
        if (showCamera) {
            transaction.show(mIdScanCameraFragment);
            transaction.hide(mIdScanMenuFragment);
        } else {
            transaction.show(mIdScanMenuFragment);
        }
        transaction.commit();
        // Recorded right after commit, which is applied later, so onBackPressed already sees the
        // newly requested screen.
        mCurrentFragment = fragment;
    }

    @Override
    public void onAddIdClicked() {
        // Permission is checked before the camera is shown; a grant reported under
        // PERMISSION_CAMERA_ID_SCAN starts the camera in onRequestPermissionsResult.
        mIdScanCameraFragment.checkCameraPermission();
        showFragment(mIdScanCameraFragment);
        mIdScanCameraFragment.updateOnShow();
    }

    @Override
    public void onBackFromCamera() {
        showFragment(mIdScanMenuFragment);
        mIdScanCameraFragment.updateOnHide();
    }

    @Override
    public void onSuccessUpload() {
        // From login the screen closes after a toast, and onDestroy then opens HomeActivity; other
        // sources refresh the scan list and go back to the menu.
        if (mSource == SOURCE_LOGIN) {
            Toast.makeText(this, R.string.id_scan_success_uploaded, Toast.LENGTH_SHORT).show();
            supportFinishAfterTransition();
        } else {
            mIdScanMenuFragment.showIDScans();
            mIdScanCameraFragment.updateOnHide();
            showFragment(mIdScanMenuFragment);
        }
    }

    @Override
    public long getReservationId() {
        // Returns 0 when the intent carries no reservation_id extra.
        return getIntent().hasExtra("reservation_id") ? getIntent().getLongExtra("reservation_id", 0) : 0;
    }

    @Override
    public void onBackPressed() {
        // Back from the camera goes to the menu instead of closing the screen.
        if (mCurrentFragment instanceof IDScanCameraFragment) {
            onBackFromCamera();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When opened from login, closing this screen for any reason other than a configuration
        // change continues to HomeActivity.
        if (mSource == SOURCE_LOGIN && !isChangingConfigurations()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks only the first grant result; a granted storage permission uploads the
        // scans.
        switch (requestCode) {
            case ExtraParams.PERMISSION_CAMERA_ID_SCAN:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIdScanCameraFragment.startCamera();
                }
                break;
            case ExtraParams.PERMISSION_STORAGE_ID_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIdScanCameraFragment.uploadIdScans();
                }
        }
    }
}
