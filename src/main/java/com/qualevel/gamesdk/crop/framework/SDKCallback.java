/*
 * Host callback base: callback receives a status code and string map, such as msg on network
 * errors.
 */
package com.qualevel.gamesdk.crop.framework;

import java.util.Map;

public abstract class SDKCallback {
	private SDKCallbackType type;  // callback 回调类型

	/**
	 * 回调获取Type类型
	 * 
	 * getCallbackType
	 */
	public SDKCallbackType getCallbackType() {
		return type;
	}

	public abstract void callback(int code, Map<String, String> info);

}
