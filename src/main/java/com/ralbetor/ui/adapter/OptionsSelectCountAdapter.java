/*
 * Lists the options of one offer and lets the user pick a count for each, either from a popup or
 * by typing into the row's field. Chosen counts are kept in a map by option id and reported
 * through the Listener. At most one option is open for typing at a time, held in mOptionInEditing,
 * and every bind reads that field to decide whether the row's field is enabled. Tapping a row,
 * choosing in the popup, pressing Enter and touching a row each set or clear that option and then
 * call notifyDataSetChanged, so the rebind puts every row's field back into the matching state.
 */
package com.ralbetor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Option;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.ui.widget.SelectCountPopupView;
import com.ralbetor.utils.KeyboardUtils;

import java.util.HashMap;

public class OptionsSelectCountAdapter extends RecyclerView.Adapter<OptionsSelectCountAdapter.ViewHolder> {

    private Listener mListener;
    private Offer mOffer;
    /**
     * Counts keyed by option id; an entry stays across rebinds and a later pick for the same
     * option overwrites it.
     */
    private HashMap<Long, Integer> mSelectedCountMap = new HashMap<>();
    /**
     * Option whose count field is open for typing, or null; rows compare it by reference with the
     * option they bind.
     */
    private Option mOptionInEditing;

    public OptionsSelectCountAdapter(Offer offer, Listener listener) {
        mOffer = offer;
        mListener = listener;
    }

    @Override
    public OptionsSelectCountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option_select_count, parent, false);
        return new OptionsSelectCountAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Option option = mOffer.getArrayOfOption().get(position);
        holder.name.setText(option.getOptionName());

        // The row being edited is skipped so a rebind does not overwrite the text the user is
        // typing with the stored count.
        if (mSelectedCountMap.containsKey(option.getId()) && mOptionInEditing != option) {
            holder.selectCount.setText(String.valueOf(mSelectedCountMap.get(option.getId())));
        }

        if (mOptionInEditing == option) {
            startEditing(holder);
        } else {
            // Every bind of a row not in editing runs stopEditing, which parses the field and
            // calls the listener, so the listener hears a count for such rows on each rebind, 0
            // when the field is empty.
            stopEditing(holder, option);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row already in editing closes it; stopEditing then reports whatever
                // the field holds.
                if (option == mOptionInEditing) {
                    mOptionInEditing = null;
                    notifyDataSetChanged();
                    stopEditing(holder, option);
                    return;
                }

                mOptionInEditing = null;
                // The popup is built with the option's expireCount, and onCountSelected still
                // rejects larger picks: with an expire count of 3, picking 4 shows the toast and
                // leaves both the field and the map unchanged.
                new SelectCountPopupView(v.getContext(), option.expireCount, new SelectCountPopupView.Listener() {
                    @Override
                    public void onCountSelected(int count) {
                        if (option.getExpireCount() < count) {
                            Context context = holder.selectCount.getContext();
                            Toast.makeText(context, context.getString(R.string.max_count_should_be_less, option.getExpireCount()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        holder.selectCount.setText(String.valueOf(count));
                        mSelectedCountMap.put(option.getId(), count);

                        if (mListener != null) {
                            mListener.onSelectedCountForOption(option, count);
                        }
                    }

                    @Override
                    public void onNeedMoreCount() {
                        // Switches this row to typed entry when the popup asks for a count it does
                        // not offer; the keyboard is requested after a 500 ms delay rather than at
                        // once.
                        mOptionInEditing = option;
                        startEditing(holder);
                        holder.selectCount.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtils.showKeyboard(holder.selectCount.getContext(), holder.selectCount);
                            }
                        }, 500);
                    }
                }).showAt(holder.selectCount);
                // Rebinds all rows so that clearing mOptionInEditing above closes any field that
                // was open on another row.
                notifyDataSetChanged();
            }
        };

        holder.countContainer.setOnClickListener(clickListener);
        holder.selectCount.setOnClickListener(clickListener);


        // Enter commits the typed count: empty text becomes "0", and text that does not parse is
        // reset to "0" with typedCount left at 0, e.g. "abc" stores 0.
        holder.selectCount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (TextUtils.isEmpty(holder.selectCount.getText())) {
                        holder.selectCount.setText("0");
                    }
                    int typedCount = 0;
                    try {
                        typedCount = Integer.valueOf(holder.selectCount.getText().toString());
                    } catch (NumberFormatException ex) {
                        holder.selectCount.setText("0");
                    }
                    // The count is stored under the option in editing, then stopEditing checks it
                    // against the expire count and reports it before editing is cleared and rows
                    // rebind.
                    mSelectedCountMap.put(mOptionInEditing.getId(), typedCount);
                    stopEditing(holder, mOptionInEditing);
                    mOptionInEditing = null;
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // Any touch on a row ends editing and rebinds; returning false lets the touch go on to the
        // click listeners.
        holder.root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mOptionInEditing = null;
                notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Enables the field for typing and tints it so the open row stands out; stopEditing undoes
     * both.
     */
    private void startEditing(ViewHolder holder) {
        holder.selectCount.setEnabled(true);
        holder.selectCount.setBackgroundColor(holder.selectCount.getResources().getColor(R.color.select_count_edit_background));
    }

    /**
     * Disables the field and reports its count. Text that does not parse counts as 0. A count
     * above the expire count is reset to 0 with a toast: with an expire count of 5, typing 6 gives
     * 0 and typing 5 keeps 5.
     */
    private void stopEditing(ViewHolder holder, Option option) {
        holder.selectCount.setEnabled(false);
        holder.selectCount.setBackgroundColor(Color.TRANSPARENT);

        int count = 0;

        try {
            count = Integer.valueOf(holder.selectCount.getText().toString());
        } catch (Exception ex) {

        }

        if (count > option.getExpireCount()) {
            Context context = holder.selectCount.getContext();
            Toast.makeText(context, context.getString(R.string.max_count_should_be_less, option.getExpireCount()), Toast.LENGTH_SHORT).show();
            count = 0;
            holder.selectCount.setText(String.valueOf(count));
        }

        if (mListener != null) {
            mListener.onSelectedCountForOption(option, count);
        }
    }

    @Override
    public int getItemCount() {
        return mOffer.getOptions().size();
    }

    /**
     * Receives each count the adapter reports, from popup picks and from stopEditing.
     */
    public interface Listener {
        void onSelectedCountForOption(Option option, int count);
    }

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
