/*
 * Shows the offer attached to a message notification as an image, a name and a price. When the
 * notification has no offer, the whole root view is hidden instead. The root is kept from init so
 * that bind can toggle its visibility. Price handling separates default offers, which show no
 * price, from priced ones.
 */
package com.ralbetor.ui.adapter.binder.message.common.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.CommonMessage;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.binder.Binder;
import com.ralbetor.ui.adapter.binder.message.common.CommonMessageBinderSettings;
import com.squareup.picasso.Picasso;

public class OffersCommonMessageContentBinder extends Binder<CommonMessage, CommonMessageBinderSettings> {

    private CommonMessageBinderSettings mSettings;
    private View mRoot;

    private ImageView mImageView;
    private TextView mText;
    private TextView mPrice;

    @Override
    protected void init(View root, CommonMessageBinderSettings settings) {
        mRoot = root;
        mSettings = settings;

        mImageView = (ImageView) mRoot.findViewById(R.id.image);
        mText = (TextView) mRoot.findViewById(R.id.title);
        mPrice = (TextView) mRoot.findViewById(R.id.price);
    }

    @Override
    public void bind(final CommonMessage entity) {
        final Offer offer = entity.getNotification().getOffer();

        // GONE removes the card from layout entirely, and the else branch makes it visible again
        // when a later bind has an offer.
        if (offer == null) {
            mRoot.setVisibility(View.GONE);
        } else {
            mRoot.setVisibility(View.VISIBLE);

            Picasso.with(mImageView.getContext()).load(offer.getImageUrl()).into(mImageView);
            mText.setText(offer.getName());

            // For a default offer the price text is cleared, but its visibility is left as the
            // last bind set it.
            if (offer.getIsDefault()) {
                mPrice.setText("");
            } else {
                // TODO: add string resource.
                mPrice.setText(offer.getOriginalPriceAsString() + offer.getShortCurrency());
                // The text shows the original price, but visibility is decided by getPrice. For
                // example, a price of 0 hides the label, and INVISIBLE still reserves its space in
                // the layout.
                if (offer.getPrice() <= 0) {
                    // TODO: It's not the best way.
                    mPrice.setVisibility(View.INVISIBLE);
                } else {
                    // This branch is needed to undo an INVISIBLE state left by an earlier bind of
                    // this view.
                    mPrice.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
