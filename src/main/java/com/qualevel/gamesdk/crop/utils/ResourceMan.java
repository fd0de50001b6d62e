/*
 * Finds resource ids by name and type in the running app's package, so SDK code can reach layouts,
 * views, strings, styles and colors by name. Each public method fixes the type and calls getId.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id
 */
public class ResourceMan {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	/**
	 * 控件id
	 */
	public static int getResourceId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}
}
