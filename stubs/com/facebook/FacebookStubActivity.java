// Stand-in for the Facebook login screen (Facebook is a sign-in service, not here): it logs in at
// once, finishing with RESULT_OK and a token, user id and user name as extras. The user is the
// one given in the starting intent's extras, else a fixed test user.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookStubActivity extends Activity {

    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE = 0xFACE;

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";

    public static final String USER_ID = "facebook-stub-user-1";
    public static final String USER_NAME = "Facebook Guest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        Intent data = new Intent();
        data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
        data.putExtra(EXTRA_USER_ID, userId != null ? userId : USER_ID);
        data.putExtra(EXTRA_USER_NAME, userName != null ? userName : USER_NAME);
        setResult(RESULT_OK, data);
        finish();
    }
}
