/*
 * Holds the target URL and form parameters of one request; DoRequestUtils.post reads both to build
 * the POST body.
 */
package com.qualevel.gamesdk.crop.data;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次网络请求：地址与参数
 */
public class RequestModel {
	private String url;
	/**
	 * Each entry is sent as a key=value form field, with the value turned into text by
	 * String.valueOf.
	 */
	private HashMap<String, Object> params;

	/**
	 * @param params 请求参数，通常为HttpRequestEntity
	 */
	public RequestModel(String url, Context context, HashMap<String, Object> params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}
}
