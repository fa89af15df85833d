package com.ralbetor.ui.util;

import android.app.Activity;
import android.content.Intent;

import com.zopim.android.sdk.widget.ChatWidgetService;

/**
 * Opens the support chat: the chat widget service that HomeActivity also runs.
 */
public class ZendeskManager {

    public static void openChat(Activity activity) {
        activity.startService(new Intent(activity, ChatWidgetService.class));
    }
}
