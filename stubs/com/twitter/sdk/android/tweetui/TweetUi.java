// Stand-in for the Twitter Kit's tweet display kit (a sharing service, not here). A no-op kit.
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
}
