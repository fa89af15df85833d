/*
 * Drives the phone-confirmation screen that a sign-up leaves behind, against a StandInServer
 * started for each test and stopped after it. setUp signs up through the server, registers two
 * cameras for the later ID scan screen, launches the app and checks that it lands on
 * ConfirmPhoneActivity, flagged as coming from sign-up and showing the phone number. Each test
 * then types a code or taps resend and waits on a condition (a saved token, a dialog, a toast). It
 * then settles the main thread and checks both the server's recorded state and the app's
 * preferences.
 */
package com.ralbetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.ConfirmPhoneActivity;
import com.ralbetor.ui.activity.HomeActivity;
import com.ralbetor.ui.activity.IDScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;

/**
 * Job 3: confirming the phone after sign-up. A start with only the temporary token of a sign-up
 * comes back to this screen, which is where each test begins.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPhoneTest {

    private static final String EMAIL = "cora.new@example.com";
    private static final String PHONE = "+447700900555";

    /**
     * Started in setUp and stopped in tearDown, so each test sees only its own sign-up, codes and
     * outbox.
     */
    private StandInServer mServer;
    private Activity mConfirm;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // The device has a back and a front camera, which the ID scan screen reads on opening.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The sign-up must come before the launch, because the launch is expected to find its
        // state and open the confirm screen.
        AccountSteps.signUp(EMAIL, "newpass1", PHONE);
        mConfirm = AccountSteps.launch();
        assertTrue(mConfirm instanceof ConfirmPhoneActivity);
        assertTrue(mConfirm.getIntent().getBooleanExtra("from_sign_up", false));
        assertTrue(TestSupport.texts(mConfirm.getWindow().getDecorView()).toString().contains(PHONE));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * Looks the user up again on each call instead of holding it, so every check reads the server
     * state after the latest request.
     */
    private Store.User user() {
        return mServer.getState().findUserByEmail(EMAIL);
    }

    @Test
    public void theRightCodeGivesTheTokenThenTheSkippableIdScanThenHome() throws Exception {
        // No button is pressed after typing the code the server last texted; the wait below treats
        // a saved token as the sign that confirmation finished.
        AccountSteps.type(mConfirm, R.id.code, mServer.lastCodeFor(PHONE));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(MainPreferences.getToken());
            }
        });
        // The extra settle lets work queued after the token is stored finish before the server is
        // checked.
        TestSupport.settle(200);
        assertTrue(user().confirmed);
        // The new token must be a live session on the server that maps to this user's id; the cast
        // unboxes the session value so assertEquals compares two longs.
        assertEquals(user().id, (long) mServer.getState().getSessions().get(MainPreferences.getToken()));

        ActivityController<Activity> scan = AccountSteps.next(mConfirm);
        assertTrue(scan.get() instanceof IDScanActivity);
        // The extra defaults to 0 here, so a screen started without it fails the check.
        assertEquals(1, scan.get().getIntent().getIntExtra("source", 0));
        // Recreating rebuilds the scan screen as on a configuration change, and the rebuild must
        // start no other screen.
        scan.recreate();
        assertEquals("turning the scan screen opens nothing", null, TestSupport.peekScreen());
        assertTrue(scan.get().findViewById(R.id.skip1).isShown());
        scan.get().findViewById(R.id.skip1).performClick();
        assertTrue(scan.get().isFinishing());
        // The scan screen is driven through the rest of its lifecycle before asking what it
        // started, which must be HomeActivity.
        scan.pause().stop().destroy();
        assertTrue(AccountSteps.next(scan.get()).get() instanceof HomeActivity);
    }

    @Test
    public void aWrongCodeShowsTheInvalidCodeDialog() throws Exception {
        // Picks a code that cannot match the real one: if the server texted "0000" it types
        // "1111", otherwise "0000".
        String wrong = mServer.lastCodeFor(PHONE).equals("0000") ? "1111" : "0000";
        AccountSteps.type(mConfirm, R.id.code, wrong);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the confirm request recorded by the server and a dialog on
                // screen before the dialog's texts are read.
                return mServer.lastRequest("user/confirmAccount") != null
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
            }
        });
        TestSupport.settle(200);
        List<String> texts = AccountSteps.dialogTexts();
        assertTrue(texts.contains(mConfirm.getString(R.string.exception_invalid_code_title)));
        assertTrue(texts.contains(mConfirm.getString(R.string.exception_invalid_code_message)));
        // A rejected code must leave the account unconfirmed and store no session token.
        assertFalse(user().confirmed);
        assertTrue(TextUtils.isEmpty(MainPreferences.getToken()));
    }

    @Test
    public void resendTextsANewCodeOnceAndLocksTheButton() throws Exception {
        // The sign-up in setUp already texted one code, so the outbox starts with one message.
        assertEquals(1, mServer.getOutbox().size());
        TextView resend = (TextView) mConfirm.findViewById(R.id.resend_option);
        resend.performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        TestSupport.settle(300);
        List<Store.Sms> outbox = mServer.getOutbox();
        assertEquals(2, outbox.size());
        assertEquals(PHONE, outbox.get(1).phone);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(mConfirm.getString(R.string.confirm_phone_just_sent_text), resend.getText().toString());
        List<Store.PinToken> pins = mServer.getState().getPinTokens();
        // Resending replaces the kept temporary token with the newest pin token the server issued.
        assertEquals(pins.get(pins.size() - 1).token, MainPreferences.getTempToken());

        // A second tap on the locked button must send nothing, so the outbox stays at two.
        resend.performClick();
        TestSupport.settle(300);
        assertEquals(2, mServer.getOutbox().size());
    }
}
