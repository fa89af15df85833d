/*
 * Fills a check-in message card with a fixed check-in label and the notification's message. The
 * background starts as the default reservation picture and is replaced by the reservation's first
 * image when the notification has a reservation. bind depends on init having looked up the three
 * views.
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

public class CheckInCommonMessageContentBinder extends Binder<CommonMessage, CommonMessageBinderSettings> {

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
        // The heading here comes from a string resource rather than the notification title, so
        // every check-in card shows the same label.
        mOperation.setText(R.string.check_in_text);
        mMessage.setText(entity.getNotification().getMessage());
        // Resetting to the default first keeps a card without a reservation from showing the
        // previous picture.
        mBackground.setImageResource(R.drawable.reservation_default);

        if (entity.getNotification().getReservation() != null) {
            Picasso.with(mBackground.getContext())
                    .load(entity.getNotification().getReservation().getFirstImageUrl()).into(mBackground);
        }
    }
}
