/*
 * Runs a two-step camera capture of an ID card. The user photographs one side in "state" mode, and
 * a successful shot moves on to "cardholder" mode for the other side. Each shot is decoded, turned
 * upright when needed, cropped to its top half and scaled. It is then kept both as a Bitmap and as
 * PNG bytes: the bytes feed the full-screen preview, and the Bitmaps are sent for upload through a
 * Bus event whose result comes back to onUploadIdScan. The camera starts from onResume once camera
 * permission is granted. Until the CameraView is ready, startCamera re-posts itself every 500 ms.
 */
package com.ralbetor.ui.fragment.other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ixrazo.core.BusResultReceiver;
import com.google.android.cameraview.CameraView;
import com.ralbetor.R;
import com.ralbetor.api.exception.BaseRalbetorException;
import com.ralbetor.config.Settings;
import com.ralbetor.ui.dialog.DialogBuilder;
import com.ralbetor.ui.dialog.DialogManager;
import com.ralbetor.ui.dialog.ProgressDialogFragment;
import com.ralbetor.ui.fragment.BaseToolbarFragment;
import com.ralbetor.utils.ExtraParams;
import com.ralbetor.utils.IntentWrapper;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bitmap.BitmapUtils;
import com.ralbetor.utils.bus.BusEventWrapper;

import java.io.ByteArrayOutputStream;

public class IDScanCameraFragment extends BaseToolbarFragment implements View.OnClickListener, BusResultReceiver {
    private static final String TAG = IDScanCameraFragment.class.getSimpleName();

    /**
     * Mode constants pick which slot a captured picture fills. mMode starts at 0, so the first
     * switchToMode(MODE_STATE) made while the view is created is not skipped by its same-mode
     * check.
     */
    private static final int MODE_STATE = 1;
    private static final int MODE_CARDHOLDER = 2;

    private ProgressDialogFragment mProgressDlg;
    private ViewHolder mViewHolder;
    private Listener mListener;
    private int mMode;

    /**
     * Becomes true once the CameraView may be started: at once on Lollipop and later, otherwise
     * only after the first layout change has resized the view.
     */
    private boolean mCanStartCamera = false;

    /**
     * Used only to retry startCamera after a delay; onPause removes any pending retry.
     */
    private Handler mHandler = new Handler();
    private Runnable startCameraRunnable = new Runnable() {
        public void run() {
            startCamera();
        }
    };

