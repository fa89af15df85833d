/*
 * Offers static helpers that share a piece of text through Facebook's share dialog, the Twitter
 * composer, or a plain-text ACTION_SEND intent limited to one app package; no state is kept
 * between calls.
 */
package com.ralbetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ralbetor.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

public class SharingManager {

    private static final String TAG = "SharingManager";

    /**
     * Restricts the send intent to the given package and wraps it in a chooser titled "Share
     * with"; any exception from startActivity propagates to the caller.
     */
    private static void shareTextViaIntent(Context context, String packageGoogle, String subject, String text) throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage(packageGoogle);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(share, "Share with"));
    }

    public static void shareViaFacebook(Activity context, String text){
        String contentTitle = context.getResources().getString(R.string.app_name);
        String contentDescription = text;
        String contentUrl = "http://company.example";

        // When the dialog cannot show link content, the user gets a toast instead and nothing is
        // shared.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();

            ShareDialog shareDialog = new ShareDialog(context);
            shareDialog.show(linkContent);
        }else{
            Toast.makeText(context, "Could not share", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareViaTwitter(Context context, String text) {
        // Registers the TweetComposer kit with Fabric on every call, so it is set up before the
        // composer below is built and shown.
        Fabric.with(context, new TweetComposer());

        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                .text(text);
        builder.show();
    }

    public static void shareViaGoogle(Context context, String text) {
    }
}
