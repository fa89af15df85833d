/*
 * Tracks internet connectivity in static fields shared by all receiver instances. It posts an
 * INTERNET_CONNECTION_STATUS_UPDATED bus event, with the boolean under internet_connection_status,
 * only on the first check or when the state changes.
 */
package com.ralbetor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusEvent;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;

public class ConnectionEventReceiver extends BroadcastReceiver {

	private static final String TAG = ConnectionEventReceiver.class
			.getSimpleName();

	/**
	 * Last state sent on the bus. It is only meaningful once mInit is true.
	 */
	private static boolean mConnected;

	private static boolean mInit;

	public ConnectionEventReceiver() {
		super();
	}

	/**
	 * Static and synchronized, so concurrent calls from receivers and other callers compare and
	 * update the shared state one at a time. Example: the first call with no connection sends
	 * false because mInit is still false; a repeat of false sends nothing; a later true sends
	 * true.
	 */
	public static synchronized void updateConnectionStatus(final Context context) {
		final boolean connected = NetworkUtils.isHasConnection(context);
		if (Settings.LOG)
			Logger.d(TAG,
					"onReceive: mConnected=" + mConnected + ", mInit=" + mInit
							+ ", connected=" + connected);
        if (mConnected != connected || !mInit) {
			mInit = true;
			mConnected = connected;
			if (Settings.LOG)
				Logger.d(TAG, "onReceive: connection changed=" + connected);
			final Bundle extras = new Bundle();
            extras.putBoolean("internet_connection_status",
					mConnected);
			Bus.sendResult(new BusEvent(
					"INTERNET_CONNECTION_STATUS_UPDATED", extras));
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		updateConnectionStatus(context);
	}

}
