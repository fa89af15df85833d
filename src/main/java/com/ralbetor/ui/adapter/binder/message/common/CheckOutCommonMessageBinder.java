/*
 * Root binder for messages given the check-out view type; it pairs the
 * list_item_common_message_check_out layout with a CheckOutCommonMessageContentBinder.
 */
package com.ralbetor.ui.adapter.binder.message.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.message.common.content.CheckOutCommonMessageContentBinder;

public class CheckOutCommonMessageBinder extends BinderRoot<CommonMessage, CommonMessageBinderSettings> {

    public CheckOutCommonMessageBinder(Context context, ViewGroup root, CommonMessageBinderSettings settings) {
        // The content binder is created per root binder, so each row holds its own instance.
        super(context, root, settings, new CheckOutCommonMessageContentBinder());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup root) {
        return layoutInflater.inflate(R.layout.list_item_common_message_check_out, root, false);
    }
}
