/*
 * Collects name, surname, phone and country for guests before an order summary. It builds one
 * entry view per age-count entry of the BuyOfferInfo taken from the activity intent, prefilling
 * each from earlier guest infos at the same position. Country picking opens CountryListActivity
 * with a request code that carries the view position. The result comes back through updateCountry.
 * Continue checks that no view is empty, passes every view's values to addGuestInfo and opens the
 * order summary. The toolbar's navigation click goes back to the questions screen instead.
 */
package com.ralbetor.ui.fragment.offer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.R;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.data.entity.ViatorGuestInfo;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.ViatorGuestInfoView;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.IntentWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViatorGuestsInfoFragment extends BaseToolbarFragment implements ViatorGuestInfoView.Listener, View.OnClickListener {

    private String mCode;
    private BuyOfferInfo mBuyOfferInfo;

    private ViewHolder mViewHolder;

    /**
     * Maps each view's position to its entry view; filled by buildGuestsInfoViews and read by
     * updateCountry and by the continue click.
     */
    private HashMap<Integer, ViatorGuestInfoView> mViews = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viator_guests_info, container, false);

        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentWrapper.openViatorQuestions(getActivity(), getBuyOfferInfo().getViatorOfferCode(), getBuyOfferInfo());
                getActivity().supportFinishAfterTransition();
            }
        });

        // The code extra is not used here except to be passed on to the order summary in onClick.
        mCode = getActivity().getIntent().getStringExtra("code");
        mBuyOfferInfo = getActivity().getIntent().getParcelableExtra("buy_offer_info");

        buildGuestsInfoViews();

        mViewHolder.continueContainer.setOnClickListener(this);

        return view;
    }

    private void buildGuestsInfoViews() {
        // There is one view per age-count map entry; neither the entry's key nor its count is
        // read. The intent must carry buy_offer_info, since it is dereferenced here without a
        // check.
        Iterator<Map.Entry<Integer, Integer>> iterator = mBuyOfferInfo.getAgeCounts().entrySet().iterator();

        int position = 0;

        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> next = iterator.next();

            ViatorGuestInfoView view = new ViatorGuestInfoView(getActivity());
            view.setPosition(position);
            view.setListener(this);

            // The current country is the default, and a saved guest's country replaces it below.
            view.updateCountry(RuntimeStateManager.getInstance().getCurrentCountry());

            // The size check lets the saved list be shorter than the number of views. Null entries
            // leave that view on its defaults.
            if (mBuyOfferInfo.getGuestInfos() != null && mBuyOfferInfo.getGuestInfos().size() > position) {
                ViatorGuestInfo guestInfo = mBuyOfferInfo.getGuestInfos().get(position);

                if (guestInfo != null) {
                    view.setFirstName(guestInfo.getFirstName());
                    view.setSurame(guestInfo.getSurname());
                    view.setPhoneNumber(guestInfo.getPhoneNumber());
                    view.updateCountry(guestInfo.getCountry());
                }
            }

            mViewHolder.guestInfoContainer.addView(view);
            mViews.put(Integer.valueOf(position), view);

            position++;
        }
    }

    @Override
    public void onChooseCountryClicked(int position) {
        // The request code is the guest position plus ExtraParams.SELECT_COUNTRY_GUEST_INFO. For
        // position 2 it is that constant plus 2, which lets the result be routed back to
        // updateCountry(2, country).
        Intent intent = new Intent(getActivity(), CountryListActivity.class);
        // request codes from 4000 on carry the guest position
        getActivity().startActivityForResult(intent, position + ExtraParams.SELECT_COUNTRY_GUEST_INFO);
    }

    @Override
    public void onTextChanged(int id, int position, String text) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A position with no view, for example one decoded from an unrelated request code, is ignored.
     */
    public void updateCountry(int position, Country country) {
        ViatorGuestInfoView view = mViews.get(position);
        if (view != null) {
            view.updateCountry(country);
        }
    }

    public BuyOfferInfo getBuyOfferInfo() {
        return mBuyOfferInfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mViewHolder.continueContainer.getId()) {
            // validate :
            Iterator<Map.Entry<Integer, ViatorGuestInfoView>> iterator = mViews.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ViatorGuestInfoView> next = iterator.next();

                // The first empty view stops the click with a toast, before any guest info is
                // passed to the BuyOfferInfo.
                if (next.getValue().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.viator_guest_info_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // A second pass runs only once every view has passed the check, so the BuyOfferInfo
            // never gets a partial set.
            iterator = mViews.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ViatorGuestInfoView> entrySet = iterator.next();
                ViatorGuestInfoView value = entrySet.getValue();

                String firstName = value.getFirstName();
                String surname = value.getSurname();
                Country country = value.getCountry();
                String phoneNumber = value.getPhoneNumber();

                mBuyOfferInfo.addGuestInfo(firstName, surname, country, phoneNumber);
            }

            // The updated BuyOfferInfo and the intent's code go to the order summary, and this
            // activity closes.
            IntentWrapper.openViatorOrderSummary(getActivity(), mCode, mBuyOfferInfo);
            getActivity().supportFinishAfterTransition();
        }
    }

    private class ViewHolder {

        public final Toolbar toolbar;
        public final View continueContainer;
        public final LinearLayout guestInfoContainer;

        public ViewHolder(View view) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            continueContainer = view.findViewById(R.id.continue_container);
            guestInfoContainer = (LinearLayout) view.findViewById(R.id.guest_info_container);
        }
    }
}
