/*
 * BroadcastReceiver subclass whose onReceive reads the incoming intent's action and returns
 * without acting on it.
 */
package com.ralbetor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothStateChangeListener extends BroadcastReceiver {

	private static final String TAG = BluetoothStateChangeListener.class
			.getSimpleName();

	public BluetoothStateChangeListener() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
	}

}
