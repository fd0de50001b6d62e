/*
 * Reads and writes the SDK's local settings in one private SharedPreferences file, and commits
 * each write at once. Setters use fixed private keys, but several getters take the key from the
 * caller, so callers must pass the matching key string. Remembered accounts are kept as one JSON
 * object string under "accounts". setRememberPwdData adds to it using the name stored earlier by
 * setRememberUserData, so that call must come first. getAccountInfo flattens the object for the
 * login list, and delAccountInfo removes entries from it.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualevel.gamesdk.crop.data.UserType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的本地配置：自动登录、记住的账号、服务器选择等
 */
public class ApplicationPrefUtils {

	private static final String PREF_NAME = "AtlasGameSDK";
	private static final String AUTOLOGIN = "autologin";
	private static final String USERTYPE = "usertype";
	private static final String USERNAME = "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	/** 记住的账号列表，JSON：{账号:密码}，按登录先后排列 */
	private static final String ACCOUNTS = "accounts";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the next getPref read sees the value.
		getPref(context).edit().putString(key, value).commit();
	}

	public static void setAutoLoginFlag(Context context, boolean flag) {
		getPref(context).edit().putBoolean(AUTOLOGIN, flag).commit();
	}

	public static boolean getAutoLoginFlag(Context context, String key) {
		return getPref(context).getBoolean(key, false);
	}

	public static void setUserType(Context context, String userType) {
		putString(context, USERTYPE, userType);
	}

	public static UserType getUserType(Context context, String key) {
		return UserType.toUserType(getPref(context).getString(key, null));
	}

	public static void setRememberUserData(Context context, String username) {
		putString(context, USERNAME, username);
	}

	public static String getRememberUserData(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	/**
	 * 记住密码，并把当前账号与密码记入账号列表
	 */
	public static void setRememberPwdData(Context context, String password) {
		putString(context, PASSWORD, password);
		// Removing the name before putting it places it after the other names in the stored order,
		// not at its old place.
		JSONObject accounts = getAccounts(context);
		// The name comes from the USERNAME entry, so setRememberUserData must run first. If it has
		// not, the password is filed under the previous name or under the empty string.
		String username = getRememberUserData(context, USERNAME);
		accounts.remove(username);
		try {
			// A null password is stored as an empty string in the account list.
			accounts.put(username, password == null ? "" : password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putString(context, ACCOUNTS, accounts.toString());
	}

	public static String getRememberPwdData(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	/**
	 * @return 记住的账号与密码，依次为 账号,密码,账号,密码...
	 */
	public static String[] getAccountInfo(Context context) {
		// Each stored pair becomes two entries: {"a":"1","b":"2"} gives [a, 1, b, 2], so list item
		// i reads indexes 2i and 2i+1. An empty or unreadable store gives an empty array.
		JSONObject accounts = getAccounts(context);
		List<String> info = new ArrayList<String>();
		Iterator<String> names = accounts.keys();
		while (names.hasNext()) {
			String name = names.next();
			info.add(name);
			info.add(accounts.optString(name));
		}
		return info.toArray(new String[0]);
	}

	public static void delAccountInfo(Context context, String username) {
		JSONObject accounts = getAccounts(context);
		// Removing a name that is not stored leaves the object unchanged, but it is still written
		// back.
		accounts.remove(username);
		putString(context, ACCOUNTS, accounts.toString());
	}

	private static JSONObject getAccounts(Context context) {
		try {
			// A missing entry parses as {}, and unreadable text falls back to an empty object, so
			// callers never get null.
			return new JSONObject(getPref(context).getString(ACCOUNTS, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void setServerCode(Context context, String serverCode) {
		putString(context, "serverCode", serverCode);
	}

	public static String getServerCode(Context context) {
		return getPref(context).getString("serverCode", "");
	}

	public static void setUserLevel(Context context, int level) {
		getPref(context).edit().putInt("userLevel", level).commit();
	}

	public static void setSID(Context context, String sid) {
		putString(context, "SID", sid);
	}

	/**
	 * 本安装的广告id：首次生成后保存，之后不变
	 */
	public static String getGoogleAdveriseId(Context context) {
		// Stored under "gpid": the first call generates a random UUID and commits it, and later
		// calls return that value unchanged until app data is cleared.
		String gpid = getPref(context).getString("gpid", null);
		if (gpid == null) {
			gpid = UUID.randomUUID().toString();
			putString(context, "gpid", gpid);
		}
		return gpid;
	}
}
