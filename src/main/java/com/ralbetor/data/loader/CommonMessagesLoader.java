/*
 * Reads the message list from the database on a background thread and wraps it in a result; any
 * exception becomes a failure result instead of propagating.
 */
package com.ralbetor.data.loader;

import android.content.Context;
import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ralbetor.data.database.query.CommonMessageQueryHelper;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.loader.result.CommonMessagesResult;
import com.ralbetor.data.preferences.FlagsPreferences;

import java.util.List;

public class CommonMessagesLoader extends BaseAsyncTaskLoader {

    public CommonMessagesLoader(Context context) {
        super(context);
    }

    @Override
    public CommonMessagesResult loadInBackground() {
        try {
            CommonMessageQueryHelper helper = new CommonMessageQueryHelper();
            List<CommonMessage> list = helper.getForMessagesList();
            // An empty list also clears the new-messages flag and posts UPDATE_NOTIFICATIONS with
            // an empty bundle and result code -1, so bus receivers of that event learn of it.
            if (list.size() == 0) {
                FlagsPreferences.setHaveNewMessages(false);
                BusEvent event = new BusEvent("UPDATE_NOTIFICATIONS", new Bundle(), -1);
                Bus.sendResult(event);
            }
            return new CommonMessagesResult(true, list);
        } catch (Exception e) {
            return new CommonMessagesResult(false, e);
        }
    }

}
