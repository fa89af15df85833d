/*
 * Tests two profile jobs against a StandInServer. The first changes the avatar by delete, gallery
 * and camera; the second scans an ID to get keys and follows the refusal path that offers a way to
 * make contact. Each avatar change goes through the same two helpers. avatarMenu opens the
 * avatar's menu and taps an item by its text. uploaded polls the main looper until the server, the
 * saved preferences and the image view all show a new avatar. Images written for the gallery and
 * camera come from the profile_photo.png asset, which asset reads whole.
 */
package com.ralbetor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.runtime.RuntimeStateManager;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.IDScanActivity;
import com.ralbetor.ui.activity.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.Store;

/** The avatar and ID-scan jobs, from the profile against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaTest {

    /**
     * One server per test; its user 101 is the signed-in user whose avatar and scans are checked.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed while the server is still running.
        ProfileSteps.closeAll();
        TestSupport.stop(server);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromDeleteGalleryAndCameraIsUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = ProfileSteps.home();
        View profile = ProfileSteps.profile(home);
        ImageView icon = (ImageView) profile.findViewById(R.id.user_icon);
        // Deleting the photo, once confirmed, uploads the asset image as the new avatar, as the
        // byte check below shows.
        avatarMenu(home, icon, R.string.delete_photo);
        ProfileSteps.confirmDialog(home);
        Store.User anna = server.getState().findUser(101);
        // An empty before-value makes any stored avatar count as new.
        String avatar = uploaded(anna, "", icon);
        // For an address like //localhost:PORT/files/x, indexOf finds /files/ and the +1 drops its
        // leading slash, giving the store key files/x.
        String stored = avatar.substring(avatar.indexOf("/files/") + 1);
        assertArrayEquals(asset("profile_photo.png"), server.getState().getFiles().get(stored).data);
        // The app keeps the avatar as a scheme-less address made of the server's host, its port
        // and the stored key.
        assertEquals("//localhost:" + server.getPort() + "/" + stored, MainPreferences.getAvatarPath());

        // The gallery answers with the picked image.
        avatarMenu(home, icon, R.string.select_photo_from_gallery);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is written to external storage, which the storage permissions granted
        // above let the app read.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        write(new FileOutputStream(picked));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Passing the previous address makes the wait hold out for an upload that replaces it.
        avatar = uploaded(anna, avatar, icon);

        // The camera app writes its photo where the capture URI points.
        avatarMenu(home, icon, R.string.pick_photo_from_camera);
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test plays the camera app: it writes the image through the content resolver to the
        // URI that the app put in EXTRA_OUTPUT.
        write(home.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The returned data is null, since the capture result is in the file rather than in the
        // intent.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        uploaded(anna, avatar, icon);
    }

    /** Taps the avatar and the item of its menu. */
    private static void avatarMenu(HomeActivity home, ImageView icon, int item) throws Exception {
        // The tap opens a dialog whose root_container children are the menu items.
        icon.performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.root_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by the text of the given string resource; if none matches, nothing
            // is tapped and the step only settles.
            if (home.getString(item).equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        TestSupport.settle(100);
    }

    /** Waits until the server holds a new avatar that the app keeps and shows; gives its address. */
    private String uploaded(final Store.User anna, final String before, final ImageView icon) throws Exception {
        // All three must hold at once: the server's avatar differs from before, the preferences
        // hold that same address, and the view shows a drawable.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso hands its loads on in batches after a short delay of the clock.
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                return !anna.avatar.equals(before) && anna.avatar.equals(MainPreferences.getAvatarPath())
                        && icon.getDrawable() != null;
            }
        });
        // The new address points at a file the server actually stored.
        assertTrue(server.getState().getFiles().containsKey(anna.avatar.substring(anna.avatar.indexOf("/files/") + 1)));
        return anna.avatar;
    }

    /**
     * Writes the whole asset and closes the stream before the caller hands back a result, so the
     * app reads a complete file.
     */
    private static void write(OutputStream out) throws Exception {
        out.write(asset("profile_photo.png"));
        out.close();
    }

    @Test
    public void keysGateScansIdThenRefusedIdOffersContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's cameras: the screen asks for camera 1's facing and orientation.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        HomeActivity home = ProfileSteps.home();
        // The floating button, once confirmed, starts the ID scan screen for the current
        // reservation.
        home.findViewById(R.id.fab).performClick();
        ProfileSteps.confirmDialog(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        long stay = RuntimeStateManager.getInstance().getCurrentReservation().getServerId();
        // The reservation id travels as a long extra; if it were missing, the default 0 would fail
        // the match.
        assertEquals(stay, open.getLongExtra("reservation_id", 0));
        // ProfileSteps.build turns the started intent into a running IDScanActivity.
        final IDScanActivity scan = (IDScanActivity) ProfileSteps.build(open);
        scan.findViewById(R.id.add_id).performClick();
        // The camera hands each picture on through the main looper: the front, then the cardholder side.
        scan.findViewById(R.id.pickPhoto).performClick();
        TestSupport.settle(100);
        scan.findViewById(R.id.pickPhoto).performClick();
        TestSupport.settle(100);
        // Upload is tapped once both sides have been taken.
        scan.findViewById(R.id.upload).performClick();
        final Store.User anna = server.getState().findUser(101);
        // The photo container turns visible once the upload's reply has been shown.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.findViewById(R.id.photo_container).getVisibility() == View.VISIBLE;
            }
        });
        // The server tied the scan to the same reservation that the intent carried.
        assertEquals(stay, anna.scanReservationId);
        assertTrue(server.getState().getFiles().containsKey(anna.frontScanUrl.substring(anna.frontScanUrl.indexOf("/files/") + 1)));
        // The cardholder file's name carries the user id 101.
        assertTrue(anna.cardHolderScanUrl.contains("/files/scan-101-holder"));
        assertEquals(anna.cardHolderScanUrl, MainPreferences.getIdScanFrontCardholderUrl());

        // Tapping the state image opens a preview of the front scan by its address.
        scan.findViewById(R.id.state_image).performClick();
        Intent preview = shadowOf(scan).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(anna.frontScanUrl, preview.getStringExtra("url"));
        // Building the preview checks that it starts from that intent.
        ProfileSteps.build(preview);

        // Staff refuse the ID: a new upload is answered CARDHOLDER_ID_STATUS.
        anna.idRefused = true;
        // update_id starts a new scan, and upload sends it while the user is marked refused.
        scan.findViewById(R.id.update_id).performClick();
        scan.findViewById(R.id.upload).performClick();
        // The refusal comes back through the server, so the test polls until the scan screen shows
        // a dialog.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileSteps.dialog(scan) != null;
            }
        });
        AlertDialog dialog = ProfileSteps.dialog(scan);
        // The neutral button offers contact, and the message begins with the cardholder-id status
        // text.
        assertEquals(scan.getString(R.string.contact), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith(scan.getString(R.string.exception_cardholder_id_status)));
    }

    /**
     * Reads a whole asset into memory, 4096 bytes at a time, until read reports no more bytes.
     */
    private static byte[] asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
