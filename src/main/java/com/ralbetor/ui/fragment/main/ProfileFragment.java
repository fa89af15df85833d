/*
 * Shows and edits the signed-in user's profile: names, emails and phone read from MainPreferences,
 * an avatar loaded with Picasso, and the current reservation's picture. The fragment switches
 * between a preview container and an edit container through EditMode. When edit mode is left and
 * any edit field differs from its stored value, the user is asked to confirm and an account update
 * is posted on the Bus. Bus results come back to the annotated handler methods, which refresh the
 * views or navigate. The country returned for the user supplies a dial code that is stripped from
 * the stored phone for editing and prepended again when the phone is read back.
 */
package com.ralbetor.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.api.exception.SmsSendFailedException;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.processor.data.UserProfileInfo;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.CountryListActivity;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.ui.activity.TestOptionsActivity;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.ui.widget.ChooseCountryView;
import com.ralbetor.ui.widget.CustomContextMenu;
import com.ralbetor.ui.widget.CustomContextMenuItem;
import com.ralbetor.ui.widget.submenu.ActionBarSubmenu;
import com.ralbetor.ui.widget.submenu.ProfileSubmenuBuilder;
import com.ralbetor.utils.DeviceUtils;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.KeyboardUtils;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bitmap.BitmapUtils;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own touch, click, bus-result and global-layout listener, so this one instance
 * handles every registered view and every subscribed bus result.
 */
