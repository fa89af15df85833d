/*
 * Fills an offer card with the name, the pay-now price, a struck-through original price, the store
 * city, the distance from the user and the image. Tapping the card opens the offer preview.
 * Distance depends on the coordinates in OffersBinderSettings, and init must run before bind to
 * look up the views and keep the context.
 */
package com.ralbetor.ui.adapter.binder.offers.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.offers.OffersBinderSettings;
import com.ralbetor.utils.GoogleMapsUtil;
import com.ralbetor.utils.IntentWrapper;
import com.squareup.picasso.Picasso;

public class OffersContentBinder extends Binder<Offer, OffersBinderSettings> {

    private Context mContext;
    private OffersBinderSettings mSettings;

    private TextView mTitle;
    private ImageView mImage;
    private TextView mPrice;
    private TextView mOldPrice;
    private TextView mAddress;
    private TextView mDistance;
    private CardView mCardView;

    @Override
    protected void init(View view, OffersBinderSettings settings) {
        // The context is kept for string formatting and is cast to Activity on click, so the view
        // must belong to an Activity, or clicking throws ClassCastException.
        mContext = view.getContext();
        mSettings = settings;

        mTitle = (TextView) view.findViewById(R.id.title);
        mImage = (ImageView) view.findViewById(R.id.image);
        mPrice = (TextView) view.findViewById(R.id.price);
        mOldPrice = (TextView) view.findViewById(R.id.old_price);
        mAddress = (TextView) view.findViewById(R.id.address);
        mDistance = (TextView) view.findViewById(R.id.distance);
        mCardView = (CardView) view.findViewById(R.id.card_view);
    }

    @Override
    public void bind(final Offer entity) {

        mTitle.setText(entity.getName());

        // A pay-now price of zero is shown as empty text rather than as a zero amount.
        if (entity.getPaynowPrice().floatValue() != 0) {
            mPrice.setText(entity.getShortCurrency() + entity.getPayNowPriceAsString());
        } else {
            mPrice.setText("");
        }

        mAddress.setText((entity.getStore() == null) ? "" : entity.getStore().getCity());
        // A latitude or longitude of exactly zero counts as no location, as does an offer without
        // a store, and in those cases the distance label is cleared.
        if (mSettings.currentLatitude != 0 && mSettings.currentLongitude != 0 && entity.getStore() != null) {
            double distanceTmp = GoogleMapsUtil.calculateDistance(mSettings.currentLatitude,
                    mSettings.currentLongitude,
                    entity.getStore().getLatitude(),
                    entity.getStore().getLongitude(),
                    "mile");
            // The distance is formatted to two decimals in the default locale, so 3.14159 miles
            // becomes "3.14".
            mDistance.setText(mContext.getString(R.string.offers_distances_miles,
                    String.format("%.2f", distanceTmp)));
        } else {
            mDistance.setText("");
        }

        if (entity.getOriginalPrice().floatValue() != 0) {
            mOldPrice.setVisibility(View.VISIBLE);
            mOldPrice.setText(entity.getShortCurrency() + entity.getOriginalPriceAsString());
            // Bitwise OR adds the strike-through flag while keeping the existing paint flags.
            mOldPrice.setPaintFlags(mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // INVISIBLE hides the old price but keeps its space, so the layout does not shift
            // between rows.
            mOldPrice.setVisibility(View.INVISIBLE);
        }

        Picasso.with(mImage.getContext()).load(entity.getImageUrl()).into(mImage);

        mCardView.setPreventCornerOverlap(false);
        // Each bind sets a new listener that captures this entity, so a tap always opens the offer
        // most recently bound to the card.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentWrapper.openOfferPreview((Activity) mContext, entity);
            }
        });
    }
}
