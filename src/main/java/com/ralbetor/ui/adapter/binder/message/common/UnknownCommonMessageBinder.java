/*
 * Root binder for messages with no notification or an unrecognised type, and for any unrecognised
 * view type; it uses the unknown-message layout.
 */
package com.ralbetor.ui.adapter.binder.message.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.message.common.content.UnknownCommonMessageContentBinder;

public class UnknownCommonMessageBinder extends BinderRoot<CommonMessage, CommonMessageBinderSettings> {

    public UnknownCommonMessageBinder(Context context, ViewGroup root, CommonMessageBinderSettings settings) {
        // The content binder is created per root binder, so each row holds its own instance.
        super(context, root, settings, new UnknownCommonMessageContentBinder());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup root) {
        return layoutInflater.inflate(R.layout.list_item_common_message_unknown, root, false);
    }
}
