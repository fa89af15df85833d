/*
 * Shows the ID-scan menu. If IdScanUtil reports existing scans, the photo container is made
 * visible and both stored images are loaded with Picasso from URLs kept in MainPreferences. Add
 * and update both hand control to the host's Listener, while either skip button finishes the
 * activity. Tapping an image opens its URL in the preview. mSource, set through updateSource,
 * decides whether the skip buttons show and whether toolbar navigation is removed; configButtons
 * applies it while the view is created.
 */
package com.ralbetor.ui.fragment.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetor.R;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.IdScanUtil;
import com.ralbetor.utils.IntentWrapper;
import com.squareup.picasso.Picasso;

public class IDScanMenuFragment extends BaseToolbarFragment implements View.OnClickListener {
    private Listener mListener;
    private ViewHolder mViewHolder;
    /**
     * A value of 1 shows both skip buttons and removes the toolbar's navigation icon and listener.
     * Any other value, including the default 0, makes the skips INVISIBLE, so they still take up
     * layout space. The value must be set before onCreateView, or configButtons called again
     * afterwards.
     */
    private int mSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_id_scan_menu, container, false);
        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar);
        mViewHolder.addId.setOnClickListener(this);
        mViewHolder.updateId.setOnClickListener(this);
        mViewHolder.skip1.setOnClickListener(this);
        mViewHolder.skip2.setOnClickListener(this);
        mViewHolder.stateImage.setOnClickListener(this);
        mViewHolder.cardholderImage.setOnClickListener(this);

        if (IdScanUtil.isHasIdScans()) {
            showIDScans();
        }

        configButtons();

        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement Listener; otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof IDScanMenuFragment.Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }

        mListener = (Listener) context;
    }

    @Override
    public void onClick(View v) {
        // Adding and updating an ID lead to the same host callback, and both skip buttons simply
        // finish the activity.
        if (v.getId() == mViewHolder.addId.getId()) {
            mListener.onAddIdClicked();
        } else if (v.getId() == mViewHolder.skip1.getId()) {
            getActivity().finish();
        } else if (v.getId() == mViewHolder.skip2.getId()) {
            getActivity().finish();
        } else if (v.getId() == mViewHolder.updateId.getId()) {
            mListener.onAddIdClicked();
        } else if (v.getId() == mViewHolder.stateImage.getId()) {
            IntentWrapper.openImagePreview(getActivity(), MainPreferences.getIdScanFrontUrl());
        } else if (v.getId() == mViewHolder.cardholderImage.getId()) {
            IntentWrapper.openImagePreview(getActivity(), MainPreferences.getIdScanFrontCardholderUrl());
        }
    }

    private class ViewHolder {
        public final Toolbar toolbar;
        public final View addId;
        public final View skip1;
        public final View skip2;
        public final View photoContainer;
        public final ImageView stateImage;
        public final ImageView cardholderImage;
        public final View updateId;

        public ViewHolder(View view) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            addId = view.findViewById(R.id.add_id);
            skip1 = view.findViewById(R.id.skip1);
            skip2 = view.findViewById(R.id.skip2);
            photoContainer = view.findViewById(R.id.photo_container);
            stateImage = (ImageView) view.findViewById(R.id.state_image);
            cardholderImage = (ImageView) view.findViewById(R.id.cardholder_image);
            updateId = view.findViewById(R.id.update_id);
        }
    }

    public interface Listener {
        void onAddIdClicked();
    }

    /**
     * Dereferences mViewHolder, so it works only after onCreateView has built the view holder.
     */
    public void showIDScans() {
        mViewHolder.photoContainer.setVisibility(View.VISIBLE);

        Picasso.with(getActivity()).load(
                MainPreferences.getIdScanFrontUrl()).into(mViewHolder.stateImage);
        Picasso.with(getActivity()).load(
                MainPreferences.getIdScanFrontCardholderUrl()).into(mViewHolder.cardholderImage);
    }

    /**
     * Needs mViewHolder as well. Navigation is only ever removed here, never restored, so
     * switching mSource away from 1 later does not bring the icon back.
     */
    public void configButtons() {
        int visibility = mSource == 1 ? View.VISIBLE : View.INVISIBLE;

        if (mViewHolder.skip1 != null) {
            mViewHolder.skip1.setVisibility(visibility);
        }

        if (mViewHolder.skip2 != null) {
            mViewHolder.skip2.setVisibility(visibility);
        }

        if (mSource == 1) {
            if (mViewHolder.toolbar != null) {
                mViewHolder.toolbar.setNavigationIcon(null);
                mViewHolder.toolbar.setNavigationOnClickListener(null);
            }
        }
    }

    public void updateSource(int source) {
        mSource = source;
    }
}
