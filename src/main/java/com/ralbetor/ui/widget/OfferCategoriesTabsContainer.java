/*
 * Horizontal strip of category tabs, one OfferCategoryTabView per category server id. A caller
 * sets the list with setCategories, then calls updateView to add missing tabs and refresh existing
 * ones. A selection comes from a tab click or from notifySelected. Either way every tab is
 * deselected, the chosen category goes to the Listener and that tab is marked selected.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Category;

import java.util.ArrayList;
import java.util.List;

public class OfferCategoriesTabsContainer extends RelativeLayout {

    private List<Category> mList;
    private Listener mListener;
    private HorizontalScrollView mScrollView;
    private LinearLayout mScrollContainer;
    private Context mContext;
    private List<OfferCategoryTabView> mViews;

    public OfferCategoriesTabsContainer(Context context) {
        super(context);
        init(context);
    }

    public OfferCategoriesTabsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).
                inflate(R.layout.view_offer_categories_container, this, true);
        mContext = context;
        mScrollView = (HorizontalScrollView)findViewById(R.id.scroll);
        mScrollContainer = (LinearLayout)findViewById(R.id.scroll_container);
        mViews = new ArrayList<>();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setCategories(List<Category> categories) {
        // Only stores the list; nothing on screen changes until updateView runs.
        mList = categories;
    }

    synchronized public void updateView() {
        // A null or empty list hides the strip. A non-empty list makes it visible again.
        if (mList == null || mList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Tabs are merged by server id. With tabs for ids 5 and 9 and a list of 5 and 7, tab 5
        // gets the new Category, tab 7 is appended, and tab 9 stays, since no tab is removed here.
        for (Category category : mList) {
            boolean exist = false;
            for (OfferCategoryTabView view:mViews) {
                // The inner loop does not stop at a match, so every tab with this id is updated.
                if (view.getCategory().getServerId() == category.getServerId()) {
                    view.setCategory(category);
                    exist = true;
                }
            }
            if (!exist) {
                OfferCategoryTabView view = new OfferCategoryTabView(mContext, category);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OfferCategoryTabView v1 = (OfferCategoryTabView)v;
                        if (v1 != null) {
                            // A click changes the selection only when a listener is set; otherwise
                            // the tab keeps its state.
                            if (mListener != null) {
                                mListener.onCategorySelected(v1.getCategory());
                                deselectAll();
                                v1.makeSelected();
                            }

                        }
                    }
                });
                mViews.add(view);
                mScrollContainer.addView(view);
            }

        }
    }

    public void deselectAll() {
        for (OfferCategoryTabView view:mViews) {
            view.makeDeselected();
        }
    }

    /**
     * Reports the current selection again, or the first tab when none is selected, and does
     * nothing when there are no tabs. A listener must be set before this is called.
     */
    public void notifySelected() {
        OfferCategoryTabView v1 = null;
        for (OfferCategoryTabView view:mViews) {
            if (view.isSelected()) {
                v1 = view;
                break;
            }
        }
        if (v1 == null && mViews != null && mViews.size() > 0) {
            v1 = mViews.get(0);
        }
        if (v1 != null) {
            deselectAll();
            mListener.onCategorySelected(v1.getCategory());
            v1.makeSelected();
        }
    }

    public interface Listener {
        void onCategorySelected(Category category);
    }
}
