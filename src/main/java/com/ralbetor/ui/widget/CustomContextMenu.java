/*
 * A title-less dialog whose root LinearLayout receives CustomContextMenuItem rows sorted by their
 * sort order. Its window width is taken as the screen width minus 20 dp.
 */
package com.ralbetor.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralbetor.R;
import com.ralbetor.utils.DisplayUtils;
import com.ralbetor.utils.MetricsUtil;

import java.util.Collections;
import java.util.List;

public class CustomContextMenu extends Dialog {

    LinearLayout mRootView;

    public CustomContextMenu(Context context) {
        super(context);
        init();
    }

    private void init(){

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_context_dialog);

        mRootView = (LinearLayout) findViewById(R.id.root_container);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = DisplayUtils.getScreenWidth() - MetricsUtil.dpToPx(getContext(), 20.0F);
    }

    /**
     * Sorts the caller's list in place. Each call appends rows, so rows added by an earlier call
     * stay in the menu.
     */
    public void show(List<CustomContextMenuItem> items){

        Collections.sort(items, CustomContextMenuItem.Comparators.SORT);
        for (CustomContextMenuItem item : items) {
            mRootView.addView(item);
        }

        show();
    }
}
