package com.ralbetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetor.R;

/**
 * This class contains text view to show main information
 * and image view to show an image
 *
 * It used to show status if view became empty
 */
public class EmptyView extends RelativeLayout {

    private TextView mText;

    private ImageView mImage;

    private View mContainer;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Children are attached directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_empty_list_view, this, true);
        mText = (TextView)findViewById(R.id.text);
        mImage = (ImageView)findViewById(R.id.image);
        // The container wraps both the text and the image, so hiding it hides both.
        mContainer = findViewById(R.id.empty_info);
    }

    /**
     * Set text to text view
     */
    public void setText(int text) {
        mText.setText(text);
    }

    /**
     * Set text to text view
     */
    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * Set image drawable
     */
    public void setImage(int image) {
        mImage.setImageResource(image);
    }

    /**
     * Hide all container with information views
     * Like all this views doesn't exist
     */
    public void hideInfo() {
        mContainer.setVisibility(View.GONE);

        // Layout params are null until the view has a parent, and then the height is left
        // unchanged.
        if (getLayoutParams() != null) {
            // The height is changed on the existing params, so it takes effect on the parent's
            // next layout pass.
            getLayoutParams().height = 1;
        }
    }

    /**
     * Show views
     */
    public void showInfo() {
        mContainer.setVisibility(View.VISIBLE);

        if (getLayoutParams() != null) {
            // Restores the full parent height that hideInfo shrank.
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
