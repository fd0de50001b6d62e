/*
 * Sends a RequestModel as a form-encoded POST on a new thread and reports back on the main thread.
 * doRequest starts the thread, and post builds the URL, the body and the connection. The parsed
 * JSON reply, or an error message, is posted to the main looper so the DataCallback can touch
 * views.
 */
package com.qualevel.gamesdk.crop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualevel.gamesdk.crop.data.RequestModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请求：在后台线程以POST表单提交参数，把返回的JSON交给主线程上的回调
 */
public class DoRequestUtils {

	private static final String TAG = "DoRequestUtils";
	/**
	 * 系统属性：设置后所有请求都发往该服务器（如 http://127.0.0.1:8080），保留原URL的路径与参数
	 */
	public static final String SERVER_PROPERTY = "gamesdk.server";
	/**
	 * Applied to both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	public static void doRequest(Context context, final NetUtil.DataCallback<JSONObject> callback, final RequestModel model) {
		// Created on the calling thread but bound to the main looper, so callbacks reach the main
		// thread whichever thread calls doRequest.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					// A body that is not a JSON object lands in the first catch, while network,
					// HTTP status and other failures land in the second. JSONException must be
					// caught first because it is also an Exception.
					result = new JSONObject(post(model));
				} catch (JSONException e) {
					error = "返回数据格式错误";
				} catch (Exception e) {
					error = "網路連接異常:" + e.getMessage();
				}
				Log.d(TAG, model.getUrl() + " -> " + (result != null ? result : error));
				// Copied into finals because the inner Runnable can only capture effectively final
				// locals.
				final JSONObject reply = result;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (reply != null) {
							callback.callbackSuccess(reply);
						} else {
							callback.callbackError(message);
						}
					}
				});
			}
		}).start();
	}

	private static String post(RequestModel model) throws Exception {
		URL url = new URL(model.getUrl());
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && !server.isEmpty()) {
			url = new URL(server + url.getFile());
		}
		StringBuilder form = new StringBuilder();
		// Keys and values are URL-encoded in UTF-8 and joined with '&', in the HashMap's iteration
		// order; a null value becomes the text "null".
		for (Map.Entry<String, Object> entry : model.getParams().entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 becomes an exception, which doRequest reports through
			// callbackError as a network error with "HTTP <code>" appended.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString("UTF-8");
			}
		} finally {
			// Runs after both success and failure, once the streams have been closed by their own
			// try blocks.
			conn.disconnect();
		}
	}
}
