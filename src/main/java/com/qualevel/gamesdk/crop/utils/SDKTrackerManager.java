/*
 * Hooks SDK work into the host game's activity lifecycle. onCreate records the first run and
 * reports an install conversion, and onActivityResult feeds results to the active Facebook
 * session.
 */
package com.qualevel.gamesdk.crop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;

/**
 * 游戏Activity生命周期中SDK所需的统计与第三方处理
 */
public class SDKTrackerManager {
	private Activity mActivity;

	public SDKTrackerManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 安装后首次启动时标记首次运行，并上报AdWords安装转化
	 */
	public void onCreate(Intent intent) {
		SharedPreferences sp = mActivity.getSharedPreferences("SDKTracker", Context.MODE_PRIVATE);
		// The flag lives in its own "SDKTracker" preferences file and is cleared before reporting.
		// So the report is tried only on the first onCreate after install or after data is
		// cleared, even if that report fails.
		if (sp.getBoolean("firstRun", true)) {
			sp.edit().putBoolean("firstRun", false).commit();
			UserInformation.getInstance().setFirstRunFlag(1);
			// The conversion id and label are read from the SDK configuration by key.
			AdWordsConversionReporter.reportWithConversionId(mActivity.getApplicationContext(),
					AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_APP_ID"),
					AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_APP_INSTALL_LABEL"), "0.00", false);
		}
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * 把结果交给Facebook会话，完成从游戏中发起的Facebook登录
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
}
