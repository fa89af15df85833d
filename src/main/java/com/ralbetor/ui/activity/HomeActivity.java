/*
 * Runs the app's main screen: a navigation drawer plus five content fragments from the layout,
 * with exactly one shown at a time. In onCreate it subscribes to the event bus and to
 * ReservationRuntimeManager, and onDestroy removes both, so check-in, check-out, avatar-upload and
 * key-list results reach the annotated handlers, and reservation and beacon callbacks reach this
 * activity. Notification intents, activity results (country picks, photos, contacts) and
 * permission results are routed by request code to the fragment slot or bus event they belong to.
 * Back presses unwind the hint, then the drawer, then fragment state, and finish the activity only
 * from the home slot.
 */
package com.ralbetor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.MapsInitializer;
import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.beacon.BeaconInfo;
import com.ralbetor.beacon.EstimoteBeaconManager;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.model.entity.Country;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.notification.NotificationManager;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.ActivityManager;
import com.ralbetor.ui.HomeWatcher;
import com.ralbetor.ui.dialog.AlertDialogFragment;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.main.AboutFragment;
import com.ralbetor.ui.fragment.main.BookingsFragment;
import com.ralbetor.ui.fragment.main.RalbetorFragment;
import com.ralbetor.ui.fragment.main.KeyForGuestFragment;
import com.ralbetor.ui.fragment.main.NavigationDrawerFragment;
import com.ralbetor.ui.fragment.main.ProfileFragment;
import com.ralbetor.ui.util.ZendeskManager;
import com.ralbetor.ui.widget.HintView;
import com.ralbetor.utils.BluetoothUtils;
import com.ralbetor.utils.DeviceUtils;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.GoogleAnalyticsHelper;
import com.ralbetor.utils.GpsUtils;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;
import com.ralbetor.utils.bitmap.BitmapUtils;
import com.ralbetor.utils.bus.BusEventWrapper;
import com.ralbetor.utils.manager.ReservationRuntimeManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.zopim.android.sdk.widget.ChatWidgetService;

import io.fabric.sdk.android.Fabric;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Implements the callback interfaces of the drawer, each child fragment, the reservation runtime
 * manager and the beacon manager, so those components call back into this activity rather than
 * into each other.
 */
public class HomeActivity extends BaseFragmentActivity implements BusResultReceiver, NavigationDrawerFragment.NavigationDrawerCallbacks, RalbetorFragment.Listener, ProfileFragment.Listener, BookingsFragment.Container, ReservationRuntimeManager.Listener, EstimoteBeaconManager.Listener, AboutFragment.Listener, KeyForGuestFragment.Listener {
    private static final String TAG = "HomeActivity";

    /**
     * Slot index is the position showFragment uses: 0 main, 1 profile, 2 bookings, 3 about, 4 key
     * for guest, as filled in onCreate. The casts in onBackPressed, onActivityResult and
     * onRequestPermissionsResult depend on this order.
     */
    private Fragment[] fragments = new Fragment[5];

    /**
     * Slot currently shown; onBackPressed finishes the activity only when this is 0.
     */
    private int mCurrentFragmentPos = 0;

    private RalbetorApplication mRalbetorApplication;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * One progress dialog is reused for check-out and avatar upload. Code shows it when a request
     * is sent, and the matching bus result handler dismisses it.
     */
    private ProgressDialogFragment mProgressDialog;

    /**
     * While visible, this overlay takes every back press, and each press advances it with next().
     */
    private HintView mHintView;

    /**
     * Set by onGetAugustList and read by onDrawerOpened, so the drawer hint can appear only after
     * a matching key list has arrived.
     */
    private boolean showRequestKeys = false;

    /**
     * Watches the Home key so the chat widget service is stopped when the user leaves that way.
     */
    private HomeWatcher homeWatcher;

