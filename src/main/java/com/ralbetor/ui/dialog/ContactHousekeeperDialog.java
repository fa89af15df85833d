/*
 * Builds a two-item CustomContextMenu whose actions pass one phone number to IntentWrapper for a
 * call or an SMS. The number is fixed when the object is built, so a settings change afterwards
 * does not reach an existing instance.
 */
package com.ralbetor.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.widget.CustomContextMenu;
import com.ralbetor.ui.widget.CustomContextMenuItem;
import com.ralbetor.utils.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet to call or text housekeeping. The number is the reservation's housekeeping phone
 * when it has one, otherwise the call centre phone from the settings.
 */
public class ContactHousekeeperDialog {

    private Activity mActivity;
    private String mPhone;

    public ContactHousekeeperDialog(Activity activity, Reservation reservation) {
        // Delegates so the fallback to the call centre number lives in the string constructor
        // only.
        this(activity, reservation.getHousekeepingPhone());
    }

    public ContactHousekeeperDialog(Activity activity, String phone) {
        mActivity = activity;
        // TextUtils.isEmpty treats null and zero length alike, so either one takes the settings
        // phone.
        mPhone = !TextUtils.isEmpty(phone) ? phone : MainPreferences.getCallCenterPhone();
    }

    public void show() {
        final CustomContextMenu menu = new CustomContextMenu(mActivity);
        List<CustomContextMenuItem> menuItems = new ArrayList<>();

        CustomContextMenuItem call = new CustomContextMenuItem(mActivity);
        call.setAction(mActivity.getString(R.string.contact_call), Color.BLACK, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses the menu before handing off, so the sheet is gone when the
                // phone or messaging app opens.
                menu.dismiss();
                IntentWrapper.callPhoneNumber(mActivity, mPhone);
            }
        });
        menuItems.add(call);

        CustomContextMenuItem sms = new CustomContextMenuItem(mActivity);
        sms.setAction(mActivity.getString(R.string.contact_sms), Color.BLACK, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                IntentWrapper.sendSms(mActivity, mPhone);
            }
        });
        menuItems.add(sms);

        // Items are passed in the order added: call first, then SMS.
        menu.show(menuItems);
    }
}
