/*
 * Maps common messages to one of five row layouts by their notification type and builds the
 * matching root binder, handing the same settings to each. getViewType and createBinder share the
 * VIEW_TYPE constants, so any value returned by the first is a valid input to the second.
 */
package com.ralbetor.ui.adapter.binder.message.common;

import android.content.Context;
import android.view.ViewGroup;

import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.BinderRoot;

public class CommonMessageBinderCreator {

    /**
     * Constants run from 0 to 4 and VIEW_TYPE_COUNT equals their number, so adding a type means
     * adding a value and raising the count.
     */
    public static final int VIEW_TYPE_UNKNOWN = 0;
    public static final int VIEW_TYPE_BLUETOOTH = 1;
    public static final int VIEW_TYPE_CHECK_IN = 2;
    public static final int VIEW_TYPE_CHECK_OUT = 3;
    public static final int VIEW_TYPE_OFFERS = 4;
    public static final int VIEW_TYPE_COUNT = 5;
    private CommonMessageBinderSettings mSettings;

    public CommonMessageBinderCreator(CommonMessageBinderSettings settings) {
        mSettings = settings;
    }

    /**
     * Each view type gets its own binder class, and any value outside 0 to 4 falls back to the
     * unknown binder rather than failing.
     */
    public BinderRoot<CommonMessage, CommonMessageBinderSettings> createBinder(Context context, ViewGroup parent, int viewType) {
        if (VIEW_TYPE_UNKNOWN == viewType)
            return new UnknownCommonMessageBinder(context, parent, mSettings);
        if (VIEW_TYPE_BLUETOOTH == viewType)
            return new BluetoothCommonMessageBinder(context, parent, mSettings);
        if (VIEW_TYPE_CHECK_IN == viewType)
            return new CheckInCommonMessageBinder(context, parent, mSettings);
        if (VIEW_TYPE_CHECK_OUT == viewType)
            return new CheckOutCommonMessageBinder(context, parent, mSettings);
        if (VIEW_TYPE_OFFERS == viewType)
            return new OffersCommonMessageBinder(context, parent, mSettings);
        return new UnknownCommonMessageBinder(context, parent, mSettings);
    }

    /**
     * Notification type codes map as 1 to check-in, 2 to check-out, 3 to Bluetooth and 4 to
     * offers. A message without a notification, or with any other code such as 7, gets
     * VIEW_TYPE_UNKNOWN.
     */
    public int getViewType(CommonMessage item) {
        if (item.getNotification() == null)
            return VIEW_TYPE_UNKNOWN;
        else if (item.getNotification().getType() == 3)
            return VIEW_TYPE_BLUETOOTH;
        else if (item.getNotification().getType() == 1)
            return VIEW_TYPE_CHECK_IN;
        else if (item.getNotification().getType() == 2)
            return VIEW_TYPE_CHECK_OUT;
        else if (item.getNotification().getType() == 4)
            return VIEW_TYPE_OFFERS;
        return VIEW_TYPE_UNKNOWN;
    }
}
