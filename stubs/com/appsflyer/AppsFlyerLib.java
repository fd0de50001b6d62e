/*
 * Stand-in for AppsFlyer's AppsFlyerLib: install attribution is not rebuilt. The id this install is
 * known by is made once and kept.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {

	public static String getAppsFlyerUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
