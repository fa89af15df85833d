/*
 * Inflates the profile submenu and routes clicks from its sign-out, test-options, confirm-phone
 * and id-scan items to one listener. The test-options row is hidden unless Settings.DEBUG is set.
 * The confirm-phone row is hidden unless MainPreferences reports that confirmation is needed.
 */
package com.ralbetor.ui.widget.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.MainPreferences;

public class ProfileSubmenuBuilder implements SimpleSubMenuBilder {

    @Override
    public View buildView(View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) RalbetorApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.profile_sub_menu_preview, null);
        // All items share one listener, so the caller tells them apart by the clicked view's id.
        view.findViewById(R.id.sub_menu_sign_out).setOnClickListener(onClickListener);
        view.findViewById(R.id.sub_menu_test_options).setOnClickListener(onClickListener);
        view.findViewById(R.id.sub_menu_confirm_phone).setOnClickListener(onClickListener);
        view.findViewById(R.id.id_scan).setOnClickListener(onClickListener);
        if (!Settings.DEBUG) {
            view.findViewById(R.id.test_option_container).setVisibility(View.GONE);
        }
        if (!MainPreferences.isNeedConfirmPhoneFromProfile()) {
            view.findViewById(R.id.confir_phone_container).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getWidth() {
		// getDimension returns float pixels and the cast truncates them, so 240.7 becomes 240.
		return (int) RalbetorApplication.getContext().getResources().getDimension(R.dimen.submenu_width);
    }

}
