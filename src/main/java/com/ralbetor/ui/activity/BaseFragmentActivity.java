package com.ralbetor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralbetor.event.ApplicationStateEventManager;
import com.ralbetor.ui.ActivityManager;

/**
 * Registers every instance with ActivityManager for its lifetime and forwards each lifecycle step
 * to ApplicationStateEventManager.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    /* Methods for work with data between intent and fragment */

    /**
     * Create a Bundle that contains all of the fragment arguments from an Intent.
     *
     * @param intent the Intent containing fragment arguments
     * @return a Bundle containing fragment arguments
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            // The data URI travels under the "_uri" key; fragmentArgumentsToIntent reads it back
            // from there.
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras are merged after the URI, so an extra named "_uri" replaces it.
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    /**
     * Create a Intent from arguments for the fragment.
     *
     * @param arguments the fragment arguments
     * @return a new intent
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();

        if (arguments == null) {
            return intent;
        }

        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        // putExtras copies "_uri" as well, so it is removed again to leave only the original
        // extras; without a URI the intent gets no data.
        intent.putExtras(arguments);
        intent.removeExtra("_uri");

        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateEventManager.getInstance().eventResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateEventManager.getInstance().eventPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateEventManager.getInstance().eventStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateEventManager.getInstance().eventStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring registration right after super.onCreate.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
