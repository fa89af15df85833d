/*
 * An Android Service that exists to restart three runtime managers each time it receives a start
 * command. It refuses binding and holds no state of its own beyond its log tag.
 */
package com.ralbetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.manager.EstimoteBeaconUpdateManager;
import com.ralbetor.utils.manager.NotificationUpdateManager;
import com.ralbetor.utils.manager.ReservationRuntimeManager;

public class CommonService extends Service {
	private final String	TAG	= CommonService.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		if (Settings.LOG) {
			Logger.d(TAG, "onCreate");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Settings.LOG) {
			Logger.d(TAG, "onStartCommand");
		}

		// Runs on every start command, not only the first, so each startService call restarts the
		// reservation, beacon and notification managers.
		init();

		// The base Service implementation returns its default restart mode, so this service keeps
		// the framework's standard restart behaviour after being killed.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (Settings.LOG) {
			Logger.d(TAG, "onDestroy");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (Settings.LOG) {
			Logger.d(TAG, "onBind");
		}

		// Returning null means clients cannot bind, so the service is usable only through start
		// commands.
		return null;
	}

	void init() {
		if (Settings.LOG) {
			Logger.d(TAG, "init");
		}

		ReservationRuntimeManager.getInstance().restart();
		EstimoteBeaconUpdateManager.getInstance().restart();
		NotificationUpdateManager.getInstance().restart();
	}
}
