// Part of the Facebook SDK stand-in: the CallbackManager that CallbackManager.Factory makes. It
// reads the Facebook login screen's (FacebookStubActivity's) answer and tells the login callback:
// a token means onSuccess with a LoginResult, a cancelled screen onCancel, anything else onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStubActivity;

public class LoginCallbackManager implements CallbackManager {

    private FacebookCallback<LoginResult> mCallback;

    void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookStubActivity.REQUEST_CODE) {
            return false;
        }
        if (mCallback == null) {
            return true;
        }
        String token = data == null ? null : data.getStringExtra(FacebookStubActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            mCallback.onSuccess(new LoginResult(new AccessToken(token,
                    data.getStringExtra(FacebookStubActivity.EXTRA_USER_ID),
                    data.getStringExtra(FacebookStubActivity.EXTRA_USER_NAME))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.onCancel();
        } else {
            mCallback.onError(new FacebookException("Facebook login gave no token"));
        }
        return true;
    }
}
