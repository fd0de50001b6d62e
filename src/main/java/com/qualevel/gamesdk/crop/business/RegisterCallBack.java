/*
 * Handles the server's reply to a registration request. When result is 1 it loads the returned
 * profile into UserInformation, sets the account type to normal and tells the registration screen
 * through IRegisterCallback. It then marks the user logged in, saves name and password with the
 * auto-login flag, and reports the same session fields as a login to the game's login callback.
 * Any other result, a malformed profile or a request error goes only to RegisterCallbackError, so
 * the interface given to the constructor must not be null.
 */
package com.qualevel.gamesdk.crop.business;

import android.content.Context;

import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.StatusCode;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterCallBack implements NetUtil.DataCallback<JSONObject> {

	/**
	 * Receiver of the outcome; every path through callbackSuccess and callbackError calls it.
	 */
	private IRegisterCallback registerCallBack = null;

	public interface IRegisterCallback {
		/**
		 * 注册成功的接口回调
		 */
		void RegisterCallbackSuccess(String success);

		/**
		 * 注册失败的接口回调
		 */
		void RegisterCallbackError(String error);
	}

	private Context mContext;
	private String mPasswd;

	public RegisterCallBack(Context context, String passwd,
			IRegisterCallback reCallback) {
		mContext = context;
		mPasswd = passwd;
		registerCallBack = reCallback;
	}

	@Override
	public void callbackSuccess(JSONObject response) {
		int code = response.optInt("result");
		String message = response.optString("msg");
		// optInt gives 0 for a missing result field, which counts as failure and passes the
		// server's msg on.
		if (code == 1) {
			JSONObject content = response.optJSONObject("data");
			/**
			 * 存放用户信息到UserInformation里面
			 */
			try {
				UserInformation.getInstance().updateUserProfile(content);
			} catch (Exception e) {
				e.printStackTrace();
				registerCallBack.RegisterCallbackError("返回数据格式错误");
				return;
			}
			// Set before the params map is built, so the game receives the normal type in
			// userType.
			UserInformation.getInstance().setUserType(UserType.NORMAL_TYPE);
			// The screen is told of success before the game's callback below runs.
			registerCallBack.RegisterCallbackSuccess("登录成功");

			/**
			 * 给游戏开发者返回登录信息
			 */
			Map<String, String> params = new HashMap<String, String>();
			params.put("userType", UserInformation.getInstance().getUserType()
					.toString());
			params.put("userId", UserInformation.getInstance().getUserId());
			params.put("sign", content.optString("GAME_TOKEN"));
			params.put("timeStamp", UserInformation.getInstance()
					.getTimeStamp());
			params.put("dev", "android");
			params.put("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
			params.put("channelId", "googlePlay");
			UserInformation.getInstance().setLoginStatus(true);
			// These are the same remember and auto-login preferences that LoginCallBack writes
			// after a login.
			ApplicationPrefUtils.setRememberUserData(mContext,
					UserInformation.getInstance().getUserName());
			ApplicationPrefUtils.setRememberPwdData(mContext, mPasswd);
			ApplicationPrefUtils.setAutoLoginFlag(mContext, true);
			UserInformation.getInstance().setDeeplinkType(0);
			UserInformation.getInstance().setFirstRunFlag(0);

			SDKCallbackInstance.getInstance().getLoginCallBack()
					.callback(StatusCode.SUCCESS, params);
			System.out.println("params:" + params.keySet());

		} else {
			registerCallBack.RegisterCallbackError(message);
		}
	}

	@Override
	public void callbackError(String error) {
		registerCallBack.RegisterCallbackError(error);
	}

}
