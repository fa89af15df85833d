/*
 * Fills a Bluetooth message card with the notification's title and message text. It shows a
 * default reservation picture, then, when the notification carries a reservation, loads that
 * reservation's first image over it with Picasso. init must run before bind because bind uses the
 * views that init looks up.
 */
package com.ralbetor.ui.adapter.binder.message.common.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.message.common.CommonMessageBinderSettings;
import com.squareup.picasso.Picasso;

public class BluetoothCommonMessageContentBinder extends Binder<CommonMessage, CommonMessageBinderSettings> {

    private CommonMessageBinderSettings mSettings;

    private TextView mOperation;
    private TextView mMessage;
    private ImageView mBackground;

    @Override
    protected void init(View view, CommonMessageBinderSettings settings) {
        mSettings = settings;

        mOperation = (TextView) view.findViewById(R.id.operation);
        mMessage = (TextView) view.findViewById(R.id.message);
        mBackground = (ImageView) view.findViewById(R.id.background);
    }

    @Override
    public void bind(CommonMessage entity) {
        mOperation.setText(entity.getNotification().getTitle());
        mMessage.setText(entity.getNotification().getMessage());
        // The placeholder goes in first, so a message with no reservation shows it instead of an
        // image left over from an earlier bind of this view.
        mBackground.setImageResource(R.drawable.reservation_default);

        // Picasso fetches the URL asynchronously and replaces the placeholder only once the image
        // arrives.
        if (entity.getNotification().getReservation() != null) {
            Picasso.with(mBackground.getContext())
                    .load(entity.getNotification().getReservation().getFirstImageUrl()).into(mBackground);
        }
    }
}
