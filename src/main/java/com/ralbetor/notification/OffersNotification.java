/*
 * Shows an offer notification whose expanded view is a custom layout holding the offer's name, its
 * price and a downloaded image. The constructor builds the base notification, fills in the text,
 * and starts a task that downloads the image in the background. When the task finishes, on the
 * main thread, the image is placed in the view and the view is attached as the expanded content.
 * Only then is the notification posted and the record sent on the bus for saving. Without an
 * image, the notification is still posted, just without the picture.
 */
package com.ralbetor.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.R;
import com.ralbetor.config.Settings;
import com.ralbetor.data.database.table.AppNotification;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class OffersNotification extends BaseNotification {

    private static final String TAG = OffersNotification.class.getSimpleName();

    /**
     * These fields are filled in the constructor and completed in onPostExecute, so they carry
     * state between the two.
     */
    private RemoteViews mRemoteViews;
    private Notification mBuildedNotification;
    private AppNotification mNotification;

    public OffersNotification(Context context, AppNotification notification) {
        mNotification = notification;
        Offer offer = notification.getOffer();

        Intent intent = new Intent(context, LaunchActivity.class);

        intent.putExtra("offer", offer);
        intent.putExtra("notifiation", 2005);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Cancels the PendingIntent of an older offers notification; the other kinds keep theirs.
        PendingIntent contentIntent = PendingIntent.getActivity(context, OFFERS_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_offers);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RalbetorApplication.getContext(), CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigPictureStyle())
                .setContentText(offer.getName())
                .setContentTitle(context.getString(R.string.app_name))
                .setSound(getSound());

        mBuildedNotification = mBuilder.build();


        mRemoteViews.setTextViewText(R.id.title, offer.getName() + " is near you");
        // An original price of zero clears the price text instead of showing a zero amount.
        if(offer.getOriginalPrice() != 0) {
            mRemoteViews.setTextViewText(R.id.price, offer.getOriginalPriceAsString() + offer.getShortCurrency());
        } else {
            mRemoteViews.setTextViewText(R.id.price, "");
        }

        DownloadImagesAndBuildTask task = new DownloadImagesAndBuildTask(offer.getImageUrl());
        // Nothing is posted until this task completes, so a slow download delays the notification
        // itself.
        task.execute();
    }

    private Bitmap download_Image(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution.
        options.inSampleSize = 1;

        Bitmap bm = loadBitmap(url, options);

        return bm;
    }

    /**
     * Any exception while opening, decoding or closing is logged and gives null, which
     * onPostExecute treats as no image.
     */
    public Bitmap loadBitmap(String url, BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = OpenHttpConnection(url);
            bm = BitmapFactory.decodeStream(is, null, options);
            is.close();

        } catch (Exception e) {
            if(Settings.LOG) Logger.e(TAG, "loadBitmap error:" + e.getMessage());
        }
        return bm;
    }

    // Makes HttpURLConnection and returns InputStream
    private InputStream OpenHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        URL url = new URL(urlString);
        // The cast below needs an HTTP connection; any other kind throws ClassCastException, which
        // is caught and logged, leaving the stream null.
        URLConnection conn = url.openConnection();

        try {

            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            in = httpConn.getInputStream();
        } catch (Exception ex) {
            if(Settings.LOG) Logger.e(TAG, "OpenHttpConnection error:" + ex.getMessage());
        }
        // Returns null when connecting or reading fails.
        return in;
    }

    private class DownloadImagesAndBuildTask extends AsyncTask<Void, Void, Void> {

        private String mUrl;
        private Bitmap mBitmap;

        public DownloadImagesAndBuildTask(String url) {
            mUrl = url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mBitmap = download_Image(mUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            if(Settings.LOG) Logger.d(TAG, "DownloadImagesAndBuildTask onPostExecute mBitmap=" + mBitmap);

            try {

                if(mBitmap != null) {
                    // Copies the decoded image into a new ARGB_8888 bitmap of the same size by
                    // drawing it with an identity matrix, so the view receives a bitmap in that
                    // configuration.
                    Bitmap mutableBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mutableBitmap);
                    canvas.drawBitmap(mBitmap, new Matrix(), null);

                    mRemoteViews.setImageViewBitmap(R.id.image, mutableBitmap);
                    if(Settings.LOG) Logger.d(TAG, "DownloadImagesAndBuildTask  w=" + mBitmap.getWidth() + "  h=" + mBitmap.getHeight());
                } else {
                    if(Settings.LOG) Logger.d(TAG, "DownloadImagesAndBuildTask  bm null for url=" + mUrl);
                }

                // Set after the image step, so the expanded view includes the image when there is
                // one.
                mBuildedNotification.bigContentView = mRemoteViews;

                // The same tag and id are used each time, so a newer offer replaces the shown one
                // and clearNotifications cancels it.
                mNotificationManager.notify(OFFERS_TAG, OFFERS_ID, mBuildedNotification);

                BusEventWrapper.sendEventSaveNotification(mNotification);

            } catch(Exception ex) {
                if(Settings.LOG) Logger.e(TAG, "DownloadImagesAndBuildTask onPostExecute error:" + ex.getMessage());
            }
        }
    }

}
