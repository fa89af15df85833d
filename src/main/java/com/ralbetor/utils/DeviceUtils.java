/*
 * Static helpers that read device and build information: a display name, the model, the OS
 * release, a tablet check, ANDROID_ID, the app version name and the first non-loopback IP address.
 * They also build Uris for photo files.
 */
package com.ralbetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.ralbetor.RalbetorApplication;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

public class DeviceUtils {

	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // The prefix check is case-sensitive. MANUFACTURER "maker" with MODEL "maker X1" gives
		  // "Maker X1", while MODEL "X1" gives "Maker X1" by joining the two.
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
	}
	
	/**
	 * Only the first character is upper-cased; null or empty input returns "".
	 */
	private static String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 
	
	public static String getDeviceModel() {
		return Build.DEVICE + " " + Build.MODEL;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static boolean isTablet() {
	    // The masked size class counts as a tablet when it is large or xlarge.
	    return (RalbetorApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String generateDeviceUUID(Context context) {
		// Reads the platform's ANDROID_ID setting rather than creating a new value.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersion() {
        try {
            Context context = RalbetorApplication.getInstance().getApplicationContext();
            String string = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Long names are cut to 8 characters, so "1.2.345-beta" becomes "1.2.345-". Any lookup
            // failure returns "".
            if (string.length() > 8) {
                string = string.substring(0, 8);
            }
            return string;
        } catch (Exception e) {
            return "";
        }
	}
	
	@Nullable
	public static String getIpAddress() {
		String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback address in enumeration order, which may be IPv6. It
            // returns null when none exists or when enumeration throws SocketException.
            while (en.hasMoreElements()) {
                NetworkInterface nwi = en.nextElement();
                Enumeration<InetAddress> inet = nwi.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) { }
        return null;
	}

	@NonNull
	public static Uri getImageCaptureUri(@NonNull Activity activity) {
		Calendar calendar = Calendar.getInstance();
		// The name is the current time in milliseconds plus ".jpeg", inside the app's data
		// directory. If getAppDir returns null, File treats the name as a bare relative path.
		File path = new File(getAppDir(activity), calendar.getTimeInMillis()+".jpeg");
		return Uri.fromFile(path);
	}

	@NonNull
	public static Uri getAvatarCaptureuri(@NonNull String path) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(RalbetorApplication.getContext(),
                    RalbetorApplication.getContext().getApplicationContext().getPackageName() + ".provider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
	}

	@Nullable
	private static String getAppDir(@NonNull Activity activity) {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // Returns the app's private data directory, or null if the package cannot be found.
            return packageInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
	}
}
