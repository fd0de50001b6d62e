/*
 * Reads the Wi-Fi MAC address of the device.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacAddressUtil {

	/**
	 * WLAN的MAC地址，取不到时返回空串
	 */
	public static String getMacAddress(Context context) {
		try {
			// Uses the application context for the Wi-Fi service; any failure, including a missing
			// service, returns an empty string.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}
}
