// Stand-in for the Facebook SDK's LoginManager (Facebook is a sign-in service, not here). A login
// starts FacebookStubActivity for a result; that answer, handed to the registered CallbackManager
// from the activity's onActivityResult, reaches the FacebookCallback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStubActivity;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * No session is kept here, so there is nothing to forget.
     */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).setLoginCallback(callback);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookStubActivity.class), FacebookStubActivity.REQUEST_CODE);
    }
}