    /**
     * Runs its setup in a fixed order: hint, subscriptions, drawer, fragment slots, SDK setup,
     * manager restart, and only then the launching intent, so processIntent runs with fragments
     * and subscriptions in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mHintView = (HintView) findViewById(R.id.hint);
        // Shown once, on phones only. The flag is stored as soon as the hint appears, so it won't
        // return on the next launch even if the user leaves before finishing it.
        if(!FlagsPreferences.getMainHintWasShown() && !DeviceUtils.isTablet()) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.initForMain();

            FlagsPreferences.setMainHintWasShown(true);
        }

        BusEventWrapper.sendEventCheckGcm();

        // Paired with Bus.unSubscribe in onDestroy; the @EventTakerResult handlers below are tied
        // to this subscription.
        Bus.subscribe(this);
        ReservationRuntimeManager.getInstance().subscribe(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The drawer fragment is declared in the layout, so it is looked up rather than created.
        // setUp binds it to the DrawerLayout before any drawer callback can arrive.
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // These slots must match the positions used by showFragment and by the drawer handler.
        fragments[0] = fragmentManager.findFragmentById(R.id.fragment_main);
        fragments[1] = fragmentManager.findFragmentById(R.id.selection_profile_fragment);
        fragments[2] = fragmentManager.findFragmentById(R.id.booking_fragment);
        fragments[3] = fragmentManager.findFragmentById(R.id.about_fragment);
        fragments[4] = fragmentManager.findFragmentById(R.id.key_for_guest_fragment);

        FragmentTransaction fmt = fragmentManager.beginTransaction();
        // Starts at 1, so after this commit only slot 0 is visible, which matches the initial
        // mCurrentFragmentPos of 0.
        for(int i = 1; i < fragments.length; i++) {
            fmt.hide(fragments[i]);
        }
        fmt.commit();

        // Each SDK setup has its own try block. A failure is only logged when Settings.LOG is set,
        // and it stops neither the other SDKs nor the rest of onCreate.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            if(Settings.LOG)
                Logger.e(TAG, "MapsInitializer error: " + e.getMessage());
        }

        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
            if(Settings.LOG)
                Logger.e(TAG, "FacebookSdk.sdkInitialize error: " + e.getMessage());
        }

        try {
            TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            Fabric.with(this, new TwitterCore(authConfig), new TweetUi());
        } catch (Exception e) {
            if(Settings.LOG)
                Logger.e(TAG, "TwitterAuthConfig error: " + e.getMessage());
        }

        // Runs after subscribe(this) above, so this activity is already registered as a listener
        // when the manager restarts.
        ReservationRuntimeManager.getInstance().restart();

        // Created once and reused; the message is set before any show() call.
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setMessage(R.string.wait_progress_text);

        // Handles the launching intent here; intents delivered later arrive through onNewIntent.
        processIntent(getIntent());

        // 5011: location permission request
        GpsUtils.checkPermission(this, ExtraParams.PERMISSION_LOCATION_OFFER);
        // The same temp-file cleanup event is sent again in onDestroy.
        BusEventWrapper.sendEventDeleteTempFiles();

        // A Home press or long press stops the chat widget service, as onDestroy also does.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                stopZopimWidget();
            }

            @Override
            public void onHomeLongPressed() {
                stopZopimWidget();
            }
        });
        // Paired with stopWatch in onDestroy.
        homeWatcher.startWatch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears notifications each time the screen comes to the foreground, not only on first
        // launch.
        NotificationManager.clearNotifications();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate registered: the bus and manager subscriptions, the chat widget
        // service and the home watcher.
        super.onDestroy();
        Bus.unSubscribe(this);
        ReservationRuntimeManager.getInstance().unSubscribe(this);

        BusEventWrapper.sendEventDeleteTempFiles();

        stopZopimWidget();

        homeWatcher.stopWatch();
    }

    /**
     * Receives intents sent to this existing instance instead of creating a new one; they get the
     * same notification handling as the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Settings.LOG)
            Logger.d(TAG, "onNewIntent " + intent);
        processIntent(intent);
    }

    /**
     * Acts only on intents with the "notifiation" extra. If a reservation and an offer are both
     * present, only the reservation branch runs.
     */
    private void processIntent(Intent intent) {
        if(Settings.LOG)
            Logger.d(TAG, "processIntent intent=" + intent);
        if(intent == null)
            return;

        if(intent.hasExtra("notifiation")) {
            // The -2000 default is used only when the extra exists but is not an int. It matches
            // none of the ids below, so nothing opens for the reservation.
            int notificationId = intent.getIntExtra("notifiation", -2000);
            Reservation reservation = intent.getParcelableExtra("reservation");
            Offer offer = intent.getParcelableExtra("offer");
            if(Settings.LOG)
                Logger.d(TAG, "processIntent hasNotification notificationId=" + notificationId + "  reservation=" + reservation);
            if(reservation != null) {
                // Ids 2001 to 2004 open the reservation preview. After that, 2004 also sends
                // check-in and 2003 also sends check-out: id 2003 opens the preview and then sends
                // the check-out event. Any other id with a reservation does nothing.
                if(notificationId == 2001 || notificationId == 2002 || notificationId == 2004 || notificationId == 2003) {
                    IntentWrapper.openReservationPreview(HomeActivity.this, reservation);
                }
                if(notificationId == 2004) {
                    BusEventWrapper.sendEventCheckInReservation(reservation);
                }
                if(notificationId == 2003) {
                    BusEventWrapper.sendEventCheckOutReservation(reservation);
                }
            }else if(offer != null) {
                // The offer preview opens whatever the notification id is.
                IntentWrapper.openOfferPreview(HomeActivity.this, offer);
            }
        }
    }

