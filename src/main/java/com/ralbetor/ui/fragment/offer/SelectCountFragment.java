/*
 * Lets the user choose quantities before buying, in one of two modes set by the "type" argument.
 * Type 1 lists an offer's options, keeps a count per option id and shows a running total; the
 * select button then opens payment with those counts and the total text as shown. Type 2 lists a
 * tour's age bands and availability dates taken from ViatorCollection and writes the counts and
 * chosen date into a BuyOfferInfo. Its button moves on to the questions screen once a date is set.
 * Any other type closes the activity.
 */
package com.ralbetor.ui.fragment.offer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.api.entities.viator.ViatorAgeBandEntity;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Option;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.adapter.OptionsSelectCountAdapter;
import com.ralbetor.ui.adapter.ViatorAvailabilityDatesAdapter;
import com.ralbetor.ui.adapter.ViatorSelectCountAdapter;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.utils.IntentWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCountFragment extends BaseToolbarFragment implements View.OnClickListener,
        OptionsSelectCountAdapter.Listener, ViatorSelectCountAdapter.Listener, ViatorAvailabilityDatesAdapter.Listener {

    private ItemHolder mItemHolder;

    private OptionsSelectCountAdapter mAdapter;
    private ViatorSelectCountAdapter mViatorAdapter;
    private ViatorAvailabilityDatesAdapter mAvailabilityDatesAdapter;

    private Offer mOffer;

    /**
     * Set only in type 2. It carries the age counts, the buy date and the guest infos on to the
     * next screens.
     */
    private BuyOfferInfo mBuyOfferInfo;

    /**
     * Option id -> count of selected
     */
    private HashMap<Long, Integer> mSelectedCountMap = new HashMap<>();

    // 1 - options of an offer, 2 - Viator offer
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_count, container, false);

        // getInt returns 0 when "type" is absent, which falls to the final else and finishes the
        // activity.
        mType = getArguments().getInt("type");

        if (mType == 1) {
            mOffer = getArguments().getParcelable("entity");
        } else if (mType == 2) {
            mBuyOfferInfo = getArguments().getParcelable("buy_offer_info");
        }

        mItemHolder = new ItemHolder(v);

        mItemHolder.selectCard.setOnClickListener(this);

        handleToolbar(mItemHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 2 has a BuyOfferInfo, so only then does going back reopen the tour
                // grade screen with the current selections. Both modes then close this activity.
                if (getBuyOfferInfo() != null) {
                    IntentWrapper.openViatorTourGrades(SelectCountFragment.this.getActivity(),
                            getBuyOfferInfo().getViatorOfferCode(), getBuyOfferInfo());
                }
                SelectCountFragment.this.getActivity().supportFinishAfterTransition();
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mItemHolder.recyclerView.setLayoutManager(lm);

        // A second manager is needed because one LinearLayoutManager serves only one RecyclerView.
        LinearLayoutManager lm2 = new LinearLayoutManager(getActivity());
        lm2.setOrientation(LinearLayoutManager.VERTICAL);
        mItemHolder.recyclerViewDates.setLayoutManager(lm2);

        if (mType == 1) {
            mAdapter = new OptionsSelectCountAdapter(mOffer, this);
            mItemHolder.recyclerView.setAdapter(mAdapter);

            mItemHolder.selectCardText.setText(R.string.select_card);

            mItemHolder.recyclerViewDates.setVisibility(View.GONE);

            reCalcSummaryPrice(); // call this method to set total price with zero options

        } else if (mType == 2) {
            // The tour view must already be cached in ViatorCollection under this offer code for
            // the age bands to be read.
            List<ViatorAgeBandEntity> entities = ViatorCollection.getInstance()
                    .getViatorOfferView(mBuyOfferInfo.getViatorOfferCode()).ageBands;
            mViatorAdapter = new ViatorSelectCountAdapter(this, entities);
            mItemHolder.recyclerView.setAdapter(mViatorAdapter);

            mItemHolder.selectCardText.setText(R.string.viator_continue);

            mItemHolder.recyclerViewDates.setVisibility(View.VISIBLE);

            mAvailabilityDatesAdapter = new ViatorAvailabilityDatesAdapter(this);
            // A date chosen earlier is marked as selected, by its millisecond value, before the
            // list is filled.
            if (mBuyOfferInfo.getOfferDate() != null) {
                mAvailabilityDatesAdapter.updateSelectTime(mBuyOfferInfo.getOfferDate().dateMs);
            }
            mAvailabilityDatesAdapter.updateList(ViatorCollection.getInstance().getViatorAvailabilityDate(mBuyOfferInfo.getViatorOfferCode()));

            mItemHolder.recyclerViewDates.setAdapter(mAvailabilityDatesAdapter);

            mAvailabilityDatesAdapter.notifyDataSetChanged();
        } else {
            getActivity().finish();
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mItemHolder.selectCard.getId()) {
            if (mType == 1) {
                int totalSelected = 0;
                // Example: counts of 2 and 0 give 2 and go on to payment; if every count is 0 (or
                // none was set) the sum is 0 and a toast is shown instead.
                for (long key : mSelectedCountMap.keySet()) {
                    totalSelected += mSelectedCountMap.get(key);
                }

                if (totalSelected == 0) {
                    Toast.makeText(getActivity(), R.string.please_select_option, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The displayed text, already formatted with the currency, is passed on as the
                // total rather than a number.
                String totalCost = mItemHolder.totalCost.getText().toString();

                IntentWrapper.openAddPayment(getActivity(), mOffer, mSelectedCountMap, totalCost);
            } else {
                // This branch is reached only in type 2, since any other type finished the
                // activity during onCreateView.
                if (TextUtils.isEmpty(mBuyOfferInfo.getBuyDate())) {
                    Toast.makeText(getActivity(), R.string.viator_select_date_pls, Toast.LENGTH_SHORT).show();
                } else {
                    IntentWrapper.openViatorQuestions(getActivity(), mBuyOfferInfo.getViatorOfferCode(), mBuyOfferInfo);
                    // The activity is finished so that going back from the questions screen skips
                    // this one.
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onSelectedCountForOption(Option option, int count) {
        // put replaces the earlier count for the option. A count of 0 stays in the map and adds
        // nothing to the total.
        mSelectedCountMap.put(option.getDealOptionId(), count);

        reCalcSummaryPrice();
    }

    private void reCalcSummaryPrice() {
        // re-calculate total price
        float totalCost = 0;
        // Each option matches at most one map entry, because keys are unique, and adds count times
        // pay-now price. Example: counts 2 at 12.50 and 1 at 5.00 give 30.00.
        for (Option option : mOffer.getArrayOfOption()) {

            for (long key : mSelectedCountMap.keySet()) {
                if (key == option.getDealOptionId()) {
                    int count = mSelectedCountMap.get(key);
                    float costForOption = count * option.getPaynowPrice();
                    totalCost += costForOption;
                }
            }
        }

        // set total
        mItemHolder.totalCost.setText(mOffer.getShortCurrency() + String.format("%.2f", totalCost));
    }

    @Override
    public void onSelectedCountForViator(ViatorAgeBandEntity entity, int count) {
        // The count is stored per age band id in the BuyOfferInfo.
        mBuyOfferInfo.addAgeCount(entity.bandId, count);
        // Any guest infos collected earlier are cleared whenever a band count changes.
        if (mBuyOfferInfo.getGuestInfos() != null) {
            mBuyOfferInfo.getGuestInfos().clear();
        }
    }

    private class ItemHolder {

        public final Toolbar toolbar;
        public final RecyclerView recyclerView;
        public final RecyclerView recyclerViewDates;
        public final CustomTextView totalCost;

        public final CustomTextView selectCardText;

        public final View selectCard;

        public ItemHolder(View v) {
            selectCard = v.findViewById(R.id.select_card);

            selectCardText = (CustomTextView) v.findViewById(R.id.select_card_text);
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            recyclerViewDates = (RecyclerView) v.findViewById(R.id.recycler_view_dates);
            totalCost = (CustomTextView) v.findViewById(R.id.total_cost);
        }
    }

    @Override
    public void onDateClick(OfferAvailabilityDateEntity date) {
        // The adapter is redrawn first, then the tapped date is stored as the buy date that
        // onClick checks.
        mAvailabilityDatesAdapter.notifyDataSetChanged();
        mBuyOfferInfo.setBuyDate(date);
    }

    /**
     * Returns null in type 1. The toolbar listener uses this to choose whether to reopen the tour
     * grades screen.
     */
    public BuyOfferInfo getBuyOfferInfo() {
        return mBuyOfferInfo;
    }
}
