// Stand-in for the Google sign-in screen of Google Play services (a sign-in service, not here):
// it signs in at once, finishing with RESULT_OK and the account's id and display name as extras.
// The account is the one given in the starting intent's extras, else a fixed test account.
// The manifest declares it with an intent-filter for ACTION_SIGN_IN, since the sign-in intent is
// made without a Context.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInStubActivity extends Activity {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STUB_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    public static final String ACCOUNT_ID = "google-stub-user-1";
    public static final String ACCOUNT_DISPLAY_NAME = "Google Guest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_ID);
        String displayName = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id != null ? id : ACCOUNT_ID);
        data.putExtra(EXTRA_DISPLAY_NAME, displayName != null ? displayName : ACCOUNT_DISPLAY_NAME);
        setResult(RESULT_OK, data);
        finish();
    }
}
