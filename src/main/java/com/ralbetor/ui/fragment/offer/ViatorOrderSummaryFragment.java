/*
 * Shows the order summary for a tour purchase assembled in earlier steps, and drives the last two
 * server calls over the Bus. onCreateView reads the offer code and BuyOfferInfo from the activity
 * intent. showInfo then fills the views, builds a travelers line per age band, and sends a price
 * calculation with Buy disabled. onCalculatePrice either enables Buy with the server's price or
 * offers a retry, and a Buy tap sends the purchase, whose result arrives in onPurchaseViatorOffer.
 * The fragment is subscribed to the Bus from showInfo until onStop, and again from each onStart.
 */
package com.ralbetor.ui.fragment.offer;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.viator.CalculatedPriceEntity;
import com.ralbetor.api.entities.viator.ViatorAgeBandEntity;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.api.exception.ErrorException;
import com.ralbetor.data.collection.PaymentMethodsCollection;
import com.ralbetor.data.collection.ViatorCollection;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.dialog.DialogBuilder;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.ui.widget.DescriptionTextView;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class ViatorOrderSummaryFragment extends BaseToolbarFragment
    implements View.OnClickListener, BusResultReceiver {

  /**
   * Views are looked up once per onCreateView and reached through this holder by every handler
   * below.
   */
  private ViewHolder mViewHolder;
  private String mCode;
  /**
   * Read from the "buy_offer_info" intent extra; supplies the offer, date, age counts and local
   * total, and receives the payment method just before the purchase is sent.
   */
  private BuyOfferInfo mBuyOfferInfo;
  /**
   * Created once per view and reused for every purchase attempt; onPurchaseViatorOffer dismisses
   * it when the result comes back.
   */
  private ProgressDialogFragment mProgressDlg;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_viator_order_summary, container, false);
    mViewHolder = new ViewHolder(root);
    // showInfo removes this listener again, and only onCalculatePrice restores it, once a price
    // came back OK.
    mViewHolder.buy.setOnClickListener(this);
    // Up does not pop the back stack; it opens the guests info step explicitly with the current
    // order and then closes this activity.
    handleToolbar(mViewHolder.toolbar, new View.OnClickListener() {
      @Override public void onClick(View v) {
        IntentWrapper.openViatorGuestsInfo(getActivity(), getBuyOfferInfo().getViatorOfferCode(),
            getBuyOfferInfo());
        getActivity().supportFinishAfterTransition();
      }
    });

    mCode = getActivity().getIntent().getStringExtra("code");
    // showInfo, called just below, dereferences this object and its offer, so both must be present
    // in the intent.
    mBuyOfferInfo = getActivity().getIntent().getParcelableExtra("buy_offer_info");

    mProgressDlg = new ProgressDialogFragment();
    showInfo();

    return root;
  }

  private void showInfo() {
    ViatorOffer offer = mBuyOfferInfo.getViatorOffer();
    // Picasso loads the thumbnail asynchronously into the image view.
    Picasso.with(getActivity()).load(offer.getThumbnailURL()).into(mViewHolder.image);
    mViewHolder.name.setText(offer.getTitle());
    mViewHolder.date.setText(mBuyOfferInfo.getBuyDate());
    mViewHolder.description.setText(offer.getShortDescription());
    mViewHolder.productCode.setText(offer.getCode());
    // Both price fields first get the local total with two decimals after the currency code, for
    // example 12.5 becomes the code followed by 12.50 (separator per default locale), but their
    // containers are hidden below until onCalculatePrice overwrites the text.
    mViewHolder.price.setText(offer.getCurrencyCode() + String.format("%.2f", mBuyOfferInfo.getTotalSum()));
    mViewHolder.totalPrice.setText(offer.getCurrencyCode() + String.format("%.2f", mBuyOfferInfo.getTotalSum()));

    // The answer comes back in onCalculatePrice, which hides the spinner set up below.
    // Subscribed before sending, so a quick result is not missed; onStart keeps it.
    Bus.subscribe(this);
    BusEventWrapper.sendEventCalculatePrice(mBuyOfferInfo);
    mViewHolder.progress.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
    mViewHolder.progressContainer.setVisibility(View.VISIBLE);

    // Prices stay hidden until the server confirms them.
    mViewHolder.priceContainer.setVisibility(View.GONE);
    mViewHolder.totalPriceContainer.setVisibility(View.GONE);
    // Buy is dimmed and ignores taps so no purchase can start before a price has been calculated.
    mViewHolder.buy.setAlpha(0.5f);
    mViewHolder.buy.setOnClickListener(null);

    String travelers = "";
    // Each age band with a nonzero count becomes the count followed by the band description, with
    // "s" added when the count is above one, and the pieces are joined with ", ". For counts of 2
    // and 1 in two bands, only the first piece gets the "s". Order follows the map's iteration.
    for (Map.Entry<Integer, Integer> entry : mBuyOfferInfo.getAgeCounts().entrySet()) {
      int count = entry.getValue();
      if (count == 0) {
        continue;
      }
      String band = "";
      int bandId = entry.getKey();
      // The offer view is looked up from the collection on every entry; it must already be cached
      // there for this offer code.
      ViatorViewEntity offerEntity =
          ViatorCollection.getInstance().getViatorOfferView(offer.getCode());
      // If no band id matches, the description stays empty and only the count is shown; if several
      // match, the last one wins.
      for (ViatorAgeBandEntity bandEntity : offerEntity.ageBands) {
        if (bandEntity.bandId == bandId) {
          band = bandEntity.description;
        }
      }

      String bandString = "";
      if (count > 1) {
        bandString = String.valueOf(count) + "" + band + "s";
      } else {
        bandString = String.valueOf(count) + "" + band;
      }
      if (TextUtils.isEmpty(travelers)) {
        travelers = bandString;
      } else {
        travelers += ", " + bandString;
      }
    }
    mViewHolder.travelers.setText(travelers);
  }

  private class ViewHolder {
    private final Toolbar toolbar;
    private final View buy;
    private final ImageView image;
    private final CustomTextView name;
    private final CustomTextView date;
    private final DescriptionTextView description;
    private final CustomTextView productCode;
    private final CustomTextView travelers;
    private final CustomTextView price;
    private final CustomTextView totalPrice;
    private final ImageView progress;
    private final View progressContainer;
    private final View priceContainer;
    private final View totalPriceContainer;

    public ViewHolder(View root) {
      toolbar = (Toolbar) root.findViewById(R.id.toolbar);
      buy = root.findViewById(R.id.buy_container);
      image = (ImageView) root.findViewById(R.id.image);
      name = (CustomTextView) root.findViewById(R.id.name);
      date = (CustomTextView) root.findViewById(R.id.date);
      description = (DescriptionTextView) root.findViewById(R.id.description);
      productCode = (CustomTextView) root.findViewById(R.id.product_code);
      travelers = (CustomTextView) root.findViewById(R.id.travelers);
      price = (CustomTextView) root.findViewById(R.id.price);
      totalPrice = (CustomTextView) root.findViewById(R.id.total_price);
      progress = (ImageView) root.findViewById(R.id.progress);
      progressContainer = root.findViewById(R.id.progress_container);
      priceContainer = root.findViewById(R.id.price_title_container);
      totalPriceContainer = root.findViewById(R.id.total_price_container);
    }
  }

  /**
   * Resubscribes after each onStop, so results are received again when the screen returns.
   */
  @Override public void onStart() {
    super.onStart();
    Bus.subscribe(this);
  }

  @Override public void onStop() {
    super.onStop();
    Bus.unSubscribe(this);
  }

  public BuyOfferInfo getBuyOfferInfo() {
    return mBuyOfferInfo;
  }

  /**
   * Handles the CALCULATE_PRICE result sent by showInfo or by the retry below.
   */
  @BusEvent.EventTakerResult("CALCULATE_PRICE") public void onCalculatePrice(
      BusEvent busEvent) {

    // Stops the rotation started in showInfo or in the retry before hiding the spinner.
    mViewHolder.progress.getAnimation().reset();
    mViewHolder.progress.setVisibility(View.GONE);
    mViewHolder.progressContainer.setVisibility(View.GONE);
    if (busEvent.resultCode == Activity.RESULT_OK) {
      mViewHolder.buy.setAlpha(1.0f);
      mViewHolder.buy.setOnClickListener(this);
      mViewHolder.totalPriceContainer.setVisibility(View.VISIBLE);
      mViewHolder.priceContainer.setVisibility(View.VISIBLE);
      // The server's formatted price replaces the local total in both fields.
      CalculatedPriceEntity priceEntity = busEvent.bundleOutput.getParcelable("price");
      mViewHolder.price.setText(priceEntity.itineraryNewPriceFormatted);
      mViewHolder.totalPrice.setText(priceEntity.itineraryNewPriceFormatted);
    } else {
      // On failure Buy stays disabled. The dialog's button restarts the spinner and resends the
      // same request, so each retry lands back in this method.
      ErrorException exception = (ErrorException) busEvent.bundleOutput.getSerializable("exception");
      DialogBuilder.showErrorDialog(getFragmentManager(), R.string.exception_viator_calculate_price,
          exception, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              mViewHolder.progress.setVisibility(View.VISIBLE);
              mViewHolder.progress.setAnimation(
                  AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
              mViewHolder.progressContainer.setVisibility(View.VISIBLE);
              BusEventWrapper.sendEventCalculatePrice(mBuyOfferInfo);
            }
          });
    }
  }

  /**
   * Handles the result of the purchase sent from onClick; success only shows a toast and the
   * screen stays open.
   */
  @BusEvent.EventTakerResult("PURCHASE_VIATOR_OFFER") public void onPurchaseViatorOffer(
      BusEvent busEvent) {

    if (mProgressDlg != null) {
      mProgressDlg.dismiss();
    }

    if (busEvent.resultCode == Activity.RESULT_OK) {
      Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
    } else {
      ErrorException exception = (ErrorException) busEvent.bundleOutput.getSerializable("exception");
      DialogBuilder.showErrorDialog(getFragmentManager(), R.string.exception_viator_purchase,
          exception);
    }
  }

  @Override public void onClick(View v) {

    if (v.getId() == mViewHolder.buy.getId()) {
      // Without a stored payment method the tap does nothing and gives no feedback.
      if (PaymentMethodsCollection.getInstance().isHasPaymentMethod()) {
        mBuyOfferInfo.setPaymentMethod(
            PaymentMethodsCollection.getInstance().getExistPaymentMethod());
        // The progress dialog is shown before sending, so it covers the whole wait until
        // onPurchaseViatorOffer dismisses it.
        mProgressDlg.setMessage(R.string.viator_purchasing).show(getActivity().getSupportFragmentManager(), null);
        BusEventWrapper.sendEventPurchaseViatorOffer(mBuyOfferInfo);
      }
    }
  }
}
