// Stand-in for the MaterialTabs library's MaterialTabHost: a working tab strip, a horizontal row
// of the tabs' TextViews. Tapping a tab selects it and calls its listener's onTabSelected;
// setSelectedNavigationItem selects a tab without calling the listener.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> mTabs = new ArrayList<>();
    private int mSelected = 0;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        return new MaterialTab(view);
    }

    public void addTab(final MaterialTab tab) {
        mTabs.add(tab);
        tab.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedNavigationItem(mTabs.indexOf(tab));
                MaterialTabListener listener = tab.getTabListener();
                if (listener != null)
                    listener.onTabSelected(tab);
            }
        });
        addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        notifyDataSetChanged();
    }

    /**
     * Redraws the selection mark: the selected tab is fully opaque, the others are dimmed.
     */
    public void notifyDataSetChanged() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView view = mTabs.get(i).mView;
            view.setSelected(i == mSelected);
            view.setAlpha(i == mSelected ? 1f : 0.6f);
        }
    }

    /**
     * A position with no tab is ignored.
     */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelected = position;
        notifyDataSetChanged();
    }
}
