package com.ralbetor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetor.R;
import com.ralbetor.TestSupport;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.Store;

/** The avatar and ID-scan jobs, from the profile against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        ProfileSteps.closeAll();
        server.stop();
    }

    @Test
    public void deletePhotoUploadsDefaultAvatar() throws Exception {
        HomeActivity home = ProfileSteps.home();
        View profile = ProfileSteps.profile(home);
        final ImageView icon = (ImageView) profile.findViewById(R.id.user_icon);
        icon.performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.root_container);
        String delete = home.getString(R.string.delete_photo);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (delete.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        ProfileSteps.confirmDialog(home);
        final Store.User anna = server.getState().findUser(101);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso hands its loads on in batches after a short delay of the clock.
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                return !anna.avatar.isEmpty() && anna.avatar.equals(MainPreferences.getAvatarPath())
                        && icon.getDrawable() != null;
            }
        });
        String stored = anna.avatar.substring(anna.avatar.indexOf("/files/") + 1);
        assertArrayEquals(asset("profile_photo.png"), server.getState().getFiles().get(stored).data);
        assertEquals("//localhost:" + server.getPort() + "/" + stored, MainPreferences.getAvatarPath());
    }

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