    /**
     * Drawer positions are not slot indexes. Drawer 0, 1, 2 and 6 switch to slots 1, 2, 4 and 3.
     * Drawer 4 and 5 open other screens, 501 to 503 open URLs read from preferences, and 3 opens
     * the housekeeping dialog. For example, drawer 2 shows fragments[4].
     */
    @Override
    public void onNavigationDrawerItemSelected(int pos) {
        if(pos == 0) { //Profile
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_profile");
            showFragment(1, false);
        }else if(pos == 1) { //My bookings
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_bookings");
            showFragment(2, false);
        }else if(pos == 2) { //Key for guest
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_key_for_guest");
            showFragment(4, false);
        } else if(pos == 4) { //Payment Settings
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_payment");
            IntentWrapper.openAddPayment(this, null, null, null);
        } else if(pos == 5) { //Government ID scan
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_payment");
            IntentWrapper.openIDScan(this, 2);
        } else if(pos == 6) { //About RALBETOR
            GoogleAnalyticsHelper.getInstance().sendMainAction("open_about");
            showFragment(3, false);
        }else if(pos == 503) { //Google+
            GoogleAnalyticsHelper.getInstance().sendMainAction("google_plus");
            IntentWrapper.openUrl(this, MainPreferences.getGooglePlusUrl());
        }else if(pos == 502) { //Twitter
            GoogleAnalyticsHelper.getInstance().sendMainAction("follow_us_on_twitter");
            IntentWrapper.openUrl(this, MainPreferences.getFollowOnTwitterUrl());
        }else if(pos == 501) { //Facebook
            GoogleAnalyticsHelper.getInstance().sendMainAction("link_us_on_facebook");
            IntentWrapper.openUrl(this, MainPreferences.getLikeUsOnFacebookUrl());
        } else if(pos == 3) { //Contact housekeeping
            GoogleAnalyticsHelper.getInstance().sendMainAction("contact_housekeeping");
            // With a current reservation the dialog is built from it; otherwise it falls back to
            // the call-center phone from preferences.
            Reservation reservation = RuntimeStateManager.getInstance().getCurrentReservation();
            if(reservation != null)
                DialogManager.showContactHousekeeperDialog(this, reservation);
            else
                DialogManager.showContactHousekeeperDialog(this, MainPreferences.getCallCenterPhone());
        } else if(Settings.DEBUG) {
            Toast.makeText(this, "Unknown pos=" + pos, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the drawer hint once, on phones, and only after onGetAugustList has set
     * showRequestKeys. Drawer openings before that show nothing and leave the flag unconsumed.
     */
    @Override
    public void onDrawerOpened(boolean open) {
        if(open && !FlagsPreferences.getDrawerHintWasShown() && !DeviceUtils.isTablet() && showRequestKeys) {
            mHintView.initForDrawer();
            mHintView.setVisibility(View.VISIBLE);

            FlagsPreferences.setDrawerHintWasShown(true);
        }
    }

    /**
     * Shows slot pos and hides every other slot in one transaction. pos must be 0 to 4 or 20001;
     * any other value hides every fragment while mCurrentFragmentPos still takes that value.
     */
    private void showFragment(int pos, boolean addToBackStack) {
        // 20001: bookings fragment opened in search mode
        if(pos == 20001) {
            pos = 2;
            ((BookingsFragment)fragments[pos]).enableSearchModeOnStart();
        }
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        // Moving away from home uses the forward slide pair; returning to slot 0 uses the reverse
        // pair.
        if(pos != 0)
            fmt.setCustomAnimations(R.anim.fragm_slide_in_left, R.anim.fragm_slide_out_right);
        else
            fmt.setCustomAnimations(R.anim.fragm_back_slide_out_right, R.anim.fragm_back_slide_in_left);

        // Set before the commit, and commit is asynchronous, so the field already holds the
        // requested slot while the transaction is still pending.
        mCurrentFragmentPos = pos;
        for(int i = 0; i < fragments.length; i++) {
            if(i == pos)
                fmt.show(fragments[i]);
            else
                fmt.hide(fragments[i]);
        }
        // Every caller in this class passes false, so onBackPressed handles back navigation, not
        // the fragment back stack.
        if(addToBackStack)
            fmt.addToBackStack(null);
        fmt.commit();
    }

    /**
     * Back is taken by the first step that applies: advance a visible hint, close an open drawer,
     * leave profile edit mode, return a non-home slot to 0, and only from slot 0 finish. For
     * example, in profile edit mode the first back leaves edit mode, the second returns home and
     * the third finishes.
     */
    @Override
    public void onBackPressed() {
        if(mHintView.getVisibility() == View.VISIBLE){
            mHintView.next();
        }else if(mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }else {
            if(mCurrentFragmentPos != 0) {
                if(mCurrentFragmentPos == 1) {
                    ProfileFragment fr = (ProfileFragment) fragments[1];
                    if(fr != null && fr.isInEditMode())
                        fr.disableEditMode();
                    else
                        showFragment(0, false);
                } else if(mCurrentFragmentPos == 4) {
                    KeyForGuestFragment fr = (KeyForGuestFragment) fragments[4];
                    // Turns the fragment's current-country lookup back on before returning home.
                    fr.setCanFindCurrentCountry(true);
                    showFragment(0, false);
                } else{
                    showFragment(0, false);
                }
            }else {
                // Finishes after any shared-element exit transition has run.
                supportFinishAfterTransition();
            }
        }
    }

    /**
     * Entry point for child fragments. pos follows showFragment's rules, so 20001 opens bookings
     * in search mode.
     */
    @Override
    public void openFragment(int pos) {
        showFragment(pos, false);
    }

    @Override
    public void openCheckInCheckOutReservation(Reservation reservation) {
        IntentWrapper.openReservationPreview(this, reservation);
    }

    @Override
    public void openLeftPanel() {
        // Guarded because a fragment callback could in principle arrive before onCreate assigns
        // the drawer.
        if(mNavigationDrawerFragment != null)
            mNavigationDrawerFragment.openDrawer();
    }

    @Override
    public void goToMainScreen() {
        showFragment(0, false);
    }

    /**
     * Both branches save a check-in notification tied to rs and show a dialog with an OK button.
     * They differ only in the message and in the second id given to AppNotification: 1002 asks to
     * enable Bluetooth, and 1003 is used when it is already on.
     */
    @Override
    public void onCheckInNotify(final Reservation rs) {
        if(!BluetoothUtils.isBluetoothEnabled()) {
            String title = getString(R.string.check_in_text);
            String description = getString(R.string.enable_bluetooth_for_check_in);

            AppNotification notif = new AppNotification(1L, 1002L, title, description);
            notif.setReservation(rs);
            BusEventWrapper.sendEventSaveNotification(notif);

            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(title);
            dialog.setMessage(description);
            dialog.setPositiveButton(getString(R.string.ok), null);
            dialog.show(getSupportFragmentManager(), null);
        }else {
            String title = getString(R.string.check_in_text);
            String description = getString(R.string.message_to_check_in);

            AppNotification notif = new AppNotification(1L, 1003L, title, description);
            notif.setReservation(rs);
            BusEventWrapper.sendEventSaveNotification(notif);

            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(title);
            dialog.setMessage(description);
            dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Result of the CHECK_IN bus request. It dismisses the shared progress dialog, then either
     * toasts success or shows an error dialog built from the event.
     */
    @BusEvent.EventTakerResult("CHECK_IN")
    public void onCheckIn(BusEvent evt) {
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
        if(evt.resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();
        }else {
            DialogManager.showExceptionErrorDialog(this, getSupportFragmentManager(), evt, R.string.can_not_check_in);
        }
    }

    /**
     * Result of the CHECK_OUT request sent from onCheckOutNotify or processIntent; handled the
     * same way as check-in.
     */
    @BusEvent.EventTakerResult("CHECK_OUT")
    public void onCheckOut(final BusEvent evt) {
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
        if(evt.resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();
        }else {
            DialogManager.showExceptionErrorDialog(this, getSupportFragmentManager(), evt, R.string.can_not_check_out);
        }
    }

    /**
     * Saves a check-out notification and offers two choices. Check out now shows the progress
     * dialog and sends the request, whose result arrives in onCheckOut. The other button asks
     * ReservationRuntimeManager for a later reminder.
     */
    @Override
    public void onCheckOutNotify(final Reservation rs) {
        String title = getString(R.string.check_out_text);
        String description = getString(R.string.message_check_out_1_hours);

        AppNotification notif = new AppNotification(2L, 2002L, title, description);
        BusEventWrapper.sendEventSaveNotification(notif);

        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle(title);
        dialog.setMessage(description);
        dialog.setPositiveButton(getString(R.string.check_out_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog.show(getSupportFragmentManager(), TAG);
                BusEventWrapper.sendEventCheckOutReservation(rs);
            }
        });
        dialog.setNegativeButton(getString(R.string.remind_me_in_one_hour), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReservationRuntimeManager.getInstance().notifyCheckOutIn1_5Hour(rs);
            }

        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onNotifyOffers() {
        // Opens the offers list only when the user agrees; cancel just dismisses the dialog.
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle(getString(R.string.deals));
        dialog.setMessage(getString(R.string.show_deals_near_you));
        dialog.setPositiveButton(getString(R.string.yes_please), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentWrapper.openOffersList(HomeActivity.this);
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Without a network connection the user is asked to turn it on. With one, a dialog naming the
     * beacon's reservation appears only in debug builds, so release builds do nothing.
     */
    @Override
    public void onBeaconFound(BeaconInfo beaconInfo) {
        if(!NetworkUtils.isHasConnection()) {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getString(R.string.internet));
            dialog.setMessage(getString(R.string.turn_internet_connection));
            dialog.setPositiveButton(getString(R.string.ok), null);
            dialog.show(getSupportFragmentManager(), null);
        }else {
            if(Settings.DEBUG) {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setTitle("Beacon found");
                dialog.setMessage("For reservation " + beaconInfo.reservation);
                dialog.setPositiveButton(getString(R.string.ok), null);
                dialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Dispatches by request code. Country and contact picks use code ranges, and the code itself
     * is passed on so the key-for-guest fragment knows which of its entries to update. Results
     * other than RESULT_OK are ignored; in the capture branch getImageCaptureUri returns null for
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ExtraParams.SELECT_COUNTRY_CODE_PROFILE) { // profile country code
            if(resultCode == Activity.RESULT_OK) {
                Country country = data.getParcelableExtra("country");
                ((ProfileFragment) fragments[1]).updateCountry(country);
            }
        }else if(requestCode >= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_1 && requestCode <= ExtraParams.SELECT_COUNTRY_CODE_REQUEST_5) { // key for guest countries
            if(resultCode == Activity.RESULT_OK) {
                Country country = data.getParcelableExtra("country");
                ((KeyForGuestFragment) fragments[4]).updateCountry(requestCode, country);
            }
        }else if(requestCode == ExtraParams.SELECT_PHOTO_FROM_GALLEGY) { // photo from gallery
            if(resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                String filePath = getRealPathFromURI(this, selectedImageUri);
                if (Settings.LOG)
                    Logger.d(TAG, "onActivityResult SELECT_PHOTO_FROM_GALLEGY filePath=" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    // The progress dialog is shown 50 ms later through a Handler while the upload
                    // event is sent at once; onUploadAvatar dismisses the dialog.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.show(getSupportFragmentManager(), TAG);
                        }
                    }, 50);
                    BusEventWrapper.sendEventUploadAvatar(filePath);
                }
            }
        } else if(requestCode == ExtraParams.REQUEST_CODE_IMAGE_CAPTURE) { // image capture
            // Uses the last name from the bitmap file-name factory both to build the pre-inserted
            // capture URI and, on N and later, to save the decoded bitmap; pn is then uploaded.
            final String pn = BitmapUtils.FILE_NAMES_FACTORY.getLast();
            Uri finalImageUri = getImageCaptureUri(requestCode, resultCode, data, DeviceUtils.getAvatarCaptureuri(pn));

            // On N and later the image is read through the content resolver, decoded and saved
            // again under pn. Older versions resolve a file path from the URI instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.d(TAG, "onActivityResult REQUEST_CODE_IMAGE_CAPTURE uri=" + finalImageUri);
                if(finalImageUri == null)
                    return;
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(finalImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    // Closed only after decoding, since the bitmap is read straight from this
                    // descriptor.
                    parcelFileDescriptor.close();

                    BitmapUtils.saveToFile(image, pn);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.show(getSupportFragmentManager(), TAG);
                            BusEventWrapper.sendEventUploadAvatar(pn);
                        }
                    }, 50);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                // A null URI makes the query below throw, which getRealPathFromURI catches, so
                // filePath is null and nothing is uploaded.
                final String filePath = getRealPathFromURI(this, finalImageUri);
                if (Settings.LOG)
                    Logger.d(TAG, "onActivityResult REQUEST_CODE_IMAGE_CAPTURE filePath=" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.show(getSupportFragmentManager(), TAG);
                            BusEventWrapper.sendEventUploadAvatar(filePath);
                        }
                    }, 50);
                }
            }
        }else if(requestCode >= ExtraParams.SELECT_PHONE_NUMBER_1 && requestCode <= ExtraParams.SELECT_PHONE_NUMBER_5) { // key for guest contacts
            // The contact lookup returns "" on any failure, and that empty number is still passed
            // to the fragment.
            if(resultCode == Activity.RESULT_OK) {
                String phoneNumber = getPhoneNumberFrontIntentData(data);
                if (Settings.LOG)
                    Logger.d(TAG, "phoneNumber=" + phoneNumber);
                ((KeyForGuestFragment) fragments[4]).updatePhoneNumber(requestCode, phoneNumber);
            }
        }
    }

    /**
     * Returns null unless the capture succeeded with the matching request code. It then prefers
     * the URI returned in data and falls back to preinsertedUri when data or its URI is null.
     */
    public Uri getImageCaptureUri(int requestCode, int resultCode, Intent data, Uri preinsertedUri) {
        Uri result = null;

        if(resultCode == RESULT_OK && requestCode == ExtraParams.REQUEST_CODE_IMAGE_CAPTURE) {
            result = (data != null && data.getData() != null ? data.getData() : preinsertedUri);
            if (Settings.LOG)
                Logger.d(TAG, "onActivityResult: REQUEST_CODE_IMAGE_CAPTURE, data = " + data + ", preinsertedUri = " + preinsertedUri + ", uri = " + result);
        }

        return  result;
    }

    /**
     * Queries the media DATA column for uri. If the provider returns no cursor or no row, the
     * URI's own path is used instead, and any exception, such as a missing column, leaves the
     * result null.
     */
    private String getRealPathFromURI(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            if(cursor != null && cursor.moveToFirst()){
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }else{
                path = uri.getPath();
            }
        }catch(Exception ex){
            // path stays null when it can not be resolved
        }finally{
            // Closed in finally, so a cursor opened before an exception is still released.
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return path;
    }

    /**
     * Result of the avatar upload started in onActivityResult; dismisses the progress dialog, and
     * only a failure is reported.
     */
    @BusEvent.EventTakerResult("UPLOAD_AVATA")
    public void onUploadAvatar(BusEvent evt) {
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
        if(evt.resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, "Could not load avatar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the last path segment of the picked contact URI as the contact id and reads every
     * phone row for it. The loop overwrites phoneNo, so the last row wins: rows "12 34" then "56
     * 78" give "5678". No rows, null data or a null cursor all yield "".
     */
    private String getPhoneNumberFrontIntentData(Intent data) {
        Cursor c = null;
        try {
            Uri contactData = data.getData();
            String id = contactData.getLastPathSegment();

            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

            if(Settings.LOG)
                Logger.d(TAG, "getPhoneNumberFrontIntentData cursor: " + DatabaseUtils.dumpCursorToString(c));

            int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            String phoneNo = "";
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    phoneNo = c.getString(phoneIdx);
                    c.moveToNext();
                }
            }

            // Removes plain spaces only; other separators stay in the number.
            phoneNo = phoneNo.replaceAll(" ", "");

            return phoneNo;
        }catch (Exception ex) {
            if(Settings.LOG)
                Logger.d(TAG, "getPhoneNumberFrontIntentData error: " + ex.getMessage());
            return "";
        }finally {
            if(c != null && !c.isClosed())
                c.close();
        }
    }

    private void startZopimWidgetIfCan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.provider.Settings.canDrawOverlays(this))
            startZopimWidget();
    }

    private void startZopimWidget() {
        startService(new Intent(this, ChatWidgetService.class));
    }

    /**
     * Called from Home presses and onDestroy, so the widget service does not outlive the screen.
     */
    private void stopZopimWidget() {
        stopService(new Intent(this, ChatWidgetService.class));
    }

    /**
     * Only grantResults[0] is checked, and an empty result counts as denied. On a grant, the
     * action that asked for permission resumes: contact codes open the phone picker, and storage
     * or camera codes resume the profile photo flow. Offers are loaded after the location request
     * whether it was granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = false;
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        }
        if(permissionGranted) {
            // Each contact permission code is paired with the SELECT_PHONE_NUMBER code of the same
            // index, so the picked number later reaches the matching entry in onActivityResult.
            if(requestCode == ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_1) {
                ((KeyForGuestFragment) fragments[4]).openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_1, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_1);
            }else if(requestCode == ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_2) {
                ((KeyForGuestFragment) fragments[4]).openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_2, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_2);
            }else if(requestCode == ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_3) {
                ((KeyForGuestFragment) fragments[4]).openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_3, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_3);
            }else if(requestCode == ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_4) {
                ((KeyForGuestFragment) fragments[4]).openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_4, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_4);
            }else if(requestCode == ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_5) {
                ((KeyForGuestFragment) fragments[4]).openSelectPhone(ExtraParams.SELECT_PHONE_NUMBER_5, ExtraParams.PERMISSION_CONTACTS_REQUEST_KEY_5);
            }else if(requestCode == ExtraParams.PERMISSION_LOCATION_OFFER) {
                BusEventWrapper.sendEventLoadOffers();
            }else if(requestCode == ExtraParams.PERMISSION_CAMERA_PROFILE) {
                ((ProfileFragment)fragments[1]).startPickPhotoFromCamera();
            }else if(requestCode == ExtraParams.PERMISSION_STORAGE_PROFILE) {
                ((ProfileFragment)fragments[1]).startSelectPhotoFromGallery();
            }else if(requestCode == ExtraParams.PERMISSION_STORAGE_CAMERA_PROFILE) {
                ((ProfileFragment)fragments[1]).startPickPhotoFromCamera();
            }else if(requestCode == ExtraParams.PERMISSION_CALL_PHONE_NUMBER) {
                startZopimWidget();
            }
        }else {
            if(requestCode == ExtraParams.PERMISSION_LOCATION_OFFER)
                BusEventWrapper.sendEventLoadOffers();
        }
    }

    /**
     * On success, showRequestKeys becomes true only when reservation_server_id equals the current
     * reservation's server id. An id of 0 or no current reservation leaves the flag unchanged, and
     * a failed result clears it. For example, id 42 with current 42 gives true, and id 42 with
     * current 7 gives false.
     */
    @BusEvent.EventTakerResult("GET_AUGUST_LIST")
    public void onGetAugustList(BusEvent evt) {
        long reservationServerId = evt.bundleOutput.getLong("reservation_server_id", 0L);
        if(evt.resultCode == Activity.RESULT_OK) {
            if(RuntimeStateManager.getInstance().getCurrentReservation() != null && reservationServerId != 0) {
                if(reservationServerId == RuntimeStateManager.getInstance().getCurrentReservation().getServerId())
                    showRequestKeys = true;
                else
                    showRequestKeys = false;
            }
        }else {
            showRequestKeys = false;
        }
    }

    /**
     * Opens the Zendesk chat only when ActivityManager counts exactly one activity; otherwise this
     * handler ignores the event.
     */
    @BusEvent.EventTakerResult("OPEN_ZENDESK_CHAT_FOR_ID_SCAN")
    public void onOpenZendeskChatForIdScan(BusEvent evt) {
        if(ActivityManager.getInstance().getCountOfActivities() == 1) {
            ZendeskManager.openChat(this);
        }
    }
}
