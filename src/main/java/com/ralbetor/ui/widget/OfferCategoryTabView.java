/*
 * Single tab that shows a category name and keeps its own selected flag, which swaps the
 * background drawable and the title color. The title is set once from the category given to the
 * constructor; setCategory later replaces only the stored object.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Category;

public class OfferCategoryTabView extends RelativeLayout {

    private Context mContext;
    private Category mCategory;
    private boolean mSelected;
    private TextView mTitle;

    public OfferCategoryTabView(Context context, Category category) {
        super(context);
        mContext = context;
        // Must be set before init, which reads the category name.
        mCategory = category;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_offer_category_tab, this, true);
        mTitle = (TextView)findViewById(R.id.title_text);
        mTitle.setText(mCategory.getName());
        // New tabs start deselected.
        makeDeselected();
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public Category getCategory() {
        return mCategory;
    }

    /**
     * Reports the tab's own flag set by makeSelected and makeDeselected, not the View selected
     * state.
     */
    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public void makeSelected() {
        mSelected = true;
        setBackgroundResource(R.drawable.offer_tab_pressed);
        mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
    }

    public void makeDeselected() {
        mSelected = false;
        setBackgroundResource(R.drawable.offer_tab);
        mTitle.setTextColor(Color.WHITE);
    }
}
