// Stand-in for Google Play services' Auth entry point. Google sign-in is a sign-in service (not
// here): GoogleSignInApi's sign-in intent opens GoogleSignInStubActivity, and the result read back
// from that activity's answer is a success with its account id and display name; no answer (e.g.
// cancelled, data null) reads back as a failed result, never null. A null client throws, as in the
// real library. GOOGLE_SIGN_IN_API is what the client is built with.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    /** Status code of a sign-in that gave no account. */
    private static final int STATUS_SIGN_IN_FAILED = 1;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            if (client == null) {
                throw new NullPointerException("GoogleApiClient is null");
            }
            return new Intent(GoogleSignInStubActivity.ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(GoogleSignInStubActivity.EXTRA_ID);
            if (id == null) {
                return new GoogleSignInResult(null, new Status(STATUS_SIGN_IN_FAILED, "Sign-in gave no account"));
            }
            String displayName = data.getStringExtra(GoogleSignInStubActivity.EXTRA_DISPLAY_NAME);
            return new GoogleSignInResult(new GoogleSignInAccount(id, displayName), new Status(0, null));
        }
    };
}
