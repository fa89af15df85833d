// Stand-in for the Facebook SDK's ShareDialog (Facebook's share screen is not here): show opens
// the system's plain text share chooser with the link's title, description and address.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * The system share chooser can always take a link.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        share.putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + " " + content.getContentUrl());
        mActivity.startActivity(Intent.createChooser(share, null));
    }
}