public class ProfileFragment extends BaseToolbarFragment implements View.OnTouchListener, View.OnClickListener, BusResultReceiver, ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Host activity, cast in onAttach; the toolbar navigation uses it to leave the screen.
     */
    private Listener mListener;

    /**
     * Null until the delayed first call to enableEditMode in onCreateView. A click on the action
     * button in that first second matches neither mode branch, and a toolbar click falls through
     * to goToMainScreen.
     */
    private EditMode mEditMode;

    /**
     * Shared by sign-out and account update; dismissed by their result handlers and in onStop.
     */
    private ProgressDialogFragment mProgressDlg;

    /**
     * Recreated each time the fragment is shown again, and after a successful update that needs
     * phone confirmation.
     */
    private ActionBarSubmenu subMenu;

    private ItemHolder mItemHolder;

    /**
     * Set only by updateCountry. Its dial code is stripped from the stored phone in feelFragment
     * and prefixed again in ItemHolder.getPhone; null means no prefix either way.
     */
    private Country mCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        mItemHolder = new ItemHolder(view);

        // Toolbar navigation acts as back. In edit mode it runs disableEditMode, which may save,
        // instead of leaving the screen.
        handleToolbar(mItemHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditMode == EditMode.EDIT) {
                    disableEditMode();
                } else {
                    mListener.goToMainScreen();
                }
            }
        });

        // Touches on the root reach onTouch, but only touches on scrollRoot hide the keyboard.
        mItemHolder.root.setOnTouchListener(this);

        mItemHolder.scrollRoot.setOnTouchListener(this);

        mItemHolder.action.setOnClickListener(this);

        mItemHolder.contact.setOnClickListener(this);

        // The primary email is display-only. It is still compared in isDataChanged but is not sent
        // in the update request.
        mItemHolder.emailEdit.setEnabled(false);

        mItemHolder.emailEdit.setFocusable(false);

        mItemHolder.options.setOnClickListener(this);

        mItemHolder.firstNameText.setOnClickListener(this);
        mItemHolder.lastNameText.setOnClickListener(this);
        mItemHolder.email.setOnClickListener(this);
        mItemHolder.phone.setOnClickListener(this);
        mItemHolder.selectCountry.setOnClickListener(this);

        mItemHolder.scrollRoot.setOnTouchListener(this);

        mProgressDlg = new ProgressDialogFragment();

        subMenu = new ActionBarSubmenu(new ProfileSubmenuBuilder());

        // Layout changes of each edit field feed onGlobalLayout, which hides the contact button
        // while the keyboard takes screen space.
        mItemHolder.firstNameEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mItemHolder.lastNameEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mItemHolder.emailEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mItemHolder.altEmailEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mItemHolder.phoneEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // After one second the preview mode is set and the fields are filled. enableEditMode
        // already calls feelFragment, so the fields are filled twice; mEditMode stays null until
        // this runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enableEditMode(EditMode.DEFAULT);
                feelFragment();
            }
        }, 1000);
        mItemHolder.userIcon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onGlobalLayout() {

        // A hidden fragment must not toggle the contact button, even though its fields still
        // report layout changes.
        if (isHidden()) return;

        // A large difference between the root view and the content means the soft keyboard is shown
        int heightDiff = mItemHolder.root.getRootView().getHeight() - mItemHolder.root.getHeight();
        // Threshold in pixels. Example: a window root height of 1920 and a container height of
        // 1200 give 720, so the contact button is hidden; equal heights give 0 and show it. This
        // works only while the window resizes for the keyboard, as set in onHiddenChanged.
        if (heightDiff > 100) {
            if (Settings.LOG)
                Logger.d(TAG, "KEYBOARD VISIBLE heightDiff=" + heightDiff);
            mItemHolder.contact.setVisibility(View.GONE);
        } else {
            if (Settings.LOG)
                Logger.d(TAG, "KEYBOARD HIDDEN heightDiff=" + heightDiff);
            mItemHolder.contact.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails during attach, so mListener is never null once the fragment is attached.
        if (!(activity instanceof Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }
        mListener = (Listener) activity;
    }

    /**
     * Copies stored profile values into both the preview text views and the edit fields, so any
     * unsaved edit is discarded. It also loads the avatar and, through feelImage, the reservation
     * picture and the country lookup.
     */
    private void feelFragment() {
        mItemHolder.firstNameText.setText(MainPreferences.getUserFirstName());
        mItemHolder.lastNameText.setText(MainPreferences.getUserLastName());
        mItemHolder.email.setText(MainPreferences.getEmail());
        mItemHolder.altEmail.setText(MainPreferences.getAlternativeEmail());
        mItemHolder.phone.setText(MainPreferences.getUserPhoneNumber());
        mItemHolder.firstNameEdit.setText(MainPreferences.getUserFirstName());
        mItemHolder.lastNameEdit.setText(MainPreferences.getUserLastName());
        mItemHolder.emailEdit.setText(MainPreferences.getEmail());
        mItemHolder.altEmailEdit.setText(MainPreferences.getAlternativeEmail());
        // Pattern.quote makes the dial code match literally even when it contains a plus sign.
        // Every occurrence is removed, not only a leading one; for example, a stored +441234 with
        // dial code +44 shows 1234.
        mItemHolder.phoneEdit.setText(mCountry == null ? MainPreferences.getUserPhoneNumber()
                : MainPreferences.getUserPhoneNumber().replaceAll(Pattern.quote(mCountry.dialCode), ""));
        if (!TextUtils.isEmpty(MainPreferences.getAvatarPath())) {
            String avatarPath = MainPreferences.getAvatarPath();
            String url = RalbetorApplication.getServerConfig().getServerHttpType() + ":" + avatarPath;
            // A default avatar is not loaded, so the image view keeps the drawable it already has.
            if (!url.endsWith("default_avatar.png")) {
                Picasso.with(mItemHolder.userIcon.getContext()).load(url).into(mItemHolder.userIcon);
            }
        }
        feelImage();
    }

    /**
     * Besides setting the reservation picture, this asks the bus for the current country. The
     * answer arrives in onFindCurrentCountry and updates the dial code, so every refresh looks the
     * country up again.
     */
    private void feelImage() {
        BusEventWrapper.sendEventFindCurrentCountry();
        Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
        // Falls back to a bundled drawable when there is no current reservation or it has no image
        // URL.
        if (reservation != null && !TextUtils.isEmpty(reservation.getFirstImageUrl())) {
            Picasso.with(mItemHolder.image.getContext()).load(reservation.getFirstImageUrl()).into(mItemHolder.image);
        } else {
            mItemHolder.image.setImageResource(R.drawable.reservation_default);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus results are handled by the annotated methods while subscribed, between onStart and
        // onStop.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {

        super.onStop();

        Bus.unSubscribe(this);

        // Closes a progress dialog that sign-out or account update left open when the fragment
        // stops.
        if (mProgressDlg != null && (!mProgressDlg.isDetached())) {
            mProgressDlg.dismiss();
        }
    }

    /**
     * Sets the mode, reloads all fields from storage, then swaps the containers and the action
     * label. DEFAULT shows the preview with the change-profile label; EDIT shows the edit form
     * with the change-password label.
     */
    private void enableEditMode(EditMode editMode) {

        mEditMode = editMode;

        feelFragment();

        if (mEditMode == EditMode.DEFAULT) {
            mItemHolder.action.setText(R.string.change_profile_string);
            mItemHolder.previewContainer.setVisibility(View.VISIBLE);
            mItemHolder.editContainer.setVisibility(View.GONE);
        } else if (mEditMode == EditMode.EDIT) {
            mItemHolder.action.setText(R.string.change_pass_string);
            mItemHolder.previewContainer.setVisibility(View.GONE);
            mItemHolder.editContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Available to callers outside the fragment; true only in EDIT mode.
     */
    public boolean isInEditMode() {
        return mEditMode == EditMode.EDIT;
    }

    /**
     * Unchanged data goes straight back to DEFAULT. Changed data opens the confirmation in
     * updateUserData, and the mode stays EDIT until that dialog is cancelled or the update
     * succeeds.
     */
    public void disableEditMode() {
        if (isDataChanged()) {
            updateProfile();
        } else {
            enableEditMode(EditMode.DEFAULT);
        }
    }

    /**
     * Returns true at the first stored value that differs from its edit field. The phone is
     * compared with the dial code prefixed, so a stored +441234 against edit text 1234 under dial
     * code +44 counts as unchanged. The stored getters must not return null, since equals is
     * called on their results.
     */
    private boolean isDataChanged() {
        if (!MainPreferences.getUserFirstName().equals(mItemHolder.getFirstName())) {
            return true;
        }

        if (!MainPreferences.getUserLastName().equals(mItemHolder.getLastName())) {
            return true;
        }

        if (!MainPreferences.getEmail().equals(mItemHolder.getEmail())) {
            return true;
        }

        if (!MainPreferences.getAlternativeEmail().equals(mItemHolder.getAltEmail())) {
            return true;
        }
        return !MainPreferences.getUserPhoneNumber().equals(mItemHolder.getPhone());
    }

    /**
     * Returns true if the permission is already granted. Otherwise it starts a permission request
     * on the activity with requestCode and returns false, so the caller does nothing on this tap.
     */
    private boolean checkPermission(String permission, int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }


    public void startPickPhotoFromCamera() {
        // The checks run in order and stop at the first missing permission, so at most one request
        // is raised per tap. Both storage checks share one request code.
        if (checkPermission(Manifest.permission.CAMERA, ExtraParams.PERMISSION_CAMERA_PROFILE)
                && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ExtraParams.PERMISSION_STORAGE_CAMERA_PROFILE)
                && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ExtraParams.PERMISSION_STORAGE_CAMERA_PROFILE)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the photo to a URI built from a newly generated file name.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    DeviceUtils.getAvatarCaptureuri(BitmapUtils.FILE_NAMES_FACTORY.generateNewAndGet()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later, this grants the camera app read access to the output
                // URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The camera is started from the activity, so its result reaches the activity's
            // onActivityResult under REQUEST_CODE_IMAGE_CAPTURE, not this fragment.
            if (getActivity() != null)
                getActivity().startActivityForResult(intent, ExtraParams.REQUEST_CODE_IMAGE_CAPTURE);
        }
    }

    public void startSelectPhotoFromGallery() {
        // Picking from the gallery needs only read storage; like the camera result, the pick
        // result goes to the activity.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ExtraParams.PERMISSION_STORAGE_PROFILE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            getActivity().startActivityForResult(intent, ExtraParams.SELECT_PHOTO_FROM_GALLEGY);
        }
    }

    @Override
    public void onClick(final View v) {

        // Every click first closes the keyboard, before any mode change or dialog.
        hideKeyboard();

        if (v == mItemHolder.action) {

            // The action button's role depends on the mode and matches the label set in
            // enableEditMode.
            if (mEditMode == EditMode.DEFAULT) {
                GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
                enableEditMode(EditMode.EDIT);
                // The keyboard is opened on the first-name field after 50 ms, once the edit
                // container has been made visible.
                KeyboardUtils.showKeyboardWithDelay(mItemHolder.firstNameEdit, 50L);
            } else if (mEditMode == EditMode.EDIT) {
                GoogleAnalyticsHelper.getInstance().sendProfileAction("change_password");
                DialogManager.showChangePasswordDialog(getActivity(), getFragmentManager());
            }
        } else if (v == mItemHolder.firstNameText) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
            enableEditMode(EditMode.EDIT);
            KeyboardUtils.showKeyboardWithDelay(mItemHolder.firstNameEdit, 50L);
        } else if (v == mItemHolder.lastNameText) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
            enableEditMode(EditMode.EDIT);
            KeyboardUtils.showKeyboardWithDelay(mItemHolder.lastNameEdit, 50L);
        } else if (v == mItemHolder.email) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
            enableEditMode(EditMode.EDIT);
            KeyboardUtils.showKeyboardWithDelay(mItemHolder.emailEdit, 50L);
        } else if (v == mItemHolder.phone) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
            enableEditMode(EditMode.EDIT);
            KeyboardUtils.showKeyboardWithDelay(mItemHolder.phoneEdit, 50L);
        } else if (v == mItemHolder.options) {
            // The options button toggles the submenu, so a second tap closes it.
            if (!subMenu.isOpen()) {
                subMenu.show(v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_scan:
                                GoogleAnalyticsHelper.getInstance().sendProfileAction("id_scan");
                                IntentWrapper.openIDScan(getActivity(), 2);
                                break;
                            case R.id.sub_menu_confirm_phone:
                                GoogleAnalyticsHelper.getInstance().sendProfileAction("open_confirm_phone");
                                IntentWrapper.openConfirmPhone(getActivity(), false);
                                break;
                            case R.id.sub_menu_test_options:
                                Intent intent = new Intent(getActivity(), TestOptionsActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.sub_menu_sign_out:
                                GoogleAnalyticsHelper.getInstance().sendProfileAction("sign_out");
                                // The progress dialog stays up until onSignOutReceived dismisses
                                // it.
                                mProgressDlg.setMessage(R.string.wait_progress_text).show(getActivity().getSupportFragmentManager(), null);
                                BusEventWrapper.sendEventSignOut();
                                break;
                        }
                    }
                });
            } else {
                subMenu.close();
            }
        } else if (v == mItemHolder.selectCountry) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("open_select_country");
            Intent intent = new Intent(getActivity(), CountryListActivity.class);
            // The chosen country is returned to the activity under SELECT_COUNTRY_CODE_PROFILE.
            getActivity().startActivityForResult(intent, ExtraParams.SELECT_COUNTRY_CODE_PROFILE);
        } else if (v == mItemHolder.contact) {
            GoogleAnalyticsHelper.getInstance().sendProfileAction("contact_housekeeping");
            DialogManager.showContactHousekeeperDialog(getActivity(), MainPreferences.getCallCenterPhone());
        } else if (v == mItemHolder.userIcon) {
            // Builds a three-item context menu for the avatar: gallery, camera, and a red delete
            // item that asks for confirmation first.
            final CustomContextMenu customContextMenu = new CustomContextMenu(getActivity());
            List<CustomContextMenuItem> menuItems = new ArrayList<>();

            CustomContextMenuItem choosePhotoFromGallery = new CustomContextMenuItem(getActivity());
            choosePhotoFromGallery.setAction(getResources().getString(R.string.select_photo_from_gallery), Color.BLACK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectPhotoFromGallery();
                    customContextMenu.dismiss();
                }
            });
            menuItems.add(choosePhotoFromGallery);

            CustomContextMenuItem takePhotoFromCamera = new CustomContextMenuItem(getActivity());
            takePhotoFromCamera.setAction(getResources().getString(R.string.pick_photo_from_camera), Color.BLACK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPickPhotoFromCamera();
                    customContextMenu.dismiss();
                }
            });
            menuItems.add(takePhotoFromCamera);

            CustomContextMenuItem deletePhoto = new CustomContextMenuItem(getActivity());
            deletePhoto.setAction(getResources().getString(R.string.delete_photo), Color.RED, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogFragment alertDlg = new AlertDialogFragment();
                    alertDlg.setTitle(getResources().getString(R.string.delete_photo));
                    alertDlg.setMessage(getResources().getString(R.string.delete_photo_question));
                    alertDlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deleting uploads a bundled asset image as the new avatar through the
                            // same upload event; onUploadAvatar refreshes the views on success.
                            BusEventWrapper.sendEventUploadAvatar("file:///android_asset/profile_photo.png");
                            customContextMenu.dismiss();
                        }
                    });
                    alertDlg.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            customContextMenu.dismiss();
                        }
                    });
                    alertDlg.show(getFragmentManager(), null);
                }
            });
            menuItems.add(deletePhoto);
            customContextMenu.show(menuItems);
        }
    }


    /**
     * Selects which of the two containers is shown; the action button and toolbar navigation also
     * branch on it.
     */
    private enum EditMode {
        DEFAULT, EDIT
    }

    private void updateProfile() {
        updateUserData();
    }

    /**
     * Asks for confirmation before saving. Cancel returns to DEFAULT, which reloads stored values
     * and drops the edits.
     */
    private void updateUserData() {
        AlertDialogFragment alertDlg = new AlertDialogFragment();
        alertDlg.setTitle(getString(R.string.account));
        alertDlg.setMessage(getString(R.string.update_profile_question));
        alertDlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoogleAnalyticsHelper.getInstance().sendProfileAction("update_profile");
                mProgressDlg.setMessage(R.string.wait_progress_text).show(getFragmentManager(), null);
                // Sends the names, the dial-code-prefixed phone and the alternative email from the
                // edit fields. The two empty strings leave those slots blank, so the primary email
                // is not sent.
                BusEventWrapper.sendEventUpdateAccount(new UserProfileInfo("", mItemHolder.getFirstName(), mItemHolder.getLastName(), "", mItemHolder.getPhone(), mItemHolder.getAltEmail()));
            }
        });
        alertDlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enableEditMode(EditMode.DEFAULT);
            }
        });
        alertDlg.show(getFragmentManager(), null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the scrolling area hide the keyboard. Returning false lets the view
        // still handle the event, so scrolling keeps working.
        if (v == mItemHolder.scrollRoot) {
            KeyboardUtils.hideKeyBoard(getActivity());
        }
        return false;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyBoard(getActivity());
    }

    @BusEvent.EventTakerResult("UPDATE_ACCOUNT")
    public void onUpdateProfile(BusEvent event) {

        // Dismissed first, whatever the outcome.
        mProgressDlg.dismiss();

        if (event.resultCode == Activity.RESULT_OK) {
            // When the new phone needs confirmation, the confirm screen opens, the submenu is
            // rebuilt, and the return to preview is delayed by one second.
            if (MainPreferences.isNeedConfirmPhoneFromProfile()) {
                IntentWrapper.openConfirmPhone(getActivity(), false);
                subMenu = new ActionBarSubmenu(new ProfileSubmenuBuilder());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableEditMode(EditMode.DEFAULT);
                    }
                }, 1000);
            } else {
                enableEditMode(EditMode.DEFAULT);
            }
            Toast.makeText(getActivity(), "Account was updated", Toast.LENGTH_LONG).show();
        } else {
            // The failure exception is read from the serialized output. An SMS send failure is
            // shown with an empty title and any other failure with the update-failed message; the
            // mode stays EDIT.
            Exception exception = (Exception) event.bundleOutput.getSerializable("exception");
            if (exception instanceof SmsSendFailedException) {
                DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.title_empty);
            } else {
                DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_update_account);
            }
        }
    }

    @BusEvent.EventTakerResult("UPLOAD_AVATA")
    public void onUploadAvatar(BusEvent event) {
        // Only a successful upload reloads the fields and avatar.
        if (event.resultCode == Activity.RESULT_OK) {
            feelFragment();
        }
    }

    @BusEvent.EventTakerResult("GET_PROFILE")
    public void onGetProfile(BusEvent event) {
        // Any profile fetch result, successful or not, refreshes the views from stored values.
        feelFragment();
    }

    @BusEvent.EventTakerResult("SIGN_OUT")
    public void onSignOutReceived(BusEvent event) {

        if (mProgressDlg != null) mProgressDlg.dismiss();

        // On success the launch screen starts and this activity finishes; on failure an error
        // dialog is shown and the user stays here.
        if (event.resultCode == Activity.RESULT_OK) {

            Intent intent = new Intent(getActivity(), LaunchActivity.class);
            startActivity(intent);
            getActivity().finish();

        } else {
            DialogManager.showExceptionErrorDialog(getActivity(), getActivity().getSupportFragmentManager(), event, R.string.error_can_not_sign_out);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, it resets to preview, lets the window resize for the
        // keyboard so onGlobalLayout can detect it, and builds a new submenu. When hidden, it
        // keeps the keyboard closed and pans instead.
        if (!hidden) {
            enableEditMode(EditMode.DEFAULT);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            subMenu = new ActionBarSubmenu(new ProfileSubmenuBuilder());
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @BusEvent.EventTakerResult("FIND_CURRENT_COUNTRY")
    public void onFindCurrentCountry(BusEvent event) {
        if (event.resultCode == Activity.RESULT_OK) {
            Country country = event.bundleOutput.getParcelable("country");
            updateCountry(country);
        } else {
            // A failed lookup passes null, which clears the dial code used by getPhone.
            updateCountry(null);
        }
    }

    @BusEvent.EventTakerResult("CHANGED_CURRENT_RESERVATION")
    public void onChangedCurrentReservation(BusEvent event) {
        // Refreshes only the reservation picture and the country, not the profile text.
        feelImage();
    }

    /**
     * Stores the country. Only when its dial code differs from the one the country view shows is
     * the phone edit field rewritten with that code removed from the stored number; the comparison
     * runs before the view is updated. Example: the view shows +1, the new country has +44 and the
     * stored phone is +441234, so the field becomes 1234, and a second call with +44 changes
     * nothing. Null leaves the field as it is.
     */
    public void updateCountry(Country country) {
        mCountry = country;
        boolean isSameCountries = false;
        if (mCountry != null && mItemHolder != null && mItemHolder.selectCountry != null) {
            isSameCountries = mItemHolder.selectCountry.getDialCode().equals(mCountry.dialCode);
        } else {
            isSameCountries = true;
        }
        mItemHolder.selectCountry.updateCountry(mCountry);
        if (mCountry != null && !isSameCountries) {
            String phoneWithoutCode = MainPreferences.getUserPhoneNumber().replaceAll(Pattern.quote(country.dialCode), "");
            mItemHolder.phoneEdit.setText(phoneWithoutCode);
        }
    }

    /**
     * Looks up every view once from the inflated layout; the getters read the current edit text.
     */
    public class ItemHolder {
        public final View root;
        public final View scrollRoot;
        public final TextView action;
        public final TextView contact;
        public final View options;

        public final View previewContainer;
        public final ImageView image;
        public final TextView firstNameText;
        public final TextView lastNameText;
        public final TextView email;
        public final TextView altEmail;
        public final TextView phone;

        public final View editContainer;
        public final EditText firstNameEdit;
        public final EditText lastNameEdit;
        public final EditText emailEdit;
        public final EditText altEmailEdit;
        public final EditText phoneEdit;
        public final ChooseCountryView selectCountry;
        public final CircleImageView userIcon;

        public final Toolbar toolbar;

        private ItemHolder(View root) {
            // The root field holds the inner container, not the inflated view; onGlobalLayout
            // compares its height with the window root.
            this.root = root.findViewById(R.id.root_container);
            this.scrollRoot = root.findViewById(R.id.root_scroll_container);
            this.options = root.findViewById(R.id.options);

            this.previewContainer = root.findViewById(R.id.preview_container);
            this.image = (ImageView) root.findViewById(R.id.image);
            this.firstNameText = (TextView) root.findViewById(R.id.first_name);
            this.lastNameText = (TextView) root.findViewById(R.id.last_name);
            this.email = (TextView) root.findViewById(R.id.email);
            this.altEmail = (TextView) root.findViewById(R.id.alt_email);
            this.phone = (TextView) root.findViewById(R.id.phone);
            this.action = (TextView) root.findViewById(R.id.action);
            this.contact = (TextView) root.findViewById(R.id.contact);

            this.editContainer = root.findViewById(R.id.edit_container);
            this.firstNameEdit = (EditText) root.findViewById(R.id.first_name_edit);
            this.lastNameEdit = (EditText) root.findViewById(R.id.last_name_edit);
            this.emailEdit = (EditText) root.findViewById(R.id.email_edit);
            this.altEmailEdit = (EditText) root.findViewById(R.id.alt_email_edit);
            this.phoneEdit = (EditText) root.findViewById(R.id.phone_edit);
            this.selectCountry = (ChooseCountryView) root.findViewById(R.id.select_country);

            this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            userIcon = (CircleImageView) root.findViewById(R.id.user_icon);
        }

        public String getFirstName() {
            return firstNameEdit.getText().toString();
        }

        public String getLastName() {
            return lastNameEdit.getText().toString();
        }

        public String getEmail() {
            return emailEdit.getText().toString();
        }

        public String getAltEmail() {
            return altEmailEdit.getText().toString();
        }

        /**
         * Rebuilds the full number: the dial code plus the edit text, or the edit text alone when
         * there is no country. With +44 and 1234 it returns +441234.
         */
        public String getPhone() {
            return (mCountry == null ? "" : mCountry.dialCode) + phoneEdit.getText().toString();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Interfaces
    //----------------------------------------------------------------------------------------------

    public interface Listener {

        /**
         * Called from the toolbar navigation when the fragment is not in edit mode.
         */
        public void goToMainScreen();

    }
}
