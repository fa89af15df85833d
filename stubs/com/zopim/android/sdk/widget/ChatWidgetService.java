// Stand-in for the Zopim chat SDK's ChatWidgetService, the floating chat widget of a chat service
// (not here). A plain Service that starts and stops and does nothing.
package com.zopim.android.sdk.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChatWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
