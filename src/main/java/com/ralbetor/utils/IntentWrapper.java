/*
 * Gathers static launchers that build Android intents and start in-app screens or outside apps
 * from a given Activity or Context. Calls into outside apps (dialer, messaging, browser, maps,
 * share sheet) catch their failures and show a Toast or fall back. In-app launchers pass their
 * data as named extras, and each target screen must read them back by the same keys. Offer
 * purchase screens are started for a result under one shared request code, so the caller's
 * onActivityResult sees the same code whichever step finished. Several launchers return silently
 * on a null entity instead of opening an empty screen.
 */
package com.ralbetor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.data.database.table.Reservation;
import com.ralbetor.data.entity.BuyOfferInfo;
import com.ralbetor.ui.activity.AddPaymentInfoActivity;
import com.ralbetor.ui.activity.AugustStatusActivity;
import com.ralbetor.ui.activity.ConfirmPhoneActivity;
import com.ralbetor.ui.activity.FindOfferActivity;
import com.ralbetor.ui.activity.IDScanActivity;
import com.ralbetor.ui.activity.ImagePreviewActivity;
import com.ralbetor.ui.activity.OfferPreviewActivity;
import com.ralbetor.ui.activity.OfferPricingActivity;
import com.ralbetor.ui.activity.OffersListActivity;
import com.ralbetor.ui.activity.ReservationPreviewActivity;
import com.ralbetor.ui.activity.SelectCountActivity;
import com.ralbetor.ui.activity.SelectDateActivity;
import com.ralbetor.ui.activity.ViatorFilterActivity;
import com.ralbetor.ui.activity.ViatorGuestsInfoActivity;
import com.ralbetor.ui.activity.ViatorOfferPreviewActivity;
import com.ralbetor.ui.activity.ViatorOrderSummaryActivity;
import com.ralbetor.ui.activity.ViatorQuestionsActivity;
import com.ralbetor.ui.activity.ViatorReviewsActivity;
import com.ralbetor.ui.activity.ViatorTourGradesActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class IntentWrapper {
    private static final String TAG = IntentWrapper.class.getSimpleName();
    /**
     * Copied from Settings.LOG once when the class loads; the debug strings below are built only
     * when it is true.
     */
    private static final boolean LOG = Settings.LOG;


    /**
     * Dials directly through ACTION_CALL only when CALL_PHONE is already granted. Otherwise it
     * asks for the permission and returns without dialing, and the activity gets the answer under
     * the PERMISSION_CALL_PHONE_NUMBER request code, so dialing has to be retried from there. An
     * empty or null number shows a Toast and stops before any intent is built.
     */
    public static void callPhoneNumber(Activity activity, String phoneNumber) {
        try {
            if (LOG) Logger.d(TAG, "callPhoneNumber phoneNumber: " + phoneNumber);
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(activity, "Missing phone number", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The tel: scheme is what lets the dialer resolve this intent; the number is appended
            // exactly as given.
            intent.setData(Uri.parse("tel:" + phoneNumber));

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, ExtraParams.PERMISSION_CALL_PHONE_NUMBER);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            if (LOG) Logger.d(TAG, "callPhoneNumber e: " + e.getMessage());
            Toast.makeText(activity, "Could not call", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendSms(Context activity, String phoneNumber) {
        try {
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(activity, "Missing phone number", Toast.LENGTH_LONG).show();
                return;
            }

            // Uri.fromParts builds an sms: URI with the number as its scheme-specific part.
            // ACTION_VIEW opens the messaging app with it, which needs no runtime permission,
            // unlike ACTION_CALL above.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null));
            activity.startActivity(intent);

        } catch (Exception e) {
            if (LOG) Logger.d(TAG, "callPhoneNumber e: " + e.getMessage());
            Toast.makeText(activity, "Could not send sms", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any failure to open the URL, such as no installed app handling it, triggers one retry with a
     * fixed default address.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            if (Settings.LOG) Logger.e(TAG, "openUrl: " + e.getMessage());
            // The equality check ends the recursion: if the default address itself cannot be
            // opened, the retry fails, compares equal and stops there.
            if (!"http://stayhost.example".equals(url)) openUrl(activity,"http://stayhost.example");
        }
    }

    /**
     * Shows the point with a labelled marker by default.
     */
    public static void openGoogleMaps(Context activity, double latitude, double longitude, String text) {
        openGoogleMaps(activity, latitude, longitude, text, true);
    }

    public static void openGoogleMaps(Context activity, double latitude, double longitude, String text, boolean showMarker) {
        try {
            if (LOG) Logger.d(TAG, "openGoogleMaps latitude: " + latitude + " , longitude=" + longitude);
            // A point of exactly 0,0 is treated as missing coordinates, and the method returns
            // without any Toast.
            if (latitude == 0 && longitude == 0) return;
            Intent intent;
            Uri gmmIntentUri;

            // With a marker, the URI asks for directions to the point and uses text as its label,
            // so 40.5, -3.7 and Hotel give daddr=40.5,-3.7(Hotel). Without one, it just centres on
            // the location through q=loc:.
            if (showMarker)
                gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "(" + text + ")");
            else
                gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:" + latitude + "," + longitude);

            intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pinning the package keeps the URI out of a browser. resolveActivity then turns a
            // missing maps app into a silent no-op rather than an ActivityNotFoundException.
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            if (LOG) Logger.d(TAG, "openGoogleMaps e: " + e.getMessage());
            Toast.makeText(activity, "Could not start Google Maps app", Toast.LENGTH_LONG).show();
        }
    }

    public static void openOffersList(Context activity) {
        Intent intent = new Intent(activity, OffersListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The offer is passed whole under entity, and its image URL also goes separately under url.
     * The screen is started for a result with COMPLETE_PURCHASE so the caller learns when the
     * purchase flow ends.
     */
    public static void openOfferPreview(Activity activity, Offer entity) {
        if (entity == null) return;
        Intent intent = new Intent(activity, OfferPreviewActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("url", entity.getImageUrl());
        activity.startActivityForResult(intent, ExtraParams.COMPLETE_PURCHASE);
    }

    public static void openViatorOfferPreview(Activity activity, ViatorOffer entity) {
        if (entity == null) return;
        Intent intent = new Intent(activity, ViatorOfferPreviewActivity.class);
        intent.putExtra("offer", entity);
        activity.startActivity(intent);
    }

    public static void openViatorReviews(Activity activity, String code) {
        Intent intent = new Intent(activity, ViatorReviewsActivity.class);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    public static void openFindOffers(Context activity) {
        Intent intent = new Intent(activity, FindOfferActivity.class);
        activity.startActivity(intent);
    }

    public static void openViatorFilter(Context activity) {
        Intent intent = new Intent(activity, ViatorFilterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * These step launchers all send the same two extras, code and buy_offer_info, so one
     * BuyOfferInfo object is handed from screen to screen; each is started without a result.
     */
    public static void openViatorQuestions(Activity activity, String code, BuyOfferInfo info) {
        Intent intent = new Intent(activity, ViatorQuestionsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("buy_offer_info", info);
        activity.startActivity(intent);
    }

    public static void openViatorTourGrades(Activity activity, String code, BuyOfferInfo info) {
        Intent intent = new Intent(activity, ViatorTourGradesActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("buy_offer_info", info);
        activity.startActivity(intent);
    }

    public static void openViatorGuestsInfo(Activity activity, String code, BuyOfferInfo info) {
        Intent intent = new Intent(activity, ViatorGuestsInfoActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("buy_offer_info", info);
        activity.startActivity(intent);
    }

    public static void openViatorOrderSummary(Activity activity, String code, BuyOfferInfo info) {
        Intent intent = new Intent(activity, ViatorOrderSummaryActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("buy_offer_info", info);
        activity.startActivity(intent);
    }

    public static void openSelectDate(Activity activity, String code, BuyOfferInfo info) {
        Intent intent = new Intent(activity, SelectDateActivity.class);
        intent.putExtra("code", code);

        intent.putExtra("buy_offer_info", info);
        activity.startActivity(intent);
    }

    public static void openOfferPricing(Activity activity, Offer entity) {
        if (entity == null) return;
        Intent intent = new Intent(activity, OfferPricingActivity.class);

        intent.putExtra("entity", entity);
        activity.startActivityForResult(intent, ExtraParams.COMPLETE_PURCHASE);
    }

    /**
     * type 1 marks the variant that carries an Offer under entity. The overload below sends type 2
     * with buy_offer_info, so the two flows can be told apart by this number alone.
     */
    public static void openSelectCount(Activity activity, Offer entity) {
        if (entity == null) return;
        Intent intent = new Intent(activity, SelectCountActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, ExtraParams.COMPLETE_PURCHASE);
    }

    /**
     * Unlike the Offer variant, this one has no request code, so no COMPLETE_PURCHASE result
     * reaches the caller, and a null info is still sent.
     */
    public static void openSelectCount(Activity activity, BuyOfferInfo buyOfferInfo) {
        Intent intent = new Intent(activity, SelectCountActivity.class);
        intent.putExtra("buy_offer_info", buyOfferInfo);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }

    /**
     * hashMap goes as a Serializable extra with long keys and integer values, and total is sent as
     * a String rather than a number.
     */
    public static void openAddPayment(Activity activity, Offer offer, HashMap<Long, Integer> hashMap, String total) {
        Intent intent = new Intent(activity, AddPaymentInfoActivity.class);
        intent.putExtra("entity", offer);
        intent.putExtra("hash_map", hashMap);
        intent.putExtra("total", total);
        activity.startActivityForResult(intent, ExtraParams.COMPLETE_PURCHASE);
    }

    /**
     * Returns silently on a null reservation, as openAugustStatus below does, then hands the
     * reservation over under entity.
     */
    public static void openReservationPreview(Activity activity, Reservation reservation) {
        if (reservation == null) return;
        Intent intent = new Intent(activity, ReservationPreviewActivity.class);
        intent.putExtra("entity", reservation);
        activity.startActivity(intent);
    }

    public static void openAugustStatus(Activity activity, Reservation reservation) {
        if (reservation == null) return;
        Intent intent = new Intent(activity, AugustStatusActivity.class);
        intent.putExtra("entity", reservation);
        activity.startActivity(intent);
    }

    /**
     * Delegates with 0 as the reservation id, so the scan screen always receives a reservation_id
     * extra even when no reservation is given.
     */
    public static void openIDScan(Activity activity, int type) {
        openIDScan(activity, type, 0);
    }

    public static void openIDScan(Activity activity, int type, long reservationId) {
        Intent intent = new Intent(activity, IDScanActivity.class);
        intent.putExtra("source", type);
        intent.putExtra("reservation_id", reservationId);
        activity.startActivity(intent);
    }

    public static void openConfirmPhone(Activity activity, boolean from_sign_up) {
        Intent intent = new Intent(activity, ConfirmPhoneActivity.class);
        intent.putExtra("from_sign_up", from_sign_up);
        activity.startActivity(intent);
    }

    /**
     * The raw bytes go under bitmap, while the URL variant below uses url, so each launch fills
     * only one of the two.
     */
    public static void openImagePreview(Activity activity, byte[] data) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("bitmap", data);
        activity.startActivity(intent);
    }

    public static void openImagePreview(Activity activity, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality hint of 75 has no effect. The whole image is encoded
        // into memory before being passed on as bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
        byte[] bytes = stream.toByteArray();
        openImagePreview(activity, bytes);
    }

    public static void openImagePreview(Activity activity, String url) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    /**
     * Opens the system share flow with plain text, and the subject gets a fixed suffix appended.
     */
    public static void shareViaIntent(Context activity, String subject, String title, String description) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject + " by Ralbetor");
        // NEW_TASK is needed because the Context may not be an Activity, for example the
        // application, and such a context cannot start activities without it.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Html.fromHtml strips tags and decodes entities, so a title like <b>Tour</b> &amp; more
        // is shared as Tour & more. An empty or null title becomes an empty string.
        final String titleText = TextUtils.isEmpty(title) ? "" : Html.fromHtml(title).toString();
        if (!TextUtils.isEmpty(description))
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, titleText);
        else
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, titleText);

        activity.startActivity(emailIntent);
    }
}
