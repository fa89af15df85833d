// Stand-in for Google Play services' GoogleSignInApi: Google sign-in is a sign-in service (not
// here). The stand-in behind Auth.GoogleSignInApi opens GoogleSignInStubActivity and reads its
// answer back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
