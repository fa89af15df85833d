// Stand-in for the CameraView library's CameraView: a camera is a device, not here. A plain dark
// frame in place of the preview; start and stop report the camera opened and closed, and
// takePicture never throws and hands every callback a small decodable JPEG on the main thread.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;

    public static final int FLASH_OFF = 0;

    /** Size of the picture a shot gives, portrait like a phone held upright. */
    private static final int PICTURE_WIDTH = 480;
    private static final int PICTURE_HEIGHT = 640;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private int mFacing = FACING_BACK;
    private int mFlash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        for (Callback callback : mCallbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        for (Callback callback : mCallbacks) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * A plain grey picture, compressed to JPEG, is delivered to every callback on the main thread.
     */
    public void takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        bitmap.recycle();
        final byte[] data = bos.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
