/*
 * Runs a bus request inside an Android service: Bus starts it with the event as a parcelable
 * extra, and onStartCommand dispatches that event to the service's own annotated method.
 */
package com.ixrazo.core;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;

/**
 * A service that handles bus requests delivered to it by intent
 */

public abstract class BusResultService extends Service implements BusRequestReceiver {

	@TargetApi(5)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BusEvent event = intent.getParcelableExtra(Bus.EVENT_FOR_SERVICE);
		if (event != null) {
			Bus.processEventAnnotationRequest(event, this);
			return START_NOT_STICKY;
		} else {
			return super.onStartCommand(intent, flags, startId);
		}
	}

}
