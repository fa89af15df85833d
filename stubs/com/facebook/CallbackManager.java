// Stand-in for the Facebook SDK's CallbackManager: the activity's results are handed to it, and it
// passes the answer of the Facebook login screen (FacebookStubActivity) to the login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginCallbackManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginCallbackManager();
        }
    }
}
