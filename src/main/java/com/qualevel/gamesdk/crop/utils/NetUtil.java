/*
 * Network helpers that read the active connection from ConnectivityManager, plus the callback type
 * used by request code such as DoRequestUtils and TmacFB.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具与请求回调接口
 */
public class NetUtil {

	/**
	 * 网络请求的回调，均在主线程调用
	 */
	public interface DataCallback<T> {
		void callbackSuccess(T response);

		void callbackError(String error);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like having no network, so both public methods fall back to
		// their empty or false answers.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * @return "wifi"，移动网络时为其制式名称（如LTE），无网络时为空串
	 */
	public static String getNetWorkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getSubtypeName();
	}

	/**
	 * 当前是否为3G及以上的移动网络
	 */
	public static boolean isFastMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Wi-Fi and having no connection both give false, so this only looks at mobile data.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// The listed unknown and 2G subtypes count as slow; any other subtype counts as fast,
		// including ones this switch does not name.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}
}