    /**
     * Each side keeps the same cropped, scaled image twice: the PNG bytes open the full-screen
     * preview, and the Bitmap is passed to the upload event. Both stay null until that side is
     * captured.
     */
    private byte[] mStateData;
    private byte[] mCardholderData;
    private Bitmap mStateBitmap;
    private Bitmap mCardholderBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_id_scan_camera, container, false);

        mViewHolder = new ViewHolder(view);

        handleToolbar(mViewHolder.toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back action is handed to the host activity rather than handled
                // here.
                mListener.onBackFromCamera();
            }
        });

        mViewHolder.pickPhoto.setOnClickListener(this);
        mViewHolder.upload.setOnClickListener(this);

        mViewHolder.cameraView.setFacing(CameraView.FACING_BACK);
        mViewHolder.cameraView.setFlash(CameraView.FLASH_OFF);

        // Read once, when the view is created. It reads the info of the first back-facing camera,
        // not of the CameraView, so a later device rotation is not reflected.
        final int photoOrientation = getPhotoOrientation(getActivity(), getBackCameraId());

        mViewHolder.cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Rotates 90 degrees clockwise when the computed back-camera orientation is 270 or
                // the frame is landscape, so a 1920x1080 shot becomes 1080x1920 before cropping.
                if (photoOrientation == 270 || bitmap.getWidth() > bitmap.getHeight()) {
                    bitmap = rotateAndGetBitmap(bitmap);
                }

                // The crop is taken from a mutable ARGB_8888 copy of the possibly rotated image.
                final Bitmap bitmapFull = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmapFull);

                // Keeps only the top half of the frame at full width: a 1080x1920 image yields a
                // 1080x960 crop starting at the top-left corner.
                Bitmap bitmapCropped = Bitmap.createBitmap(bitmapFull, 0, 0,
                        bitmapFull.getWidth(), bitmapFull.getHeight() / 2
                );

                bitmapCropped = scaleAndGetBitmap(bitmapCropped);

                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmapCropped.compress(Bitmap.CompressFormat.PNG, 100, bos);
                final byte[] bitmapdata = bos.toByteArray();

                // A state capture fills the front slot and advances to cardholder mode with a
                // blink. A cardholder capture leaves the mode unchanged, so taking another picture
                // overwrites the back slot.
                if (mMode == MODE_STATE) {
                    mStateBitmap = bitmapCropped;
                    mStateData = bitmapdata;
                    mViewHolder.frontPreview.setImageBitmap(bitmapCropped);
                    switchToMode(MODE_CARDHOLDER, true);
                } else if (mMode == MODE_CARDHOLDER) {
                    mCardholderBitmap = bitmapCropped;
                    mCardholderData = bitmapdata;
                    mViewHolder.backPreview.setImageBitmap(bitmapCropped);
                }
            }
        });

        mViewHolder.scanFront.setOnClickListener(this);
        mViewHolder.scanBack.setOnClickListener(this);
        mViewHolder.frontPreviewContainer.setOnClickListener(this);
        mViewHolder.backPreviewContainer.setOnClickListener(this);
        mViewHolder.frontPreview.setOnClickListener(this);
        mViewHolder.backPreview.setOnClickListener(this);

        // Before Lollipop the CameraView is sized once, on its first layout change. Its width
        // becomes the root width and its height half of the root height minus the action bar. For
        // example, a 1080x1920 root with a 168 px action bar gives 1080x876.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mViewHolder.cameraView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int realWidth = mViewHolder.root.getWidth();
                    final int realHeight = mViewHolder.root.getHeight();

                    mViewHolder.cameraView.getLayoutParams().width = realWidth;

                    int actionBarHeight = 0;

                    TypedValue tv = new TypedValue();
                    // When the theme does not resolve actionBarSize, actionBarHeight stays 0 and
                    // the full root height is halved.
                    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                        if (Settings.LOG) Logger.d(TAG, "actionBarHeight=" + actionBarHeight);
                    }

                    mViewHolder.cameraView.getLayoutParams().height = (realHeight - actionBarHeight) / 2;

                    if (Settings.LOG) Logger.d(TAG, "cameraView.addOnLayoutChangeListener width=" + realWidth);
                    // The listener removes itself inside its own callback, so the sizing runs only
                    // once; it then allows the camera to start.
                    mViewHolder.cameraView.removeOnLayoutChangeListener(this);

                    mCanStartCamera = true;
                }
            });
        } else {
            mCanStartCamera = true;
        }

        // Starting in state mode without a blink also sets the initial highlighted and
        // unhighlighted backgrounds of the two scan buttons.
        switchToMode(MODE_STATE, false);

        // One progress dialog per created view; uploadIdScans shows it and onUploadIdScan
        // dismisses it.
        mProgressDlg = new ProgressDialogFragment();

        return view;
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor orientation. For a
     * back camera the result is (orientation - degrees + 360) % 360: a 90 sensor gives 90 at
     * ROTATION_0 and 0 at ROTATION_90. For a front camera the two are added and then mirrored: a
     * 270 sensor at ROTATION_0 gives (360 - 270) % 360 = 90. A rotation outside the four constants
     * leaves degrees at 0.
     */
    public int getPhotoOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation ROTATION_0");
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation ROTATION_90");
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation ROTATION_180");
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation ROTATION_270");
                break;
        }

        int result;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT");
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation info.orientation=" + info.orientation);
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation degrees=" + degrees);

            result = (info.orientation + degrees) % 360;

            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation 1 result=" + result);

            result = (360 - result) % 360;  // compensate the mirror

        } else {  // back-facing
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT");
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation info.orientation=" + info.orientation);
            if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation degrees=" + degrees);

            result = (info.orientation - degrees + 360) % 360;
        }

        if (Settings.LOG) Logger.d(TAG, "getPhotoOrientation result=" + result);
        return result;
    }

    /**
     * Returns the index of the first back-facing camera, scanning in index order, and falls back
     * to 0 when none reports CAMERA_FACING_BACK.
     */
    private static int getBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    @NonNull
    private Bitmap scaleAndGetBitmap(@NonNull Bitmap bitmapOriginal) {
        if (Settings.LOG) {
            Logger.d(TAG, "scaleAndGetBitmap bitmapOriginal w=" + bitmapOriginal.getWidth() +
                    " h=" + bitmapOriginal.getHeight());
        }

        return BitmapUtils.scaleBitmap(bitmapOriginal, 640);
    }

    /**
     * Rotates 90 degrees clockwise into a new filtered bitmap with width and height swapped, and
     * returns null for null input.
     */
    private Bitmap rotateAndGetBitmap(Bitmap bitmapOriginal) {
        if (Settings.LOG) Logger.d(TAG, "rotateAndGetBitmap bitmapOriginal=" + bitmapOriginal);

        if (bitmapOriginal == null) {
            return null;
        }

        Matrix mat = new Matrix();
        mat.postRotate(90);

        return Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), mat, true);
    }

    /**
     * Does nothing when the mode is unchanged, so tapping the already selected side neither
     * restyles nor blinks. Otherwise it highlights the chosen scan button and, if asked, blinks
     * that button and its preview.
     */
    private void switchToMode(int mode, boolean blink) {
        if (mode == mMode) {
            return;
        }

        mMode = mode;

        if (mMode == MODE_STATE) {
            mViewHolder.scanFront.setBackgroundResource(R.drawable.bg_id_scan_selected);
            mViewHolder.scanBack.setBackgroundResource(R.drawable.bg_id_scan_unselected);

            if (blink) {
                startBlinkAnimation(mViewHolder.scanFront);
                startBlinkAnimation(mViewHolder.frontPreview);
            }
        } else if (mMode == MODE_CARDHOLDER) {
            mViewHolder.scanFront.setBackgroundResource(R.drawable.bg_id_scan_unselected);
            mViewHolder.scanBack.setBackgroundResource(R.drawable.bg_id_scan_selected);

            if (blink) {
                startBlinkAnimation(mViewHolder.scanBack);
                startBlinkAnimation(mViewHolder.backPreview);
            }
        }
    }

    /**
     * Loads a fresh instance of the blink animation for each view, so the button and its preview
     * animate independently.
     */
    private void startBlinkAnimation(@NonNull View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        view.startAnimation(animation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Bus subscription lasts from onStart to onStop and is what routes UPLOAD_ID_SCAN
        // results to onUploadIdScan.
        Bus.subscribe(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Bus.unSubscribe(this);
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it fires the runtime request
     * with ExtraParams.PERMISSION_CAMERA_ID_SCAN and returns false; the grant result goes to the
     * activity's permission callback, not to this method.
     */
    public boolean checkCameraPermission() {
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    ExtraParams.PERMISSION_CAMERA_ID_SCAN);

            return false;
        }

        return true;
    }

    /**
     * Works the same way for WRITE_EXTERNAL_STORAGE, with its own request code, and gates the
     * upload button.
     */
    public boolean checkStoragePermission() {
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ExtraParams.PERMISSION_STORAGE_ID_SCAN);

            return false;
        }

        return true;
    }

    /**
     * Guards against starting or stopping twice. It is set only after cameraView.start() returns
     * normally, so a failed start leaves it false and a later onResume tries again.
     */
    private boolean mCameraStarted = false;

    public void startCamera() {
        if (mCameraStarted) {
            return;
        }

        // When the view is not yet ready, startCamera retries itself through the runnable every
        // 500 ms. This goes on until the layout listener sets mCanStartCamera or onPause removes
        // the pending retry.
        if (! mCanStartCamera) {
            mHandler.postDelayed(startCameraRunnable, 500);
            return;
        }

        // Exceptions from start() are only logged, and only when Settings.LOG is on; the fragment
        // simply stays without a running camera.
        try {
            if (Settings.LOG) Logger.d(TAG, "startCamera");
            mViewHolder.cameraView.start();
            mCameraStarted = true;
        } catch (Exception e) {
            if (Settings.LOG) Logger.d(TAG, "startCamera exception: " + e.getMessage());
        }
    }

    /**
     * This is called from onPause and onDestroy. onResume starts the camera again.
     */
    public void stopCamera() {
        if (! mCameraStarted) {
            return;
        }

        // The flag is cleared only after a normal stop, so a stop that throws is attempted again
        // on the next call.
        try {
            mViewHolder.cameraView.stop();
            mCameraStarted = false;
        } catch (Exception e) {
            if (Settings.LOG) Logger.d(TAG, "stopCamera exception: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (checkCameraPermission()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending retries are removed before stopping, so a delayed startCamera cannot reopen the
        // camera after the fragment has paused.
        mHandler.removeCallbacks(startCameraRunnable);
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onPause has already stopped the camera, this call returns at once through the
        // mCameraStarted check.
        stopCamera();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement Listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (!(context instanceof IDScanCameraFragment.Listener)) {
            throw new RuntimeException("activity isn't implement Listener interface");
        }

        mListener = (Listener) context;
    }

    public void updateOnHide() {
    }

    public void updateOnShow() {
    }

    /**
     * Shows the progress dialog, then posts an upload event carrying two cache-directory PNG paths
     * (front and back), both Bitmaps and the host's reservation ID. A Bitmap is null if that side
     * was never captured.
     */
    public void uploadIdScans() {
        mProgressDlg.setMessage(R.string.id_scan_progress).show(getActivity().getSupportFragmentManager(), null);

        BusEventWrapper.sendEventUploadIdScan(getActivity().getCacheDir() + "/ralbetor_idscan_f.png" ,
                getActivity().getCacheDir() + "/ralbetor_idscan_b.png",
                mStateBitmap, mCardholderBitmap, mListener.getReservationId());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID. The shutter calls takePicture, whose image arrives later in
        // onPictureTaken. The scan buttons and preview containers only switch mode. A preview
        // image opens full screen only after its side has data.
        if (v.getId() == mViewHolder.pickPhoto.getId()) {
            mViewHolder.cameraView.takePicture();
        } else if (v.getId() == mViewHolder.upload.getId()) {
            if (checkStoragePermission()) {
                uploadIdScans();
            }
        } else if (v.getId() == mViewHolder.scanFront.getId()) {
            switchToMode(MODE_STATE, true);
        } else if (v.getId() == mViewHolder.scanBack.getId()) {
            switchToMode(MODE_CARDHOLDER, true);
        } else if (v.getId() == mViewHolder.frontPreviewContainer.getId()) {
            switchToMode(MODE_STATE, true);
        } else if (v.getId() == mViewHolder.backPreviewContainer.getId()) {
            switchToMode(MODE_CARDHOLDER, true);
        } else if (v.getId() == mViewHolder.frontPreview.getId()) {
            if (mStateData == null) {
                return;
            }

            IntentWrapper.openImagePreview(getActivity(), mStateData);
        } else if (v.getId() == mViewHolder.backPreview.getId()) {
            if (mCardholderData == null) {
                return;
            }

            IntentWrapper.openImagePreview(getActivity(), mCardholderData);
        }
    }

    /**
     * A resultCode of -1, the value of Activity.RESULT_OK, reports success to the host. Otherwise
     * a BaseRalbetorException stored under "exception" gets the detailed exception dialog, and any
     * other failure gets a generic error dialog with the same message.
     */
    @BusEvent.EventTakerResult("UPLOAD_ID_SCAN")
    public void onUploadIdScan(BusEvent event) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }

        if (event.resultCode == -1) {
            mListener.onSuccessUpload();
        } else {
            if (event.bundleOutput.getSerializable("exception") instanceof BaseRalbetorException) {
                DialogManager.showExceptionErrorDialog(getActivity(), getFragmentManager(), event, R.string.exception_id_scan_upload);
            } else {
                DialogBuilder.showErrorDialog(getFragmentManager(), R.string.exception_id_scan_upload, null);
            }
        }
    }

    /**
     * Looks the views up once per inflated layout; root also supplies the size used by the
     * pre-Lollipop layout listener.
     */
    private class ViewHolder {
        private final View root;
        private final Toolbar toolbar;
        private final CameraView cameraView;
        private final View pickPhoto;
        private final View upload;
        private final View scanFront;
        private final View scanBack;
        private final ImageView frontPreview;
        private final ImageView backPreview;
        private final View frontPreviewContainer;
        private final View backPreviewContainer;

        public ViewHolder(View root) {
            this.root = root;
            toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            cameraView = (CameraView) root.findViewById(R.id.camera);
            pickPhoto = root.findViewById(R.id.pickPhoto);
            upload = root.findViewById(R.id.upload);
            scanFront = root.findViewById(R.id.scan_front);
            scanBack = root.findViewById(R.id.scan_back);
            frontPreview = (ImageView) root.findViewById(R.id.front_preview);
            backPreview = (ImageView) root.findViewById(R.id.back_preview);
            frontPreviewContainer = root.findViewById(R.id.front_preview_container);
            backPreviewContainer = root.findViewById(R.id.back_preview_container);
        }
    }

    /**
     * The host supplies the reservation ID sent with the upload and handles both a successful
     * upload and back navigation.
     */
    public interface Listener {
        long getReservationId();
        void onSuccessUpload();
        void onBackFromCamera();
    }
}
