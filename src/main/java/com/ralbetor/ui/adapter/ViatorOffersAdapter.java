/*
 * Binds each offer into a list_item_offer row: title, primary destination name as address,
 * formatted price and RRP, and a thumbnail loaded with Picasso, with distance left blank. Taps on
 * a row go to the listener when one is set. update only stores the list without refreshing, so the
 * caller has to trigger the redraw.
 */
package com.ralbetor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.config.Settings;
import com.ralbetor.ui.widget.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViatorOffersAdapter extends RecyclerView.Adapter<ViatorOffersAdapter.ViewHolder> {

    private Listener mListener;
    private List<ViatorOffer> mOffers;

    public ViatorOffersAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViatorOffersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_offer, parent, false);
        return new ViatorOffersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViatorOffersAdapter.ViewHolder holder, int position) {
        final ViatorOffer offer = mOffers.get(position);
        // In debug builds the review count is appended to the title, e.g. "Boat tour reviews=12".
        if (Settings.DEBUG) {
            holder.title.setText(offer.getShortTitle() + " reviews=" + offer.getReviewCount());
        } else {
            holder.title.setText(offer.getShortTitle());
        }
        // Distance is blanked on every bind, so a recycled row never keeps text from an earlier
        // item.
        holder.distance.setText("");

        holder.address.setText(offer.getPrimaryDestinationName());

        holder.price.setText(offer.getPriceFormatted());
        holder.oldPrice.setText(offer.getRrpformatted());

        // Picasso loads only when a thumbnail URL is present; otherwise the image is cleared.
        if (!TextUtils.isEmpty(offer.getThumbnailURL())) {
            Picasso.with(holder.image.getContext()).load(offer.getThumbnailURL()).into(holder.image);
        } else {
            // Cancelling stops a load started for a previous offer in this recycled view from
            // filling the image later.
            Picasso.with(holder.image.getContext()).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViatorOfferClick(offer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOffers == null ? 0 : mOffers.size();
    }

    /**
     * Stores the given list itself; getItemCount treats null as empty.
     */
    public void update(List<ViatorOffer> offers) {
        mOffers = offers;
    }

    public interface Listener {
        void onViatorOfferClick(ViatorOffer offer);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole item view, used as the tap target.
         */
        public final View root;
        public final ImageView image;
        public final CustomTextView address;
        public final CustomTextView distance;
        public final CustomTextView price;
        public final CustomTextView oldPrice;
        public final CustomTextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
            address = (CustomTextView) itemView.findViewById(R.id.address);
            distance = (CustomTextView) itemView.findViewById(R.id.distance);
            price = (CustomTextView) itemView.findViewById(R.id.price);
            oldPrice = (CustomTextView) itemView.findViewById(R.id.old_price);
            title = (CustomTextView) itemView.findViewById(R.id.title);
        }
    }
}
