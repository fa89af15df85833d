/*
 * Reads files bundled in the app's assets through the application's AssetManager. They can be read
 * as a list of lines, one joined string or a decoded bitmap, or copied to external storage. I/O
 * errors are swallowed: the text readers return whatever was read before the failure, and the
 * bitmap and copy methods return null.
 */
package com.ralbetor.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.ralbetor.RalbetorApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtils {

	/**
	 * Each entry is one UTF-8 line without its terminator. A missing asset yields an empty list.
	 */
	public static List<String> getListStrings(String fileName) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(RalbetorApplication.getInstance().getAssets().open(fileName), "UTF-8"));
			String mLine = reader.readLine();
			while (mLine != null) {
				lines.add(mLine);
				mLine = reader.readLine();
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return lines;
	}

    /**
     * Lines are joined with no separator, so an asset holding "a" and "b" on two lines gives "ab".
     */
    public static String getStrings(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(RalbetorApplication.getInstance().getAssets().open(fileName), "UTF-8"));
            String mLine = reader.readLine();
            while (mLine != null) {
                stringBuilder.append(mLine);
                mLine = reader.readLine();
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = RalbetorApplication.getInstance().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream ims = assetManager.open(strName);
            try {
                bitmap = BitmapFactory.decodeStream(ims);
            } finally {
                try {
                    ims.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    @Nullable
    public static File copyFileFromAssetsAndGet(String fileName) {
        AssetManager assetManager = RalbetorApplication.getInstance().getAssets();
        try {
            String path = Environment.getExternalStorageDirectory() + File.separator + fileName;
            if (!copyAsset(assetManager, fileName, path)) {
                return null;
            }
            return new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // If the file already exists, createNewFile just returns false and FileOutputStream
            // overwrites the contents.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            // On success the streams are closed here. The finally block closes them again quietly,
            // so they are also released when any step throws.
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Accepts null and ignores close failures, so it can run after a partial open.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the count read: a 2500-byte asset is written as
     * 1024, 1024 and 452 bytes.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
