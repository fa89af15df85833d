/*
 * Binds nothing. Both init and bind are empty, so the view keeps exactly what its layout inflated.
 */
package com.ralbetor.ui.adapter.binder.message.common.content;

import android.view.View;

import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.message.common.CommonMessageBinderSettings;

public class UnknownCommonMessageContentBinder extends Binder<CommonMessage, CommonMessageBinderSettings> {

    @Override
    protected void init(View view, CommonMessageBinderSettings settings) {
        // Nothing to do here.
    }

    @Override
    public void bind(CommonMessage entity) {
        // Nothing to do here.
    }
}
