/*
 * Provides bitmap helpers for camera and scanned images: writing a bitmap to a PNG file, turning a
 * photo upright from the EXIF orientation stored in its file, and shrinking wide bitmaps to one of
 * the allowed widths. Rotation and scaling each return either the input bitmap or a new one, so
 * callers may receive either. Fixed paths for front and back ID scan images and the shared
 * FileNamesFactory for generated names are exposed as constants.
 */
package com.ralbetor.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static final String FILE_NAME_ID_SCAN_FRONT = "/sdcard/ralbetor_idscan_f.png";
    public static final String FILE_NAME_ID_SCAN_BACK = "/sdcard/ralbetor_idscan_b.png";

    public static final FileNamesFactory FILE_NAMES_FACTORY = FileNamesFactory.getInstance();

    /**
     * Lint-checked annotation limiting scaleBitmap's width argument to the ScalingSizes constants.
     */
    @IntDef({ScalingSizes.W_520, ScalingSizes.W_640})
    public @interface ScalingSizesInterface{}

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * PNG is lossless, so the quality value 100 has no effect; any exception is printed and leaves
     * the result false, and the stream is closed in finally either way.
     */
    public static boolean saveToFile(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;

        boolean result = false;

        try {
            out = new FileOutputStream(fileName);
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the orientation tag from the file at fullPath, not from the bitmap, and an IOException
     * while reading it propagates; values other than the three rotations, including mirrored ones,
     * return the source unchanged.
     */
    public static Bitmap rotateAndGetBitmapFromCamera(Bitmap source, String fullPath) throws IOException {
        android.media.ExifInterface ei = new ExifInterface(fullPath);
        int orientation = ei.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_UNDEFINED);

        switch(orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                if (Settings.LOG) {
                    Logger.d(TAG, "rotateAndGetBitmapFromCamera ORIENTATION_ROTATE_90");
                }
                return rotateImage(source, 90);
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                if (Settings.LOG) {
                    Logger.d(TAG, "rotateAndGetBitmapFromCamera ORIENTATION_ROTATE_180");
                }
                return rotateImage(source, 180);
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                if (Settings.LOG) {
                    Logger.d(TAG, "rotateAndGetBitmapFromCamera ORIENTATION_ROTATE_270");
                }
                return rotateImage(source, 270);
            case android.media.ExifInterface.ORIENTATION_NORMAL:
                if (Settings.LOG) {
                    Logger.d(TAG, "rotateAndGetBitmapFromCamera ORIENTATION_NORMAL");
                }
                return source;
            default:
                if (Settings.LOG) {
                    Logger.d(TAG, "rotateAndGetBitmapFromCamera bitmap");
                }
                return source;
        }
    }

    private static Bitmap rotateImage(Bitmap source, float angle) {
        if (Settings.LOG) {
            Logger.d(TAG, "rotateImage source=" + source + " angle=" + angle);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new filtered bitmap with the rotation applied over the full source area.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Only shrinks: a bitmap at or below the target width comes back as is. Height keeps the
     * aspect ratio in integer math, so 1280x960 to width 640 gives 960*640/1280 = 480.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, @ScalingSizesInterface int width) {
        if (bitmap.getWidth() > width) {
            int height = bitmap.getHeight();
            height = height*width/bitmap.getWidth();

            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, false);

            if (Settings.LOG) Logger.d(TAG, "scaleAndGetBitmap scaledBitmap w="+ bitmapScaled.getWidth() + " h=" +bitmapScaled.getHeight());

            return bitmapScaled;
        } else {
            return bitmap;
        }
    }

    public static final class ScalingSizes {
        public static final int W_520 = 520;
        public static final int W_640 = 640;
    }
}
