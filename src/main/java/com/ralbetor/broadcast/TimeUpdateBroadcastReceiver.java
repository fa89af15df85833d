/*
 * Listens for system clock and time-zone changes and asks for all reservations to be reloaded
 * through the bus. In debug builds a preference can turn this off.
 */
package com.ralbetor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.FlagsPreferences;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.bus.BusEventWrapper;

public class TimeUpdateBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = TimeUpdateBroadcastReceiver.class
			.getSimpleName();

	private static final boolean LOG = Settings.LOG;

	/**
	 * Other actions delivered to this receiver are ignored.
	 */
	@Override
	public synchronized void onReceive(final Context context,
			final Intent intent) {
		final String action = intent.getAction();
        if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			onTimeChanged(context);
		}
	}

	private void onTimeChanged(final Context context) {
		if (LOG)
			Logger.d(TAG, "onTimeChanged");
		// The bypass needs both a debug build and the preference. In release builds the preference
		// has no effect.
		if (Settings.DEBUG && FlagsPreferences.getDisabledCheckChangingTime()) {
			if (LOG)
				Logger.d(TAG, "onTimeChanged do nothing");
			return;
		}
		if (LOG)
			Logger.d(TAG, "onTimeChanged start reload all reservations");
		BusEventWrapper.sendEventReloadAllReservations();
	}
}
