/*
 * Reads the selected category from the ViatorCollection singleton's filter category id at each
 * bind rather than keeping it in the adapter, so the mark moves once the filter changes and the
 * list is rebound. A tap only passes the category id to the listener. updateList stores the list
 * without refreshing, so the caller has to trigger the redraw.
 */
package com.ralbetor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetor.R;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.table.ViatorCategory;
import com.ralbetor.ui.widget.CustomTextView;

import java.util.List;

/**
 * Shows the group name of each category and marks the one chosen in the filter.
 */
public class ViatorFilterCategoryAdapter extends RecyclerView.Adapter<ViatorFilterCategoryAdapter.ViewHolder> {

    /**
     * Null until updateList; getItemCount then reports 0 rows.
     */
    private List<ViatorCategory> list;
    private Listener mListener;

    public ViatorFilterCategoryAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViatorFilterCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_viator_filter, parent, false);
        return new ViatorFilterCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViatorFilterCategoryAdapter.ViewHolder holder, int position) {
        final ViatorCategory viatorCategory = list.get(position);
        holder.name.setText(viatorCategory.getGroupName());
        // Only the row whose id equals the collection's filter category id shows the mark; GONE
        // frees its space on the others.
        holder.selected.setVisibility(viatorCategory.getId() == ViatorCollection.getInstance().getFilterCategoryId() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor needs a non-null
                // one.
                mListener.onCategorySelected(viatorCategory.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void updateList(List<ViatorCategory> list) {
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView name;
        public final ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (CustomTextView) itemView.findViewById(R.id.name);
            this.selected = (ImageView) itemView.findViewById(R.id.selected);
        }
    }

    public interface Listener {
        void onCategorySelected(long categoryId);
    }
}
