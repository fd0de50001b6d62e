/*
 * Stores the data URI of an incoming Intent in the shared UserInformation as the deep link, and
 * sets the deep link type to 1. An Intent without data leaves the stored values unchanged.
 */
package com.qualevel.gamesdk.crop.utils;

import android.app.Activity;
import android.content.Intent;

import com.qualevel.gamesdk.crop.data.UserInformation;

/**
 * 处理启动Intent中的deep link
 */
public class IntentRequest {
	public IntentRequest(Activity activity) {
	}

	public void handleInboundIntent(Intent intent) {
		if (intent != null && intent.getData() != null) {
			UserInformation.getInstance().setDeepLinkURL(intent.getData().toString());
			UserInformation.getInstance().setDeeplinkType(1);
		}
	}
}
