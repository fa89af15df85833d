/*
 * Lists tour grades with their title, description, code and formatted starting price, and passes a
 * tapped row's grade to the listener. The list starts null and is supplied through updateList;
 * until then the adapter reports no items.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorTourGradeEntity;

import java.util.List;

public class ViatorTourGradeAdapter extends RecyclerView.Adapter<ViatorTourGradeAdapter.ViewHolder> {

    private List<ViatorTourGradeEntity> mList;

    private Listener mListener;

    public ViatorTourGradeAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViatorTourGradeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_viator_tour_grade, parent, false);
        return new ViatorTourGradeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViatorTourGradeAdapter.ViewHolder holder, int position) {
        // mList is read by position, so it must hold at least getItemCount entries when a row is
        // bound.
        final ViatorTourGradeEntity entity = mList.get(position);
        Context context = holder.root.getContext();
        holder.title.setText(entity.gradeTitle);
        holder.description.setText(entity.gradeDescription);
        // The grade code is inserted into a format string resource rather than shown as is.
        holder.code.setText(context.getString(R.string.viator_tour_grade_code, entity.gradeCode));
        holder.price.setText(entity.priceFromFormatted);

        // A new listener on each bind captures this position's entity, so a recycled row reports
        // the grade it currently shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onTourGradeClick(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before the first updateList, counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call a
     * notify method for the change to show.
     */
    public void updateList(List<ViatorTourGradeEntity> list) {
        mList = list;
    }

    public interface Listener {
        void onTourGradeClick(ViatorTourGradeEntity tourGradeEntity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView title;
        public final TextView description;
        public final TextView price;
        public final TextView code;

        public ViewHolder(View view) {
            super(view);
            // root is the view with id R.id.root inside the layout, not the item view, so taps
            // register only on that view.
            root = view.findViewById(R.id.root);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            price = (TextView) view.findViewById(R.id.price);
            code = (TextView) view.findViewById(R.id.code);
        }
    }
}
