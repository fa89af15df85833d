/*
 * Shows saved payment methods as swipeable rows, each with the card number and a brand icon, and
 * passes row taps and delete taps to the Listener. The list arrives through updateData, which also
 * refreshes the rows; until then the adapter reports no rows. RecyclerSwipeAdapter from the swipe
 * library finds each row's swipe layout through getSwipeLayoutResourceId.
 */
package com.ralbetor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ralbetor.R;
import com.ralbetor.api.entities.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodsAdapter extends RecyclerSwipeAdapter<PaymentMethodsAdapter.ViewHolder> {

    /**
     * Null until updateData is called; getItemCount treats null as an empty list.
     */
    private ArrayList<PaymentMethod> list;
    /**
     * Called on every row and delete tap without a null check, so the constructor needs a non-null
     * listener.
     */
    private final Listener mListener;

    public PaymentMethodsAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public PaymentMethodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payment_method, parent, false);
        return new PaymentMethodsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PaymentMethod method = list.get(position);
        holder.text.setText(method.cardNumber);

        // Brands are tested in order Visa, MasterCard, American Express, with a default icon
        // otherwise; an icon is set in every branch so a recycled row never keeps the previous
        // card's icon.
        if (method.isVisa()) {
            holder.icon.setImageResource(R.drawable.ic_card_visa);
        } else if (method.isMasterCard()) {
            holder.icon.setImageResource(R.drawable.ic_card_mastercard);
        } else if (method.isAmericanExpress()) {
            holder.icon.setImageResource(R.drawable.ic_card_amex);
        } else {
            holder.icon.setImageResource(R.drawable.ic_card_default);
        }

        // Both listeners are set again on each bind so a recycled row reports the method it now
        // shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPaymentMethodClicked(method);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPaymentMethodDeleteClicked(method);
            }
        });
    }

    /**
     * Keeps the given list itself; later changes to it show only after another refresh.
     */
    public void updateData(ArrayList<PaymentMethod> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final View contentContainer;
        private final View delete;
        private final TextView text;
        private final ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            contentContainer = itemView.findViewById(R.id.content_container);
            delete = itemView.findViewById(R.id.delete);
            text = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.icon);

        }
    }

    public interface Listener {
        void onPaymentMethodClicked(PaymentMethod method);

        void onPaymentMethodDeleteClicked(PaymentMethod method);
    }
}
