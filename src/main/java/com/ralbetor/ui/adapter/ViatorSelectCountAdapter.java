/*
 * Shows one row per age band with a count field, and keeps the count chosen for each band keyed by
 * band id. Tapping a row opens a SelectCountPopupView bounded by that band's maximum. Picking a
 * value stores it and reports it to the listener, while asking for more turns the row's EditText
 * into a typing field and raises the keyboard. At most one row is typed into at a time, marked by
 * mAgeInEditing and mHolderInEditing, and any later tap ends typing through stopEditing. Rebinds
 * restore every row from the stored counts, except the row being typed into.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.api.entities.viator.ViatorAgeBandEntity;
import com.ralbetor.api.entities.viator.ViatorOfferPriceEntity;
import com.ralbetor.config.Settings;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.ui.widget.SelectCountPopupView;
import com.ralbetor.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.List;

public class ViatorSelectCountAdapter extends RecyclerView.Adapter<ViatorSelectCountAdapter.ViewHolder> {

    /**
     * The bands shown, in display order; the list is used as given, so its size is the item count.
     */
    private List<ViatorAgeBandEntity> mAges;

    private Listener mListener;

    /**
     * Band whose row is in direct typing, or null; compared by reference in onBindViewHolder and
     * the click handler.
     */
    private ViatorAgeBandEntity mAgeInEditing;

    /**
     * The row whose field is being typed into directly, set together with mAgeInEditing.
     */
    private ViewHolder mHolderInEditing;

    /**
     * Chosen count per band id, kept apart from the views so recycled rows can be restored from
     * it; a band with no entry shows 0.
     */
    private HashMap<Integer, Integer> mSelectedCountMap = new HashMap<>();

    public ViatorSelectCountAdapter(Listener listener, List<ViatorAgeBandEntity> ages) {
        mListener = listener;
        mAges = ages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option_select_count, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ViatorAgeBandEntity age = mAges.get(position);
        holder.name.setText(age.description + " (" + age.ageFrom + " - " + age.ageTo + ")");
        // The row being typed into is left untouched, so a rebind does not overwrite text the user
        // is still entering.
        if (mSelectedCountMap.containsKey(age.bandId) && mAgeInEditing != age) {
            holder.selectCount.setText(String.valueOf(mSelectedCountMap.get(age.bandId)));
        } else if (mAgeInEditing != age) {
            holder.selectCount.setText(String.valueOf(0));
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the row being typed into commits its text and ends typing;
                // notifyDataSetChanged then rebinds every row from the map.
                if (mAgeInEditing == age) {
                    stopEditing(holder, age, null);
                    mAgeInEditing = null;
                    ViatorSelectCountAdapter.this.notifyDataSetChanged();
                } else {
                    // Typing in another row is committed before the popup opens, which keeps at
                    // most one row in typing.
                    if (mAgeInEditing != null && mHolderInEditing != null) {
                        stopEditing(mHolderInEditing, mAgeInEditing, null);
                    }
                    mAgeInEditing = null;
                    // Example: with age.count 0 and Settings.DEBUG set, getCount gives 2, so the
                    // popup is bounded by 2.
                    final int maxCount = getCount(age);
                    SelectCountPopupView popupWindow = new SelectCountPopupView(view.getContext(), maxCount, new SelectCountPopupView.Listener() {
                        @Override
                        public void onCountSelected(int count) {
                            // A count above the bound is refused with a toast and is neither
                            // stored nor reported.
                            if (maxCount < count) {
                                Context context = holder.selectCount.getContext();
                                Toast.makeText(context, context.getString(R.string.max_count_should_be_less, maxCount), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            holder.selectCount.setText(String.valueOf(count));
                            mSelectedCountMap.put(age.bandId, count);
                            if (mListener != null) {
                                mListener.onSelectedCountForViator(age, count);
                            }
                        }

                        @Override
                        public void onNeedMoreCount() {
                            // Typing is marked only once the popup asks for more, not when the
                            // popup opens.
                            mAgeInEditing = age;
                            mHolderInEditing = holder;
                            startEditing(holder);
                            // The keyboard is requested 500 ms later through the field's message
                            // queue, not at once.
                            holder.selectCount.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtils.showKeyboard(holder.selectCount.getContext(), holder.selectCount);
                                }
                            }, 500);
                        }
                    });

                    popupWindow.showAt(holder.selectCount);
                    // Rebinds all rows, so a row whose typing was just ended above shows its
                    // stored count.
                    ViatorSelectCountAdapter.this.notifyDataSetChanged();
                }
            }
        };

        holder.root.setOnClickListener(clickListener);
        holder.selectCount.setOnClickListener(clickListener);
    }

    /**
     * Upper bound for a band's count: age.count, except that debug builds turn a count of 0 or
     * less into 2.
     */
    private int getCount(ViatorAgeBandEntity age) {
        if (Settings.DEBUG) {
            return age.count > 0 ? age.count : 2;
        } else {
            return age.count;
        }

    }

    /**
     * Enables and tints the field for typing; stopEditing disables it and clears the tint.
     */
    private void startEditing(ViewHolder holder) {
        holder.selectCount.setEnabled(true);
        holder.selectCount.setBackgroundColor(holder.selectCount.getResources().getColor(R.color.select_count_edit_background));
    }

    /**
     * Ends direct typing, keeps the count for the row and always reports it to the listener. A
     * typed value above age.count is replaced by 0 with a toast, so with age.count 5, typing 6
     * reports 0.
     */
    private void stopEditing(ViewHolder holder, ViatorAgeBandEntity age, ViatorOfferPriceEntity offerPrice) {
        holder.selectCount.setEnabled(false);
        holder.selectCount.setBackgroundColor(Color.TRANSPARENT);
        int count = 0;
        try {
            // Text that does not parse as an integer, empty text included, leaves count at 0.
            count = Integer.valueOf(holder.selectCount.getText().toString());
        } catch (Exception e) {
        }

        if (count > age.count) {
            Context context = holder.selectCount.getContext();
            Toast.makeText(context, context.getString(R.string.max_count_should_be_less, age.count), Toast.LENGTH_SHORT).show();
            holder.selectCount.setText(String.valueOf(0));
            count = 0;
        }
        mSelectedCountMap.put(age.bandId, count);
        if (mListener != null) {
            mListener.onSelectedCountForViator(age, count);
        }
    }

    @Override
    public int getItemCount() {
        return mAges.size();
    }

    public interface Listener {
        void onSelectedCountForViator(ViatorAgeBandEntity ageEntity, int count);
    }

    /**
     * root is the whole item view, so a tap anywhere on the row reaches the shared click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView name;
        private EditText selectCount;
        private View countContainer;
        private View root;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            selectCount = (EditText) itemView.findViewById(R.id.select_count_text);
            countContainer = itemView.findViewById(R.id.count_container);
            root = itemView;
        }
    }
}
