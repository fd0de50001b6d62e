/*
 * Wraps the Facebook session API for login, feed posts and friend invites behind one lazily
 * created instance. Login calls openActiveSession and then fetches the current user, storing the
 * id and name in UserInformation before reporting through a DataCallback. Posts and invites reuse
 * an open session through withSession and show a WebDialog. reporter then turns the dialog's
 * result into a StatusCode and a map for an SDKCallback.
 */
package com.qualevel.gamesdk.crop.utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.SDKCallback;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.StatusCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook登录、分享与邀请
 */
public class TmacFB {

	/**
	 * Created on the first getInstance call; synchronized keeps two threads from each creating an
	 * instance.
	 */
	private static TmacFB instance;

	public static synchronized TmacFB getInstance() {
		if (instance == null) {
			instance = new TmacFB();
		}
		return instance;
	}

	/**
	 * 打开Facebook会话并取得用户信息，成功时回调 {"isSuccessful":true,"businessToken":...}
	 */
	public void loginByFB(Activity activity, boolean allowLoginUI, final NetUtil.DataCallback<JSONObject> callback) {
		Session.openActiveSession(activity, allowLoginUI, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Only an exception or an opened session leads to a result; other session states
				// report nothing here.
				if (exception != null) {
					callback.callbackError(exception.getMessage());
				} else if (session.isOpened()) {
					// The /me request runs asynchronously, and its callback reports success or
					// failure.
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user, for example from a failed Graph call, is reported as a
							// login failure.
							if (user == null) {
								callback.callbackError("Facebook登入失敗");
								return;
							}
							UserInformation.getInstance().setFbuserId(user.getId());
							UserInformation.getInstance().setFbuserName(user.getName());
							JSONObject result = new JSONObject();
							try {
								result.put("isSuccessful", true);
								// If the user has no token_for_business, putting null removes the
								// key, so the result may hold only isSuccessful.
								result.put("businessToken", user.getProperty("token_for_business"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callback.callbackSuccess(result);
						}
					}).executeAsync();
				}
			}
		});
	}

	/**
	 * 发布到Facebook动态，结果交给shareCallback，为null时交给注册的分享回调
	 */
	public void fshareByFB(final Activity activity, boolean allowLoginUI, String name, String caption,
			String description, String link, String picture, SDKCallback shareCallback) {
		final Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);
		// A callback passed by the caller takes precedence over the one registered with
		// SDKCallbackInstance.
		final SDKCallback callback = shareCallback != null ? shareCallback
				: SDKCallbackInstance.getInstance().getShareCallBack();
		withSession(activity, allowLoginUI, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The result id comes back under post_id and is reported as postId.
				new WebDialog.FeedDialogBuilder(activity, session, params)
						.setOnCompleteListener(reporter(callback, "post_id", "postId")).build().show();
			}
		});
	}

	/**
	 * 邀请Facebook好友，结果交给注册的邀请回调
	 */
	public void inviteFriendByFB(final Activity activity, boolean allowLoginUI, String msgInvite,
			String titleInvite, String giftLevel1, String giftLevel2, String giftLevel3,
			String giftLevel4, String giftLevel5, String linkFacebook) {
		final Bundle params = new Bundle();
		params.putString("message", msgInvite);
		params.putString("title", titleInvite);
		// The gift levels and the link travel together as one JSON string in the "data" parameter.
		JSONObject data = new JSONObject();
		try {
			data.put("giftLevel1", giftLevel1).put("giftLevel2", giftLevel2).put("giftLevel3", giftLevel3)
					.put("giftLevel4", giftLevel4).put("giftLevel5", giftLevel5).put("link", linkFacebook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.putString("data", data.toString());
		withSession(activity, allowLoginUI, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The request id comes back under "request" and is reported as requestId to the
				// registered invite callback.
				new WebDialog.RequestsDialogBuilder(activity, session, params)
						.setOnCompleteListener(reporter(SDKCallbackInstance.getInstance().getInviteCallBack(),
								"request", "requestId")).build().show();
			}
		});
	}

	/**
	 * An open session is used directly with state OPENED and skips openActiveSession; otherwise
	 * then runs when the session's state changes.
	 */
	private void withSession(Activity activity, boolean allowLoginUI, Session.StatusCallback then) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// Calls the StatusCallback directly and synchronously on the caller's thread.
			then.call(session, SessionState.OPENED, null);
		} else {
			Session.openActiveSession(activity, allowLoginUI, then);
		}
	}

	/**
	 * 对话框结果：有id为成功，无id为用户取消，出错为失败
	 */
	private WebDialog.OnCompleteListener reporter(final SDKCallback callback, final String idKey, final String resultKey) {
		return new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				Map<String, String> result = new HashMap<String, String>();
				// For a feed post, values {post_id: "123_456"} give SUCCESS with {postId:
				// "123_456"}. Values without post_id give CANCEL with an empty map, and an error
				// gives FAILED with its message under msg.
				if (error != null) {
					result.put("msg", error.getMessage());
					callback.callback(StatusCode.FAILED, result);
				} else if (values.getString(idKey) == null) {
					callback.callback(StatusCode.CANCEL, result);
				} else {
					result.put(resultKey, values.getString(idKey));
					callback.callback(StatusCode.SUCCESS, result);
				}
			}
		};
	}
}
