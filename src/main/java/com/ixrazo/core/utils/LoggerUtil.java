package com.ixrazo.core.utils;

import android.util.Log;

/**
 * The bus's logger: writes to the Android log when enabled.
 */
public class LoggerUtil {

	private final boolean mLogEnabled;

	public LoggerUtil(boolean logEnabled) {
		mLogEnabled = logEnabled;
	}

	public boolean isLogEnabled() {
		return mLogEnabled;
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
