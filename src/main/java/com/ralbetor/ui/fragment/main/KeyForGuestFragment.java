/*
 * Drives a screen where the user enters up to five guest phone numbers, each paired with a country
 * dial code, and sends a key request for a reservation. Country and contact pickers are started on
 * the host activity, and the public updateCountry and updatePhoneNumber methods take such picked
 * values into the five parallel rows held by ItemHolder. Country lookups and the key request
 * itself go out as Bus events, and the matching result handlers fill rows or report the outcome.
 * mCanFindCurrentCountry gates automatic country detection so that it does not overwrite a country
 * or contact the user picked by hand.
 */
package com.ralbetor.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.dialog.SelectReservationDialog;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.ChooseCountryView;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces itself, so onClick, onTouch and onFocusChange must tell their
 * sources apart by comparing views or view ids held in mItemHolder.
 */
public class KeyForGuestFragment extends BaseToolbarFragment implements View.OnClickListener,
  View.OnTouchListener, BusResultReceiver, View.OnFocusChangeListener {

  private static final String TAG = "KeyForGuestFragment";

  /**
   * Holds the views of the current layout; it is replaced on each onCreateView, so handlers always
   * act on the latest view tree.
   */
  private ItemHolder mItemHolder;
  /**
   * Created once per view and reused for every request; onRequestKeys dismisses it when the result
   * arrives.
   */
  private ProgressDialogFragment mProgressDlg;
  /**
   * Set in onAttach from the host activity; every navigation (main screen, bookings) goes through
   * it.
   */
  private Listener mListener;
  /**
   * True lets onHiddenChanged ask for the current country and lets onFindCurrentCountry apply it;
   * pickers set it false, and the toolbar action sets it back to true.
   */
  private boolean mCanFindCurrentCountry = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (Settings.LOG) Logger.d(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_key_for_guest, container, false);

    // Subscribing here pairs with the unsubscribe in onDestroyView, so result events are delivered
    // only while this view exists.
    Bus.subscribe(this);

    mItemHolder = new ItemHolder(view);

    // The toolbar action re-enables automatic country detection before leaving, so the next time
    // the screen is shown it may locate the country again.
    handleToolbar(mItemHolder.toolbar, new View.OnClickListener() {
      @Override public void onClick(View v) {
        setCanFindCurrentCountry(true);
        mListener.goToMainScreen();
      }
    });

    // The shadow view only hides the keyboard; onTouch returns false so the touch still reaches
    // other handlers.
    mItemHolder.shadow.setOnTouchListener(this);

    mItemHolder.requestKeys.setOnClickListener(this);
    mItemHolder.findBookings.setOnClickListener(this);

    mProgressDlg = new ProgressDialogFragment();

    // Focus, editor and text listeners are attached one second after the view is built, so focus
    // or typing in that first second does not trigger configEditTexts.
    new Handler().postDelayed(() -> {
      for (EditText et : mItemHolder.getAllEditTexts()) {
        et.setOnFocusChangeListener(this);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the default editor action (such as moving to the next field)
            // to run after the rows are reconfigured.
            mItemHolder.configEditTexts();
            return false;
          }
        });

        et.addTextChangedListener(new TextWatcher() {
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a field becoming empty reconfigures rows here; growth of the visible rows
            // happens on focus or editor action instead.
            if (s.length() == 0) {
              mItemHolder.configEditTexts();
            }
          }

          @Override public void afterTextChanged(Editable s) {
          }
        });
      }
    }, 1000);

    for (ChooseCountryView selectCountryView : mItemHolder.getAllSelectCountries()) {
      selectCountryView.setOnClickListener(this);
    }

    for (View selectPhone : mItemHolder.getAllSelectPhones()) {
      selectPhone.setOnClickListener(this);
    }

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (Settings.LOG) Logger.d(TAG, "onAttach");
    Bus.unSubscribe(this);
  }

  /**
   * Throws at attach time when the host does not implement Listener, so mListener is never null
   * while the fragment is attached.
   */
  @Override public final void onAttach(Activity activity) {
    super.onAttach(activity);
    if (Settings.LOG) Logger.d(TAG, "onAttach");

    if (activity instanceof Listener) {
      mListener = (Listener) activity;
    } else {
      throw new RuntimeException("activity isn't implement Listener interface");
    }
  }

  /**
   * Sends a synthetic down and up touch at the field's local point (0,0) with the current uptime;
   * any exception is swallowed, so a failing field does not stop the loop in onClick.
   */
  private void hideKeyboard(EditText editText) {
    try {
      long upTime = SystemClock.uptimeMillis();
      MotionEvent downEvent =
        MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
      editText.dispatchTouchEvent(downEvent);
      MotionEvent upEvent = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, 0, 0, 0);
      editText.dispatchTouchEvent(upEvent);
    } catch (Exception e) {
    }
  }

  @Override public void onClick(View v) {
    // findBookings is matched by id while requestKeys is matched by reference; both point at views
    // held in mItemHolder.
    if (v.getId() == mItemHolder.findBookings.getId()) {
      GoogleAnalyticsHelper.getInstance().sendRequestKeys("open_bookings");
      mListener.openFragment(20001);
    } else if (v == mItemHolder.requestKeys) {
      // Every field gets the synthetic tap before validation, even when the request then stops
      // early.
      for (EditText et : mItemHolder.getAllEditTexts()) {
        hideKeyboard(et);
      }

      // check tel
      if (TextUtils.isEmpty(mItemHolder.getText())) {
        return;
      }
      final Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();

      List<Reservation> list =
        RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations();
      // When the list holds other than exactly one reservation, the user picks one in a dialog and
      // the request carries that choice; with a null list or a single entry, the runtime's current
      // reservation is used instead.
      if (list != null && list.size() != 1) {
        DialogManager.showSelectReservationDialog(getActivity(), list,
          new SelectReservationDialog.SelectListener() {
            @Override public void onSelectReservation(Reservation res) {
              GoogleAnalyticsHelper.getInstance().sendRequestKeys("request_keys");
              // The number string is read again inside the callback, so edits made while the
              // dialog is open are included.
              BusEventWrapper.sendEventRequestKeys(res, mItemHolder.getText());
              // The progress dialog is shown only after the event is sent; onRequestKeys dismisses
              // it.
              mProgressDlg.setMessage(R.string.wait_progress_text)
                .show(getActivity().getSupportFragmentManager(), null);
            }
          });
      } else {
        GoogleAnalyticsHelper.getInstance().sendRequestKeys("request_keys");
        BusEventWrapper.sendEventRequestKeys(reservation, mItemHolder.getText());
        mProgressDlg.setMessage(R.string.wait_progress_text)
          .show(getActivity().getSupportFragmentManager(), null);
      }
    } else if (v.getId() == mItemHolder.selectCountry1.getId()) {
      openSelectCountry(ExtraParams.SELECT_COUNTRY_CODE_REQUEST_1);
    } else if (v.getId() == mItemHolder.selectCountry2.getId()) {
      openSelectCountry(ExtraParams.SELECT_COUNTRY_CODE_REQUEST_2);
    } else if (v.getId() == mItemHolder.selectCountry3.getId()) {
      openSelectCountry(ExtraParams.SELECT_COUNTRY_CODE_REQUEST_3);
    } else if (v.getId() == mItemHolder.selectCountry4.getId()) {
      openSelectCountry(ExtraParams.SELECT_COUNTRY_CODE_REQUEST_4);
    } else if (v.getId() == mItemHolder.selectCountry5.getId()) {
      openSelectCountry(ExtraParams.SELECT_COUNTRY_CODE_REQUEST_5);
    } else if (v.getId() == mItemHolder.selectPhone1.getId()) {
      openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_1, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_1);
    } else if (v.getId() == mItemHolder.selectPhone2.getId()) {
      openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_2, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_2);
    } else if (v.getId() == mItemHolder.selectPhone3.getId()) {
      openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_3, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_3);
    } else if (v.getId() == mItemHolder.selectPhone4.getId()) {
      openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_4, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_4);
    } else if (v.getId() == mItemHolder.selectPhone5.getId()) {
      openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_5, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_5);
    }
  }

  /**
   * Validates a picked number before the country lookup: an empty number and a number not starting
   * with "+" each show their own error dialog and stop. A number that passes is sent with its
   * requestCode, which comes back as "request_key" in onFindCountryForPhoneNumber.
   */
  public void updatePhoneNumber(int requestCode, String selectedPhoneNumber) {
    // Check phone number
    if (TextUtils.isEmpty(selectedPhoneNumber)) {
      showDialog(R.string.request_keys_error_dialog_message_1);
      return;
    }

    // Check phone number format
    if (!selectedPhoneNumber.startsWith("+")) {
      showDialog(R.string.request_keys_error_dialog_message_2);
      return;
    }

    BusEventWrapper.sendEventFindCountryForPhoneNumber(requestCode, selectedPhoneNumber);
  }

  /**
   * Builds a cancelable alert with a fixed error title, the given message and a single OK button
   * that has no click action.
   */
  private void showDialog(@StringRes int message) {
    AlertDialogFragment dlg = new AlertDialogFragment();
    dlg.setTitle(getString(R.string.request_keys_error_dialog_title));
    dlg.setMessage(getString(message));
    dlg.setCancelable(true);
    dlg.setPositiveButton(getString(R.string.ok), null);
    dlg.show(getFragmentManager(), null);
  }

  /**
   * Disables automatic country detection first so a late FIND_CURRENT_COUNTRY result cannot
   * replace the country being picked. The activity is started from the host activity, so the
   * result arrives in the host's onActivityResult with this requestCode.
   */
  private void openSelectCountry(int requestCode) {
    setCanFindCurrentCountry(false);
    GoogleAnalyticsHelper.getInstance().sendRequestKeys("open_select_country");
    Intent intent = new Intent(getActivity(), CountryListActivity.class);
    getActivity().startActivityForResult(intent, requestCode);
  }

  /**
   * When READ_CONTACTS is not granted, the permission is requested with the slot's own request
   * code and false is returned, so openSelectPhone does not launch the picker on this click.
   */
  private boolean checkPermission(int requestCode) {
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
      PackageManager.PERMISSION_GRANTED) {
      // Permission is not granted
      ActivityCompat.requestPermissions(getActivity(),
        new String[] { Manifest.permission.READ_CONTACTS }, requestCode);
      return false;
    }

    return true;
  }

  /**
   * Launches the contacts picker for one slot only when the permission is already granted; like
   * openSelectCountry, it clears mCanFindCurrentCountry and lets the host activity receive the
   * result.
   */
  public void openSelectPhone(int requestCode, int permissionRequestCode) {
    if (checkPermission(permissionRequestCode)) {
      setCanFindCurrentCountry(false);

      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setType("vnd.android.cursor.dir/contact");
      getActivity().startActivityForResult(intent, requestCode);
    }
  }

  /**
   * A null country is ignored. An unknown requestCode updates no row directly, but
   * updateCountryNext still runs with it.
   */
  public void updateCountry(int requestCode, Country selectedCountry) {
    if (Settings.LOG) {
      Logger.d(TAG, "updateCountry requestCode=" + requestCode + "  country=" + selectedCountry);
    }
    if (selectedCountry == null) return;

    ChooseCountryView chooseCountryView = null;

    if (requestCode == ExtraParams.SELECT_COUNTRY_CODE_REQUEST_1) {
      chooseCountryView = mItemHolder.selectCountry1;
    } else if (requestCode == ExtraParams.SELECT_COUNTRY_CODE_REQUEST_2) {
      chooseCountryView = mItemHolder.selectCountry2;
    } else if (requestCode == ExtraParams.SELECT_COUNTRY_CODE_REQUEST_3) {
      chooseCountryView = mItemHolder.selectCountry3;
    } else if (requestCode == ExtraParams.SELECT_COUNTRY_CODE_REQUEST_4) {
      chooseCountryView = mItemHolder.selectCountry4;
    } else if (requestCode == ExtraParams.SELECT_COUNTRY_CODE_REQUEST_5) {
      chooseCountryView = mItemHolder.selectCountry5;
    }

    if (chooseCountryView != null) chooseCountryView.updateCountry(selectedCountry);

    // After setting the chosen row, the same country is also offered to the rows that
    // updateCountryNext selects.
    updateCountryNext(requestCode, selectedCountry);
  }

  /**
   * Sets a row's country only when that row's number field is empty, so rows the user already
   * filled keep their country. An out-of-range index or any other exception is swallowed.
   */
  private void updateCountryIfCan(int index, Country selectedCountry) {
    try {
      EditText et = mItemHolder.getAllEditTexts().get(index);
      if (et.getText().toString().isEmpty()) {
        ChooseCountryView selectCountry = mItemHolder.getAllSelectCountries().get(index);
        selectCountry.updateCountry(selectedCountry);
      }
    } catch (Exception e) {
    }
  }

  /**
   * A slot is tried when requestCode is at most that slot's constant. With constants increasing
   * from slot 1 to slot 5, a pick for slot 3 reaches slots 3, 4 and 5, and each of them changes
   * only if its number field is empty.
   */
  public void updateCountryNext(int requestCode, Country selectedCountry) {
    if (Settings.LOG) {
      Logger.d(TAG, "updateCountryNext requestCode=" + requestCode + "  country=" + selectedCountry);
    }
    if (selectedCountry == null) return;

    if (requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_1) updateCountryIfCan(0, selectedCountry);
    if (requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_2) updateCountryIfCan(1, selectedCountry);
    if (requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_3) updateCountryIfCan(2, selectedCountry);
    if (requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_4) updateCountryIfCan(3, selectedCountry);
    if (requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_5) updateCountryIfCan(4, selectedCountry);
  }

  /**
   * Only the shadow view reacts; returning false leaves the touch unconsumed.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    if (v == mItemHolder.shadow) {
      KeyboardUtils.hideKeyBoard(getActivity());
    }
    return false;
  }

  /**
   * Rows are reconfigured when a field gains focus, not when it loses focus.
   */
  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      mItemHolder.configEditTexts();
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (Settings.LOG) Logger.d(TAG, "onStart");
  }

  @Override public void onStop() {
    super.onStop();
    if (Settings.LOG) Logger.d(TAG, "onStop");
  }

  public void setCanFindCurrentCountry(boolean canFindCurrentCountry) {
    mCanFindCurrentCountry = canFindCurrentCountry;
  }

  /**
   * Runs on both hide and show. While the flag is set it asks for the current country each time,
   * even when hiding, although onFindCurrentCountry ignores the result while hidden.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (hidden) {
      KeyboardUtils.hideKeyBoard(getActivity());
    }

    if (Settings.LOG) {
      Logger.d(TAG,
        "onHiddenChanged hidden=" + hidden + " mCanFindCurrentCountry=" + mCanFindCurrentCountry);
    }

    if (mCanFindCurrentCountry) {
      BusEventWrapper.sendEventFindCurrentCountry(true);
    }

    // With no current or upcoming reservations, the find panel replaces the request panel.
    List<Reservation> list =
      RuntimeStateManager.getInstance().getCurrentAndUpcomingReservations();
    if (list == null || list.size() == 0) {
      mItemHolder.find.setVisibility(View.VISIBLE);
      mItemHolder.request.setVisibility(View.GONE);
    } else {
      mItemHolder.find.setVisibility(View.GONE);
      mItemHolder.request.setVisibility(View.VISIBLE);
    }

    // On show, clearing comes before configEditTexts, so with all fields empty only the first row
    // stays visible and rows two to five are hidden.
    if (!hidden) {
      mItemHolder.clearAllEditTexts();
      mItemHolder.configEditTexts();
    }
  }

  /**
   * Ignored while hidden or after a contact or country pick, so a located country does not
   * replace a chosen one. The country is applied to all five slots.
   */
  @BusEvent.EventTakerResult("FIND_CURRENT_COUNTRY") public void onFindCurrentCountry(
    BusEvent event) {
    if (isHidden()) return;
    if (!mCanFindCurrentCountry) return;

    if (event.resultCode == Activity.RESULT_OK) {
      Bundle param = event.bundleOutput;
      Country country = param.getParcelable("country");
      if (country != null) {
        for (ChooseCountryView chooseCountryView : mItemHolder.getAllSelectCountries()) {
          chooseCountryView.updateCountry(country);
        }
      }
    }
  }

  /**
   * Fills the row named by "request_key" with the found country and the number stripped of that
   * country's dial code, then reveals the next row. Slot 5 has no next row. Because replace
   * removes every occurrence of the dial code, digits in the rest of the number that match it are
   * removed too. A non-OK result only shows a toast.
   */
  @BusEvent.EventTakerResult("FIND_COUNTRY_FOR_PHONE_NUMBER")
  public void onFindCountryForPhoneNumber(BusEvent event) {
    if (event.resultCode == Activity.RESULT_OK) {
      Bundle param = event.bundleOutput;
      Country country = param.getParcelable("country");
      String currPhoneNumber = param.getString("phone_number");
      int requestCode = param.getInt("request_key");
      currPhoneNumber = currPhoneNumber.replace(country.dialCode, "");
      if (Settings.LOG) {
        Logger.d(TAG,
          "onFindCountryForPhoneNumber country=" + country + "  currPhoneNumber=" + currPhoneNumber);
      }
      if (requestCode == ExtraParams.SELECT_PHONE_NUMBER_1) {
        mItemHolder.selectCountry1.updateCountry(country);
        mItemHolder.text1.setText(currPhoneNumber);
        mItemHolder.phone2.setVisibility(View.VISIBLE);
      } else if (requestCode == ExtraParams.SELECT_PHONE_NUMBER_2) {
        mItemHolder.selectCountry2.updateCountry(country);
        mItemHolder.text2.setText(currPhoneNumber);
        mItemHolder.phone3.setVisibility(View.VISIBLE);
      } else if (requestCode == ExtraParams.SELECT_PHONE_NUMBER_3) {
        mItemHolder.selectCountry3.updateCountry(country);
        mItemHolder.text3.setText(currPhoneNumber);
        mItemHolder.phone4.setVisibility(View.VISIBLE);
      } else if (requestCode == ExtraParams.SELECT_PHONE_NUMBER_4) {
        mItemHolder.selectCountry4.updateCountry(country);
        mItemHolder.text4.setText(currPhoneNumber);
        mItemHolder.phone5.setVisibility(View.VISIBLE);
      } else if (requestCode == ExtraParams.SELECT_PHONE_NUMBER_5) {
        mItemHolder.selectCountry5.updateCountry(country);
        mItemHolder.text5.setText(currPhoneNumber);
      }
    } else {
      Toast.makeText(getActivity(), R.string.request_keys_could_not_find_country,
        Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The progress dialog is dismissed before either outcome is shown. On success the host returns
   * to the main screen once the success dialog is dismissed. On failure the error text includes
   * the stored call center phone.
   */
  @BusEvent.EventTakerResult("REQUEST_KEYS") public void onRequestKeys(BusEvent event) {
    if (mProgressDlg != null) {
      mProgressDlg.dismiss();
    }
    if (event.resultCode == Activity.RESULT_OK) {
      DialogManager.showNotifyRequestKeysSuccess(getActivity(),
        new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            mListener.goToMainScreen();
          }
        });
    } else {
      String phone = MainPreferences.getCallCenterPhone();
      DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(),
        event, getResources().getString(R.string.error_can_not_request_keys, phone), null);
    }
  }

  /**
   * Must be implemented by the host activity, as checked in onAttach.
   */
  public interface Listener {
    void openFragment(int fragmentId);

    void goToMainScreen();
  }

  /**
   * Groups five parallel slots, each a number field, its row container, a country chooser and a
   * contact button. Every getAll list returns a new list in slot order, so index i refers to the
   * same slot across all of them.
   */
  private class ItemHolder {
    public final Toolbar toolbar;
    private final View shadow;
    private final View requestKeys;
    private final View request;
    private final View find;
    private final View findBookings;
    private final EditText text1;
    private final EditText text2;
    private final EditText text3;
    private final EditText text4;
    private final EditText text5;
    private final View phone1;
    private final View phone2;
    private final View phone3;
    private final View phone4;
    private final View phone5;
    private final ChooseCountryView selectCountry1;
    private final ChooseCountryView selectCountry2;
    private final ChooseCountryView selectCountry3;
    private final ChooseCountryView selectCountry4;
    private final ChooseCountryView selectCountry5;
    private final View selectPhone1;
    private final View selectPhone2;
    private final View selectPhone3;
    private final View selectPhone4;
    private final View selectPhone5;

    public ItemHolder(View view) {
      text1 = (EditText) view.findViewById(R.id.text1);
      text2 = (EditText) view.findViewById(R.id.text2);
      text3 = (EditText) view.findViewById(R.id.text3);
      text4 = (EditText) view.findViewById(R.id.text4);
      text5 = (EditText) view.findViewById(R.id.text5);
      phone1 = view.findViewById(R.id.phone_1);
      phone2 = view.findViewById(R.id.phone_2);
      phone3 = view.findViewById(R.id.phone_3);
      phone4 = view.findViewById(R.id.phone_4);
      phone5 = view.findViewById(R.id.phone_5);
      selectCountry1 = (ChooseCountryView) view.findViewById(R.id.select_country1);
      selectCountry2 = (ChooseCountryView) view.findViewById(R.id.select_country2);
      selectCountry3 = (ChooseCountryView) view.findViewById(R.id.select_country3);
      selectCountry4 = (ChooseCountryView) view.findViewById(R.id.select_country4);
      selectCountry5 = (ChooseCountryView) view.findViewById(R.id.select_country5);
      selectPhone1 = view.findViewById(R.id.select_phone1);
      selectPhone2 = view.findViewById(R.id.select_phone2);
      selectPhone3 = view.findViewById(R.id.select_phone3);
      selectPhone4 = view.findViewById(R.id.select_phone4);
      selectPhone5 = view.findViewById(R.id.select_phone5);
      shadow = view.findViewById(R.id.shadow);
      requestKeys = view.findViewById(R.id.request_keys);
      request = view.findViewById(R.id.request);
      find = view.findViewById(R.id.find);
      findBookings = view.findViewById(R.id.find_bookings);
      toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    public List<EditText> getAllEditTexts() {
      List<EditText> list = new ArrayList<>();
      list.add(text1);
      list.add(text2);
      list.add(text3);
      list.add(text4);
      list.add(text5);
      return list;
    }

    public List<ChooseCountryView> getAllSelectCountries() {
      List<ChooseCountryView> list = new ArrayList<>();
      list.add(selectCountry1);
      list.add(selectCountry2);
      list.add(selectCountry3);
      list.add(selectCountry4);
      list.add(selectCountry5);
      return list;
    }

    public List<View> getAllContainers() {
      List<View> list = new ArrayList<>();
      list.add(phone1);
      list.add(phone2);
      list.add(phone3);
      list.add(phone4);
      list.add(phone5);
      return list;
    }

    public List<View> getAllSelectPhones() {
      List<View> list = new ArrayList<>();
      list.add(selectPhone1);
      list.add(selectPhone2);
      list.add(selectPhone3);
      list.add(selectPhone4);
      list.add(selectPhone5);
      return list;
    }

    /**
     * Finds the last non-empty field, since later matches overwrite earlier ones, and shows rows
     * up to one past it while hiding the rest. For example, with only field two filled, maxIndex
     * is 1, rows one to three are shown and rows four and five are hidden. When field five is
     * filled the method returns without changes. When all fields are empty, rows two to five are
     * hidden and row one keeps its current visibility.
     */
    private void configEditTexts() {
      int maxIndex = -1;

      List<EditText> listEditTexts = getAllEditTexts();
      List<View> listContainers = getAllContainers();

      for (EditText et : listEditTexts) {
        if (!TextUtils.isEmpty(et.getText().toString())) {
          maxIndex = listEditTexts.indexOf(et);
        }
      }

      if (maxIndex >= 0) {
        if (maxIndex + 1 == listEditTexts.size()) return;

        for (int i = 0; i < maxIndex + 2; i++) {
          listContainers.get(i).setVisibility(View.VISIBLE);
        }
        // This guard skips the hiding loop when maxIndex + 2 is past the last row, as when
        // maxIndex is 3 and all five rows are already shown.
        if (listContainers.size() - 1 >= maxIndex + 2) {
          for (int i = maxIndex + 2; i < listContainers.size(); i++) {
            listContainers.get(i).setVisibility(View.GONE);
          }
        }
      } else {
        for (int i = 1; i < listContainers.size(); i++) {
          listContainers.get(i).setVisibility(View.GONE);
        }
      }
    }

    private void clearAllEditTexts() {
      for (EditText et : getAllEditTexts()) {
        et.setText("");
      }
    }

    /**
     * For each non-empty field, appends that slot's dial code directly followed by the typed
     * number and a space, then trims the result. Two filled slots give the form "code1number1
     * code2number2". When all fields are blank the result is empty, which onClick treats as
     * nothing to send.
     */
    public String getText() {
      String str = "";
      int i = 0;
      for (EditText et : getAllEditTexts()) {
        // The dial code is read for every slot but only used when the slot's field has text.
        String code = mItemHolder.getAllSelectCountries().get(i).getDialCode();
        if (!TextUtils.isEmpty(et.getText().toString())) {
          str += code;
          str += et.getText().toString() + " ";
        }
        i++;
      }
      return str.trim();
    }
  }
}
