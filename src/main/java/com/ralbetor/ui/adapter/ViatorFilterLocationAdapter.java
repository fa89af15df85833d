/*
 * Lists locations as a name followed by the destination id in brackets, marks the one whose local
 * id matches the id saved in MainPreferences, and reports taps with both the local id and the
 * destination id. The saved id is read again at each bind. updateList stores the list without
 * refreshing, so the caller has to trigger the redraw.
 */
package com.ralbetor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetor.R;
import com.ralbetor.data.database.table.ViatorLocation;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.widget.CustomTextView;

import java.util.List;

public class ViatorFilterLocationAdapter extends RecyclerView.Adapter<ViatorFilterLocationAdapter.ViewHolder> {

    private List<ViatorLocation> list;
    private Listener mListener;

    public ViatorFilterLocationAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViatorFilterLocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_viator_filter, parent, false);
        return new ViatorFilterLocationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViatorFilterLocationAdapter.ViewHolder holder, int position) {
        final ViatorLocation viatorLocation = list.get(position);
        // A location named "Rome" with destination id 12 shows as "Rome [12]".
        holder.name.setText(viatorLocation.getDestinationName() + " [" + viatorLocation.getDestinationId() + "]");

        // A saved id of 0 or below counts as no selection, so no row is marked even if a location
        // has that id.
        long selectedLocationId = MainPreferences.getViatorLocationId();
        if (selectedLocationId > 0 && selectedLocationId == viatorLocation.getId()) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        // The tap passes the local id and the destination id, which the row shows in brackets.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLocationSelected(viatorLocation.getId(), viatorLocation.getDestinationId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void updateList(List<ViatorLocation> list) {
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final CustomTextView name;
        public final ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.name = (CustomTextView) itemView.findViewById(R.id.name);
            this.selected = (ImageView) itemView.findViewById(R.id.selected);
        }
    }

    public interface Listener {
        void onLocationSelected(long localId, long viatorId);
    }
}
