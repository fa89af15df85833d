/*
 * Inflates one review row per list entry and fills it with the owner's name, country and avatar,
 * the published date, the rating and the review text. Each holder keeps the drawable its avatar
 * had after inflation, so a recycled row can be put back to it when the next entry has no avatar
 * URL.
 */
package com.ralbetor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorOfferReviewEntity;
import com.ralbetor.ui.widget.ViatorOfferRatingView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the reviews of a Viator offer. The list stays null until updateList is called.
 */
public class ViatorReviewsAdapter extends RecyclerView.Adapter<ViatorReviewsAdapter.ViewHolder> {

    private List<ViatorOfferReviewEntity> mList;

    @Override
    public ViatorReviewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_viator_review, parent, false);
        return new ViatorReviewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViatorReviewsAdapter.ViewHolder holder, int position) {
        // Only reached with a non-null list, because getItemCount reports 0 while mList is null.
        final ViatorOfferReviewEntity entity = mList.get(position);
        holder.name.setText(entity.ownerName);
        holder.country.setText(entity.ownerCountry);
        holder.date.setText(entity.publishedDate);
        holder.rating.setRating(entity.rating);
        holder.review.setText(entity.review);
        // Picasso fails on an empty path, so rows without an avatar get the layout image back.
        if (!TextUtils.isEmpty(entity.ownerAvatarURL)) {
            // Picasso ties the request to the ImageView, so loading into a recycled row replaces
            // that row's earlier request.
            Picasso.with(holder.avatar.getContext()).load(entity.ownerAvatarURL).into(holder.avatar);
        } else {
            // Cancelled first so a load still running for the row's previous entry cannot land
            // over the default image set next.
            Picasso.with(holder.avatar.getContext()).cancelRequest(holder.avatar);
            holder.avatar.setImageDrawable(holder.defaultAvatar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; for example, a list of 3 reviews gives 3 rows and no list
        // gives 0.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Only swaps the reference and does not notify.
     */
    public void updateList(List<ViatorOfferReviewEntity> list) {
        mList = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatar;
        public final TextView name;
        public final TextView country;
        public final TextView date;
        public final ViatorOfferRatingView rating;
        public final TextView review;
        public final Drawable defaultAvatar;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            // Read straight after lookup, before any Picasso load, so it is the image the layout
            // sets.
            defaultAvatar = avatar.getDrawable();
            name = (TextView) view.findViewById(R.id.name);
            country = (TextView) view.findViewById(R.id.country);
            date = (TextView) view.findViewById(R.id.date);
            rating = (ViatorOfferRatingView) view.findViewById(R.id.rating);
            review = (TextView) view.findViewById(R.id.review);
        }
    }
}
