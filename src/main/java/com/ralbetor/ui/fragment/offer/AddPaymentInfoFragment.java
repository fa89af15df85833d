/*
 * Lets the user pick, add or delete a stored payment card and, when an offer was passed in the
 * arguments, buy that offer with the chosen card. Requests go out as bus events through
 * BusEventWrapper, and their answers arrive at the methods tagged EventTakerResult, which refresh
 * the card list or show a toast or dialog. The fragment subscribes to the bus in onCreateView and
 * onStart and unsubscribes in onStop. The offer, selected counts and total are read once from the
 * arguments and are used only for the purchase step.
 */
package com.ralbetor.ui.fragment.offer;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.api.entities.PaymentMethod;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.adapter.PaymentMethodsAdapter;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogBuilder;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.CustomTextView;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddPaymentInfoFragment extends BaseToolbarFragment implements View.OnClickListener, BusResultReceiver,
        PaymentMethodsAdapter.Listener {
    /**
     * Logging is on only when the global Settings.LOG flag is on; the extra true term leaves that
     * flag's value unchanged.
     */
    private static final boolean LOG = Settings.LOG && true;
    private static final String TAG = AddPaymentInfoFragment.class.getSimpleName();

    private ItemHolder mItemHolder;
    private PaymentMethodsAdapter mAdapter;
    private ProgressDialogFragment mProgressDlg;

    private Offer mOffer;
    /**
     * Replaced in onCreateView by the "hash_map" argument and sent unchanged with the purchase
     * request.
     */
    private HashMap<Long, Integer> mSelectedCountMap = new HashMap<>();
    private String mTotal;

    /**
     * Request code for the card scanner activity started in openCardIOActivity.
     */
    private static final int MY_SCAN_REQUEST_CODE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_payment_info, container, false);
        mItemHolder = new ItemHolder(view);
        mItemHolder.scanYourCard.setOnClickListener(this);
        mItemHolder.addCard.setOnClickListener(this);
        mItemHolder.addCardManually.setOnClickListener(this);
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        activity.setSupportActionBar(mItemHolder.toolbar);
        activity.getSupportActionBar().setTitle(null);
        handleToolbar(mItemHolder.toolbar);
        mItemHolder.expDate.addTextChangedListener(DATE_TEXT_WATCHER);
        mItemHolder.number.addTextChangedListener(CARD_TEXT_WATCHER);
        // When "entity" holds no offer, the title switches to the payment-method string and
        // tapping a card does nothing, so the screen only manages cards.
        mOffer = getArguments().getParcelable("entity");
        mSelectedCountMap = (HashMap)getArguments().getSerializable("hash_map");
        mTotal = getArguments().getString("total");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mItemHolder.recyclerView.setLayoutManager(llm);
        mAdapter = new PaymentMethodsAdapter(this);
        mItemHolder.recyclerView.setAdapter(mAdapter);
        mProgressDlg = new ProgressDialogFragment();
        if (mOffer == null) {
            mItemHolder.title.setText(R.string.payment_method);
        }

        // Done on the name field just hides the keyboard; returning false for other actions leaves
        // them to the default handling.
        mItemHolder.name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyBoard(AddPaymentInfoFragment.this.getActivity());
                    return true;
                } else
                    return false;
            }
        });

        // Subscribed before sending, so a quick result is not missed; onStart keeps it.
        Bus.subscribe(this);
        // Sends the card list request and starts the spinner; onGetCardList stops it when the
        // answer arrives.
        loadCards();

        return view;
    }

    /**
     * Looks up each view the fragment uses once, right after the layout is inflated.
     */
    private class ItemHolder {
        public final View scanYourCard;

        public final View addCard;
        public final View addCardManuallyData;
        public final View addCardManually;
        public final View infoContainer;

        public final EditText number;
        public final EditText name;
        public final EditText cvc;
        public final EditText expDate;

        public final Toolbar toolbar;
        public final CustomTextView title;

        public final RecyclerView recyclerView;

        public final ImageView progress;
        public ItemHolder(View root) {
            this.scanYourCard = root.findViewById(R.id.scan_card);

            this.addCardManuallyData = root.findViewById(R.id.add_card_manually_data);
            this.addCardManually = root.findViewById(R.id.add_card_manually);
            this.infoContainer = root.findViewById(R.id.info_container);
            this.addCard = root.findViewById(R.id.add_card);

            this.number = (EditText)root.findViewById(R.id.credit_card_number);
            this.name = (EditText)root.findViewById(R.id.credit_card_name);
            this.cvc = (EditText)root.findViewById(R.id.cvc);
            this.expDate = (EditText)root.findViewById(R.id.expires_date);

            this.toolbar = (Toolbar)root.findViewById(R.id.toolbar);
            this.title = (CustomTextView)root.findViewById(R.id.title);

            this.recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);

            this.progress = (ImageView)root.findViewById(R.id.progress);
        }
    }

    private final TextWatcher DATE_TEXT_WATCHER = new TextWatcher() {
        // Placeholder for positions not yet typed: with one digit typed, "1" plus "MYY" gives
        // "1MYY", shown as "1M/YY".
        private String ddmmyyyy = "MMYY";
        private Calendar cal = Calendar.getInstance();
        // Last text this watcher wrote; comparing against it keeps the setText below from
        // reformatting its own output.
        private String current = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The setText at the end fires this callback again with text equal to current, and
            // this check skips it, so the watcher does not loop.
            if (!s.toString().equals(current)) {
                // Digits only. Only the first four are used below, so extra typed
                // digits are dropped.
                String digits = s.toString().replaceAll("[^\\d]", "");
                // Digits of the previous formatted text, with placeholder letters and the slash
                // stripped, so "12/YY" gives "12".
                String currentDigits = this.current.replaceAll("[^\\d.]", "");

                // The cursor goes after the typed digits plus one per separator before it: the
                // loop adds one when there are at least two digits and one more at four, so two
                // digits put it at 3, just after "12/".
                int selection = digits.length();

                int count2 = digits.length();
                for (int i = 2; i <= count2 && i < 6; i += 2) {
                    selection++;
                }

                // Unchanged digits mean only a non-digit changed, such as a backspace over the
                // slash: "12/YY" becomes "12YY" with the same digits "12", so the cursor steps
                // back from 3 to 2 and the slash is drawn again.
                if (digits.equals(currentDigits)) {
                    selection--;
                }

                // With fewer than four digits the rest comes from the placeholder, so the field
                // always holds five characters in MM/YY form.
                if (digits.length() < 4) {
                    digits += ddmmyyyy.substring(digits.length());
                } else {
                    int mm = Integer.parseInt(digits.substring(0, 2));
                    int yy = Integer.parseInt(digits.substring(2, 4));

                    // The month is capped at 12 and the year raised to at least 17: "1399" becomes
                    // "12/99", and "0516" becomes "05/17".
                    if (mm > 12) {
                        mm = 12;
                    }

                    cal.set(Calendar.MONTH, mm - 1);

                    if (yy < 17) {
                        yy = 17;
                    }

                    cal.set(Calendar.YEAR, yy);
                    digits = String.format("%02d%02d", mm, yy);
                }
                current = String.format("%s/%s", digits.substring(0, 2), digits.substring(2, 4));


                // The cursor is kept between 0 and the text length so setSelection never receives
                // an out-of-range index.
                if (selection < 0) {
                    selection = 0;
                }

                mItemHolder.expDate.setText(current);
                mItemHolder.expDate.setSelection(selection < current.length() ? selection : current.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Groups a typed card number into blocks of four by putting a space before each character that
     * lands in a separator slot.
     */
    private final TextWatcher CARD_TEXT_WATCHER = new TextWatcher() {

        private static final char space = ' ';

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            if (s.length() > 0 && (s.length() % 5) == 0) {
                // When a backspace leaves a trailing separator at a length that is a multiple of
                // five, as in "1234 " after deleting from "1234 5", the space is removed and
                // "1234" remains.
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // Insert char where needed.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                // A digit in a separator slot gets a space inserted before it: typing "5" after
                // "1234" gives "12345", which becomes "1234 5". The insert fires afterTextChanged
                // again, but the new length is not a multiple of five, so nothing more changes.
                char c = s.charAt(s.length() - 1);
                // Only if its a digit where there should be a space we insert a space
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }
    };

    /**
     * Returns true only if camera access is already granted; otherwise it asks for access through
     * the activity and returns false, so this tap does not open the scanner.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Starts the card.io scanner requiring an expiry date but no CVV or postal code, with manual
     * entry left available; its answer comes back under MY_SCAN_REQUEST_CODE.
     */
    public void openCardIOActivity() {
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so each of the three buttons needs its own id in the layout.
        if (view.getId() == mItemHolder.scanYourCard.getId()) {
            if (checkPermission()) {
                openCardIOActivity();
            }

        } else if (view.getId() == mItemHolder.addCard.getId()) {
            // Field text is sent as shown, including the spaces from CARD_TEXT_WATCHER and the
            // slash or placeholder letters from DATE_TEXT_WATCHER.
            String cardNumber = this.mItemHolder.number.getText().toString();
            String cardName = this.mItemHolder.name.getText().toString();
            String cvc = this.mItemHolder.cvc.getText().toString();
            String expiryDate = this.mItemHolder.expDate.getText().toString();

            // This progress dialog stays up until onAddCard or onStop dismisses it.
            mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
            BusEventWrapper.sendEventAddCard(cardNumber, cardName, cvc, expiryDate, "");

        } else if (view.getId() == mItemHolder.addCardManually.getId()) {
            if (this.mItemHolder.infoContainer.getVisibility() == View.VISIBLE) {
                this.mItemHolder.infoContainer.setVisibility(View.GONE);
            } else {
                this.mItemHolder.infoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    // region Lifecycle

    @Override public void onStart() {
        super.onStart();
        Bus.subscribe(this);
        if(LOG) Logger.d(TAG, "onStart");
    }

    @Override public void onStop() {
        super.onStop();
        // Pairs with the subscribe in onStart. The open progress dialog is also dismissed so a
        // spinner from a pending add, delete or purchase does not stay on screen.
        Bus.unSubscribe(this);
        if(LOG) Logger.d(TAG, "onStop");
        if(mProgressDlg != null && !mProgressDlg.isDetached()) { mProgressDlg.dismiss(); }
    }

    // endregion Lifecycle

    // #region Progress
    public void loadCards() {
        // The rotation animation set here is what finishLoadCard later resets, so each
        // finishLoadCard call must follow a loadCards call.
        BusEventWrapper.sendEventGetCardList();
        mItemHolder.progress.setImageResource(R.drawable.ic_loader);
        mItemHolder.progress.setVisibility(View.VISIBLE);
        mItemHolder.progress.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
        mItemHolder.recyclerView.setVisibility(View.GONE);
    }

    public void finishLoadCard() {
        mItemHolder.progress.setImageDrawable(null);
        // Relies on the rotation animation that loadCards attached to the progress view.
        mItemHolder.progress.getAnimation().reset();
        mItemHolder.progress.setVisibility(View.GONE);
        mItemHolder.recyclerView.setVisibility(View.VISIBLE);
    }
    // #endregion Progress

    // region Bus Actions

    @BusEvent.EventTakerResult("ADD_CARD")
    public void onAddCard(BusEvent event) {
        if(mProgressDlg != null) { mProgressDlg.dismiss(); }

        // On success the manual form is hidden and the list reloaded so the new card appears; on
        // failure the alert shows the exception stored under "exception" in the result bundle.
        if(event.resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), R.string.payment_add_success, Toast.LENGTH_SHORT).show();
            this.mItemHolder.infoContainer.setVisibility(View.GONE);
            loadCards();
        } else {
            // show error
            AlertDialogFragment alert = new AlertDialogFragment();
            alert.setTitle(getString(R.string.error));
            alert.setErrorMessage(getString(R.string.payment_add_error),
                    (Exception)event.bundleOutput.getSerializable("exception"));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show(getFragmentManager(), null);
        }
    }

    /**
     * Request code sent with the camera permission request in checkPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_PERMISSION = 5002;

    public void setCardNumber(String cardNumber) {
        this.mItemHolder.number.setText(cardNumber);
    }

    public void setCVC(String cvc) {
        this.mItemHolder.cvc.setText(cvc);
    }

    /**
     * The text passes through DATE_TEXT_WATCHER, so "1225" is shown as "12/25".
     */
    public void setExpDate(String date) {
        this.mItemHolder.expDate.setText(date);
    }

    public void showInfoContainer() {
        // Does nothing when the views have not been created yet.
        if(this.mItemHolder != null) {
            if(this.mItemHolder.infoContainer.getVisibility() != View.VISIBLE) {
                this.mItemHolder.infoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @BusEvent.EventTakerResult("GET_CARD_LIST")
    public void onGetCardList(BusEvent event) {
        // The spinner is removed whatever the result; after a failure the list keeps its previous
        // contents.
        finishLoadCard();

        if(event.resultCode == Activity.RESULT_OK) {
            ArrayList<PaymentMethod> aryUserBills = event.bundleOutput.getParcelableArrayList("array");
            this.mAdapter.updateData(aryUserBills);
            // An empty card list opens the manual form so the user can add a card straight away.
            if (aryUserBills.size() == 0) {
                showInfoContainer();
            }
        }
    }

    @BusEvent.EventTakerResult("PURCHASE_OFFER")
    public void onPurchaseOffer(BusEvent event) {
        if(mProgressDlg != null) mProgressDlg.dismiss();

        // The OK button of the success dialog returns RESULT_OK to the calling activity and closes
        // it.
        if(event.resultCode == Activity.RESULT_OK) {

            AlertDialogFragment alert = new AlertDialogFragment();
            alert.setTitle(getString(R.string.payment_success_title));
            alert.setMessage(getString(R.string.payment_success_message));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                    getActivity().finish();
                }
            });
            alert.show(getFragmentManager(), null);
        } else {
            // show error
            Exception exception = (Exception)event.bundleOutput.getSerializable("exception");
            DialogBuilder.showErrorDialog(getFragmentManager(), R.string.payment_purchase_error, exception);
        }
    }

    @BusEvent.EventTakerResult("DELETE_CARD")
    public void onDeleteCard(BusEvent event) {
        if(mProgressDlg != null) { mProgressDlg.dismiss(); }

        // A successful delete reloads the list so the removed card disappears.
        if(event.resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
            loadCards();
        } else {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    // endregion Bus Actions

    // region Adapter

    @Override
    public void onPaymentMethodClicked(final PaymentMethod paymentMethod) {
        // Without an offer there is nothing to buy, so tapping a card does nothing.
        if (mOffer == null) {
            return;
        }
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.setTitle(getString(R.string.payment_confirm_purchase_title));
        // The message gets the offer name, the total string from the arguments, and the card type
        // and number joined by a space.
        alert.setMessage(getString(R.string.payment_confirm_purchase_message, mOffer.getName(), mTotal,
                paymentMethod.cardType + " " + paymentMethod.cardNumber));
        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
                // Sends the chosen card id with the selected counts; onPurchaseOffer dismisses the
                // progress dialog and handles the result.
                BusEventWrapper.sendEventPurchaseOffer(paymentMethod.id, mSelectedCountMap);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.setCancelable(true);
        alert.show(getFragmentManager(), null);
    }

    @Override
    public void onPaymentMethodDeleteClicked(final PaymentMethod paymentMethod) {
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.setTitle(getString(R.string.payment_delete_card_title));
        alert.setMessage(getString(R.string.payment_delete_card_message,
                paymentMethod.cardType, paymentMethod.cardNumber));
        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
                // The delete request goes out only after confirmation, and onDeleteCard handles
                // the result.
                BusEventWrapper.sendEventDeleteCard(paymentMethod.id);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.setCancelable(true);
        alert.show(getFragmentManager(), null);
    }

    // endregion Adapter

}
