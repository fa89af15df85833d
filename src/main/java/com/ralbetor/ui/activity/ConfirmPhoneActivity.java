/*
 * Hosts the phone-confirmation fragment and puts a confirmation dialog in front of every way out
 * of it. Back presses and the fragment's onGoBack callback both open the same dialog. Confirming
 * closes the screen and, when the launching intent marked a sign-up flow, opens the login screen
 * with the same flag.
 */
package com.ralbetor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralbetor.R;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.fragment.other.ConfirmPhoneFragment;

public class ConfirmPhoneActivity extends SingleFragmentActivity implements ConfirmPhoneFragment.Listener {
    private ConfirmPhoneFragment mFragment;
    private boolean mSignUp = false;

    @Override
    protected Fragment onCreatePane() {
        // Read while the pane is built, so the flag comes from the launching intent's from_sign_up
        // extra and is false when that extra is absent.
        mSignUp = getIntent().getBooleanExtra("from_sign_up", false);
        mFragment = new ConfirmPhoneFragment();
        return mFragment;
    }

    private void askAboutExit(){
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setTitle(getString(R.string.confirm_phone_title));
        dialogFragment.setMessage(getString(R.string.confirm_phone_exit_question));
        dialogFragment.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

                // The from_sign_up flag is passed on as true to the login screen; finish() above
                // only schedules the close, so this start still runs.
                if (mSignUp) {
                    Intent intent = new Intent(ConfirmPhoneActivity.this, LoginActivity.class);
                    intent.putExtra("from_sign_up", true);
                    startActivity(intent);
                }
            }
        });
        // Cancel runs an empty listener, so the confirmation screen stays open.
        dialogFragment.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        askAboutExit();
    }

    @Override
    public void onGoBack() {
        askAboutExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
