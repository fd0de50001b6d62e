/*
 * Wraps a string map so it can go into an Intent as a Serializable extra, as the login screen does
 * for the forgot-password page.
 */
package com.qualevel.gamesdk.crop.data;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于在Intent中传递Map
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
