// Stand-in for the Twitter Kit's TwitterAuthConfig: the app's consumer key and secret, which no
// stand-in reads.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
