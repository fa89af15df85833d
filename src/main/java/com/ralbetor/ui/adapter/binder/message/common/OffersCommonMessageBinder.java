/*
 * Root binder for messages given the offers view type; it pairs the
 * list_item_common_message_offers layout with an OffersCommonMessageContentBinder.
 */
package com.ralbetor.ui.adapter.binder.message.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.BinderRoot;
import com.ralbetor.ui.adapter.binder.message.common.content.OffersCommonMessageContentBinder;

public class OffersCommonMessageBinder extends BinderRoot<CommonMessage, CommonMessageBinderSettings> {

    public OffersCommonMessageBinder(Context context, ViewGroup root, CommonMessageBinderSettings settings) {
        // The content binder is created per root binder, so each row holds its own instance.
        super(context, root, settings, new OffersCommonMessageContentBinder());
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup root) {
        return layoutInflater.inflate(R.layout.list_item_common_message_offers, root, false);
    }
}
