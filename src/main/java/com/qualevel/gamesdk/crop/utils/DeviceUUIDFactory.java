/*
 * Produces one UUID per install and keeps it in its own preferences file. The value is worked out
 * once, in the constructor.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由Android ID生成，没有时随机生成；保存后不再改变
 */
public class DeviceUUIDFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private final UUID uuid;

	public DeviceUUIDFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// A stored id is reused as it is, so later changes to the Android ID do not change it.
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id != null) {
			uuid = UUID.fromString(id);
		} else {
			String androidId = CommonUtils.getAndroidID(context);
			// nameUUIDFromBytes maps the same Android ID to the same UUID every time; with no
			// Android ID, a random UUID is used instead.
			uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
		}
	}

	public UUID getDeviceUUID() {
		return uuid;
	}
}
