/*
 * Shows a titleless, transparent-background notification card with an image and a text, sized to
 * the screen width. The constructor inflates the layout and wires the dismiss listener. A for*
 * method then fills the image and text before the caller shows the dialog.
 */
package com.ralbetor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

public class NotifyDialog extends Dialog {
    private static final String TAG = "NotifyDialog";
    /**
     * Copied from Settings.LOG when the class loads, and used to gate the debug width log.
     */
    private static final boolean LOG = Settings.LOG;

    private Context mContext;
    private ItemHolder mItemHolder;

    public NotifyDialog(@NonNull Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        mContext = context;
        // init must run before anything touches mItemHolder, because it inflates the layout those
        // views come from.
        init();
        setOnDismissListener(listener);
    }

    private void init(){
        // Android requires window features to be requested before setContentView, so this must
        // stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_notify);
        setCancelable(true);
        getWindow().setTitle(null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        if (LOG) Logger.d(TAG, "init width=" + width);
        // Leaves 140 pixels of horizontal margin in total. For example, a display 1080 pixels wide
        // gives a 940-pixel dialog, with the height wrapping the content.
        getWindow().setLayout(width - 140, WindowManager.LayoutParams.WRAP_CONTENT);

        // Created after setContentView because its field initializers call findViewById; created
        // earlier, both fields would be null.
        mItemHolder = new ItemHolder();
    }

    /**
     * Returns this so the call can be chained straight into show().
     */
    public NotifyDialog forRequestKeys(){
        mItemHolder.image.setImageResource(R.drawable.request_keys_message_icon);
        mItemHolder.text.setText(R.string.request_keys_success_message);
        return this;
    }

    private class ItemHolder {
        public final ImageView image =  (ImageView) NotifyDialog.this.findViewById(R.id.image);
        public final TextView text = (TextView) NotifyDialog.this.findViewById(R.id.text);
    }
}
