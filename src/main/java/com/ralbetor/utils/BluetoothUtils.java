/*
 * Reports Bluetooth as enabled; the method returns true without querying any adapter.
 */
package com.ralbetor.utils;

public class BluetoothUtils {

	public static boolean isBluetoothEnabled() {
		return true;
	}
}
