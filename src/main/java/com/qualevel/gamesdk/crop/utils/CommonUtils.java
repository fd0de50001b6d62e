/*
 * Static helpers that return device, locale and app facts as strings, hash text with MD5 and show
 * short toasts. The methods that catch failures return an empty string instead of throwing, or
 * null in the case of the assets reader. That lets callers put the results straight into request
 * parameters.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 通用工具：设备信息、时间戳、MD5、Toast
 */
public class CommonUtils {

	/**
	 * 读取assets中的发行平台配置，文件内容即平台名称；读取失败返回null
	 */
	public static String getpublishPlatformFromAssets(String fileName, Context context) {
		// Reads the whole asset and trims surrounding whitespace, so a trailing newline in the
		// file does not become part of the name.
		try (InputStream in = context.getAssets().open(fileName)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getSystemTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 32位小写MD5；null按空串处理
	 */
	public static String getMd5EncryptionStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
			// %032x pads with leading zeros. A digest whose first byte is 0x0f still prints 32
			// digits, where BigInteger.toString(16) alone would give 31.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getSystemCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDevicePlate() {
		return "android";
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getAndroidID(Context context) {
		// May return null, and DeviceUUIDFactory checks for that case.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * IMEI；无权限或无电话功能时返回空串
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException thrown when the permission is missing lands in the catch below.
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionCode(Context context) {
		try {
			// Returns the version code as text; if the package is not found, the result is an
			// empty string.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
