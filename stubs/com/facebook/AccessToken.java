// Stand-in for the Facebook SDK's AccessToken: a Facebook login's token string and user id. It
// also keeps the user's name, which the stand-in "me" GraphRequest answers with.
package com.facebook;

public final class AccessToken {

    private final String mToken;
    private final String mUserId;
    final String mUserName;

    public AccessToken(String token, String userId, String userName) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
