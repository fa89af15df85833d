/*
 * Shows the pricing options of one Offer in a vertical list under a toolbar, with a book-now
 * button that passes the same offer on to the count-selection screen. The offer is read once from
 * the fragment arguments in onCreateView and kept in mOffer, so the adapter and the click handler
 * both work on that one instance.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.R;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.OptionsAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.IntentWrapper;

public class OfferPricingFragment extends BaseToolbarFragment implements View.OnClickListener {


    private ItemHolder mItemHolder;

    private Offer mOffer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_pricing, container, false);


        // The caller must supply the offer as a Parcelable under the key "entity"; calling
        // getParcelable on a missing arguments bundle throws here.
        mOffer = getArguments().getParcelable("entity");

        mItemHolder = new ItemHolder(view);
        handleToolbar(mItemHolder.toolbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mItemHolder.recyclerView.setLayoutManager(layoutManager);
        OptionsAdapter adapter = new OptionsAdapter(mOffer);
        mItemHolder.recyclerView.setAdapter(adapter);

        mItemHolder.bookNow.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mItemHolder.bookNow.getId()) {
            IntentWrapper.openSelectCount(getActivity(), mOffer);
        }
    }

    /**
     * Looks up the three views once from the inflated layout so later code reads fields instead of
     * repeating findViewById.
     */
    private class ItemHolder {
        public final RecyclerView recyclerView;
        public final View bookNow;
        public final Toolbar toolbar;


        public ItemHolder(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            bookNow = view.findViewById(R.id.book_now);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
    }
}
