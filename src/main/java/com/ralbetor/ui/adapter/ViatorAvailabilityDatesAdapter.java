/*
 * Lists availability dates, shows a month header above the first date of each month and marks the
 * selected date. The selection is a time in ms held in mSelectedTime and compared with each
 * entity's dateMs at bind; a row click records it and passes the entity to the listener.
 * updateList, updateSelectTime and the click only store values and do not refresh, so the mark and
 * new data appear once the caller rebinds the list.
 */
package com.ralbetor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.utils.TimeUtils;

import java.util.List;

public class ViatorAvailabilityDatesAdapter extends RecyclerView.Adapter<ViatorAvailabilityDatesAdapter.ViewHolder> {

    private List<OfferAvailabilityDateEntity> list;
    private Listener mListener;
    /**
     * Starts at 0, which marks a row only if some entity's dateMs is 0.
     */
    private long mSelectedTime;

    public ViatorAvailabilityDatesAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViatorAvailabilityDatesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_availability_date, parent, false);
        return new ViatorAvailabilityDatesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViatorAvailabilityDatesAdapter.ViewHolder holder, int position) {
        final OfferAvailabilityDateEntity entity = list.get(position);
        // A header is shown at position 0 and wherever the month differs from the previous row.
        if (isMonthChanged(position)) {
            holder.monthContainer.setVisibility(View.VISIBLE);
            holder.month.setText(TimeUtils.offerAvailabilityDateToMonthString(entity.dateMs));
        } else {
            holder.monthContainer.setVisibility(View.GONE);
        }
        holder.date.setText(TimeUtils.offerAvailabilityDateToString(entity.dateMs));

        holder.dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedTime = entity.dateMs;
                mListener.onDateClick(entity);
            }
        });

        // INVISIBLE rather than GONE keeps the mark's space, so rows do not shift when the
        // selection moves.
        if (mSelectedTime == entity.dateMs) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void updateList(List<OfferAvailabilityDateEntity> list) {
        this.list = list;
    }

    public void updateSelectTime(long selectedTime) {
        this.mSelectedTime = selectedTime;
    }

    /**
     * Compares the month field of a row and the one before it: for months 3, 3, 4 the headers
     * appear at positions 0 and 2. A null entry on either side hides the header.
     */
    private boolean isMonthChanged(int position) {
        if (position == 0) {
            return true;
        } else {
            OfferAvailabilityDateEntity before = list.get(position - 1);
            OfferAvailabilityDateEntity current = list.get(position);
            if (before == null || current == null) {
                return false;
            }
            return before.month != current.month;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final View monthContainer;
        public final View dateContainer;
        public final TextView month;
        public final TextView date;
        public final View selected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            monthContainer = itemView.findViewById(R.id.month_container);
            dateContainer = itemView.findViewById(R.id.date_container);
            month = (TextView) itemView.findViewById(R.id.month);
            date = (TextView) itemView.findViewById(R.id.date);
            selected = itemView.findViewById(R.id.selected);
        }
    }

    public interface Listener {
        void onDateClick(OfferAvailabilityDateEntity entity);
    }
}
