package com.ralbetor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralbetor.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The program's start under Robolectric (run only by name, see README): the server stand-in, the
 * application from the manifest, LaunchActivity as the launcher starts it, then the screens it
 * routes to. Prints the screen reached and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Activity next;
            // follow returns null once neither the application nor the current activity has
            // started another, which ends the loop at the screen the app settles on.
            while ((next = TestSupport.follow(activity)) != null) {
                activity = next;
                TestSupport.settle(500);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Showing: " + activity.getClass().getName());
            System.out.println("Texts on screen: " + TestSupport.texts(root));
            // Measured and laid out at the bitmap's exact size first, since draw only paints what
            // layout has sized and placed.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target directory must already exist or
            // FileOutputStream throws FileNotFoundException.
            File file = new File("target/start-screen.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
