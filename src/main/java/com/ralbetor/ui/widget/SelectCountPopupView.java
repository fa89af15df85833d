/*
 * Popup for picking a count from a short list, with a button to ask for more. The constructor
 * builds the PopupLayoutView and wraps it in a focusable PopupWindow, and showAt drops that window
 * below an anchor view. A row click reports the row number through Listener.onCountSelected and
 * dismisses the popup. The add-count button shows a toast when no counts are available; otherwise
 * it dismisses the popup and calls onNeedMoreCount.
 */
package com.ralbetor.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.ui.util.WrapContentLinearLayoutManager;
import com.ralbetor.utils.MetricsUtil;

public class SelectCountPopupView {

    private static final int DEFAULT_MAX_COUNTER = 6;
    private Context mContext;
    private PopupWindow mPopWindow;
    private PopupLayoutView mPopupView;
    private Listener mListener;
    /**
     * Upper bound for the rows; 0 also makes the add-count button show a toast.
     */
    private int mOptionMaxCount;

    public SelectCountPopupView(Context context,
                                int optionMaxCount,
                                Listener listener) {
        mContext = context;
        mOptionMaxCount = optionMaxCount;
        mListener = listener;
        mPopupView = new PopupLayoutView(mContext);
        mPopWindow = new PopupWindow(mPopupView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // An empty ColorDrawable gives the window a transparent background.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
    }

    public void showAt(View view) {
        int screenHeight = MetricsUtil.getDisplaySize(mContext).y;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewPosY = location[1];

        int halfHeight = screenHeight / 2;

        // Drops the window below the anchor, shifted by -70 on x and aligned by left gravity.
        PopupWindowCompat.showAsDropDown(mPopWindow, view, -70, 0, Gravity.LEFT);
    }

    private class PopupLayoutView extends LinearLayout implements View.OnClickListener {

        private View mAddCount;
        private RecyclerView mRecyclerView;
        private SelectCountAdapter mAdapter;

        public PopupLayoutView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_select_count_popup, this, true);
            mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
            mAddCount = view.findViewById(R.id.add_count);
            mAddCount.setOnClickListener(this);
            WrapContentLinearLayoutManager layoutManager =
                    new WrapContentLinearLayoutManager(mContext);
            // Rows are stacked vertically.
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new SelectCountAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == mAddCount.getId()) {
                // With no counts to offer, the popup stays open and only a toast appears.
                // Otherwise it closes before onNeedMoreCount is called, so the listener must be
                // set.
                if (mOptionMaxCount == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_counts_to_select), Toast.LENGTH_SHORT).show();
                } else {
                    mPopWindow.dismiss();
                    mListener.onNeedMoreCount();
                }
            }
        }

    }

    private class SelectCountAdapter extends RecyclerView.Adapter<SelectCountAdapter.ViewHolder> {


        @Override
        public SelectCountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_select_count_popup, null);
            SelectCountAdapter.ViewHolder viewHolder = new SelectCountAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SelectCountAdapter.ViewHolder holder, final int position) {
            // The row shows its zero-based position, so the first row reads 0 and the value passed
            // to onCountSelected equals the number shown.
            holder.count.setText(String.valueOf(position));
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCountSelected(position);
                    }
                    // Dismisses even when no listener is set.
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Rows are capped at 6. A max count of 10 gives rows 0 to 5, a max of 3 gives rows 0,
            // 1 and 2, and 0 gives an empty list.
            return mOptionMaxCount <= DEFAULT_MAX_COUNTER
                    ? mOptionMaxCount
                    : DEFAULT_MAX_COUNTER;
        }

        /**
         * Holds the row root for click handling and the row's count text view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private CustomTextView count;
            private View root;

            public ViewHolder(View v) {
                super(v);
                root = v;
                count = (CustomTextView)v.findViewById(R.id.count);
            }
        }
    }

    public interface Listener {
        void onCountSelected(int count);
        void onNeedMoreCount();
    }
}
