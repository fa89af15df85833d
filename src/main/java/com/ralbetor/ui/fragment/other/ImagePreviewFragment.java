/*
 * Shows one zoomable image in a PhotoView. It prefers encoded image bytes from the activity intent
 * extra "bitmap", then falls back to a "url" fragment argument loaded with Picasso.
 */
package com.ralbetor.ui.fragment.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewFragment extends BaseToolbarFragment {

    private ViewHolder mViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar);

        // The byte extra wins even when a url argument is also present, and it is decoded
        // synchronously on the calling thread.
        if (getActivity().getIntent().getByteArrayExtra("bitmap") != null) {
            byte[] bitmap = getActivity().getIntent().getByteArrayExtra("bitmap");
            Bitmap cutPhoto = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);

            mViewHolder.zoomImage.setImageBitmap(cutPhoto);
        } else if (getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            Picasso.with(getActivity()).load(
                    url).into(mViewHolder.zoomImage);
        } else {
            // With neither source, the activity finishes after any shared-element transition,
            // while the inflated view is still returned.
            getActivity().supportFinishAfterTransition();
        }

        return view;
    }

    /**
     * Holds the toolbar and the PhotoView that receives the image from either source.
     */
    private class ViewHolder {
        public final View root;
        public final Toolbar toolbar;
        public final PhotoView zoomImage;

        public ViewHolder(View root) {
            this.root = root;
            toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            zoomImage = (PhotoView) root.findViewById(R.id.zoomImage);
        }
    }
}
