/*
 * Starts a login for one of four account types and sends a signed request to the passport server,
 * handing the reply to the caller's NetUtil callback. loginAction picks the path. Facebook first
 * runs the Facebook login through TmacFB and only on success calls thirdPartLoginAction with the
 * returned business token. Google passes its code straight through, guest login passes no token,
 * and normal login goes to normalLoginAction. Each request carries the configured game id and game
 * code, a millisecond time stamp, and an MD5 sign built from the fields and the configured secret
 * key in a fixed order per type.
 */
package com.qualevel.gamesdk.crop.business;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.crop.data.DataBundle;
import com.qualevel.gamesdk.crop.data.HttpRequestEntity;
import com.qualevel.gamesdk.crop.data.RequestModel;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.utils.TmacFB;
import com.facebook.Session;

import org.json.JSONObject;

public class LoginInteractiveProcess {
	/**
	 * Activity used as the context for the Facebook login, string resources, preferences and the
	 * HTTP requests.
	 */
	private Activity mActivity;
	public static final String TAG=LoginInteractiveProcess.class.getSimpleName();
	/**
	 * 登录过程中的用户交互流程
	 * 
	 * @param activity
	 */
	public LoginInteractiveProcess(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 
	 * 登录用户的交互流程
	 * 1.点击按钮的交互用户动作
	 * @param data 关于当前登录用户交互的所有相关的数据
	 * @param curType 用户登录的类型
	 * @param callBack 数据异步请求返回之后的回调
	 */
	public void loginAction(DataBundle data,UserType curType, NetUtil.DataCallback<JSONObject> callBack) {
		// Cases that return instead of break (empty credentials, unknown type) skip the user type
		// update at the end. So the stored type changes only when a login was started.
		switch (curType) {
		case FACEBOOK_TYPE:
			/**
			 * facebook 登录的行为
			 */
			NetUtil.DataCallback<JSONObject> floginCallback = new NetUtil.DataCallback<JSONObject>() {

				@Override
				public void callbackSuccess(JSONObject response) {
					/**
					 * 登录成功之后
					 */
					if (response.optBoolean("isSuccessful")) {
						/**
						 * 获取返回的businesstoken
						 */
						String businessToken = response
								.optString("businessToken");
						// For Facebook, the passport request is sent only from here, after TmacFB
						// reports success.
						thirdPartLoginAction(businessToken, curType, callBack);
					} else {
						callBack.callbackError("Facebook登入失敗");
					}

				}

				@Override
				public void callbackError(String error) {
					callBack.callbackError(error);
				}

			};

			TmacFB.getInstance().loginByFB(mActivity, true, floginCallback);
			
			break;

		case NORMAL_TYPE:
			/**
			 * 从这种交互中获取登录名和密码
			 */
			String _Username =data.getStringValue("username");
			String _Password =data.getStringValue("password");
			/**
			 * 对密码进行基本判空
			 */
			if (_Password.equals("") || _Username.equals("")) {
				// An empty name or password ends the action silently: no request is sent and the
				// callback is never called.
				return;
			}
			//执行登录的操作
			normalLoginAction(_Username,_Password, callBack);
			break;

		case GOOGLE_TYPE:
			/**
			 * 游戏开发者处理获得google登录的信息
			 */
			String code = data.getStringValue("code");
			// The Google code travels in the businessToken parameter, and thirdPartLoginAction
			// puts it in the request's "code" field.
			thirdPartLoginAction(code, curType, callBack);
			break;
		case ANYNOMOUS_TYPE:
			/* 游客登陆 */
			thirdPartLoginAction(null, curType, callBack);
			break;
		default:
			return;
		}
		/**
		 * 设置用户的类型信息
		 */
		UserInformation.getInstance().setUserType(curType);
		ApplicationPrefUtils.setUserType(mActivity, curType.toString());
		
	}

	/**
	 * 以普通的方式登录
	 * @param username 用户登录名称
	 * @param password 用户登录密码
	 * @param callBack 登录请求返回之后的回调
	 */
	private synchronized void normalLoginAction(String username,String password, NetUtil.DataCallback<JSONObject> callBack) {
		// The time stamp is taken once and used both in the sign and in the timeStamp field, so
		// the server can rebuild the same sign.
		String _Time = CommonUtils.getSystemTimeMillis();
		String _GameCode = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
		String scretKey=AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");// 从配置中获取
		// The sign order for normal login is name, password, game code, time, then secret key. For
		// example, name "a", password "b", game code "G" and time "100" give "abG100" followed by
		// the key, and that string is hashed with MD5. Only the hash is sent, not the key.
		String _Sign = username + password + _GameCode
				+ _Time + scretKey;
		String _EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
		/**
		 * 设置登录平台
		 */
		UserInformation.getInstance().setThirdPlatform(mActivity.getString(ResourceMan.getStringId(mActivity, "ThirdPlatform")));
		Bundle requestBundle = new Bundle();
		requestBundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		requestBundle.putString("gameCode", _GameCode);
		requestBundle.putString("loginName", username);
		requestBundle.putString("loginPwd", password);               
		requestBundle.putString("timeStamp", _Time);
		requestBundle.putString("sign", _EncryptionSign);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
		// Only the key names are printed, not the values.
		System.out.println("mLoginData:"+requestBundle.keySet());
		DoRequestUtils.doRequest(mActivity, callBack,
				new RequestModel(
						"https://passport.example/login",
						mActivity, httpRequestEntity));
	}

	/**
	 * 第三方登录的用户行为调用
	 * @param businessToken facebook返回的businessToken或google平台返回的code
	 * @param curType 当前登录的类型
	 * @param callBack 数据成功返回之后的回调
	 */
	private synchronized void thirdPartLoginAction(String businessToken,
			UserType curType, NetUtil.DataCallback<JSONObject> callBack) {
		// These fields are filled per type below. A type other than the three handled here sends
		// nothing and never calls the callback.
		String _Type = null;
		String _LoginId = null;
		String _Time = CommonUtils.getSystemTimeMillis();
		String _GameCode = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
		String scretKey=AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
		String gameAppId = null;
		String _AccessToken = null;
		String _EncryptionSign = null;
		Bundle requestBundle = new Bundle();
		requestBundle.putString("gameId",AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		requestBundle.putString("gameCode", _GameCode);
		// The Facebook sign order is app id, access token, business token, time, then secret key.
		if (curType == UserType.FACEBOOK_TYPE) {
			/**
			 * 参加签名的内容。应用id+accessToken+businessToken+timeStamp+serceyKey
			 */
			_LoginId = UserInformation.getInstance().getFbuserId();
			gameAppId = AtlasGameSDK.reflectValueSDKConfigValue("FACEBOOK_APP_ID");
			_Type = "1";// fb
			// Relies on an active Facebook session being present from the Facebook login that
			// preceded this call.
			_AccessToken = Session.getActiveSession().getAccessToken();
			UserInformation.getInstance().setThirdPlatform("fb");

			String _Sign = gameAppId
					+ _AccessToken + businessToken + _Time
					+ scretKey;
			_EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
			requestBundle.putString("accessToken", _AccessToken);
			requestBundle.putString("businessToken", businessToken);
			requestBundle.putString("appId", gameAppId);
			requestBundle.putString("loginId", _LoginId);
			requestBundle.putString("timeStamp", _Time);
			requestBundle.putString("sign", _EncryptionSign);
			requestBundle.putString("type", _Type);
			HttpRequestEntity httpRequestEntity = new HttpRequestEntity(
					requestBundle);
			DoRequestUtils.doRequest(mActivity, callBack,
					new RequestModel(
							"https://passport.example/facebook",
							mActivity, httpRequestEntity));
		} else if (curType == UserType.ANYNOMOUS_TYPE) {
			/* 游客登陆 */
			_LoginId = UserInformation.getInstance().getGpid(); 
			// The guest sign order is login id, game code, time, then secret key, where the login
			// id is the stored Gpid.
			String _Sign = _LoginId + _GameCode
					+ _Time + scretKey;
			_EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
			 // Guest and Google logins both send type "41", while Facebook sends "1".
			 _Type = "41";
			UserInformation.getInstance().setThirdPlatform("mac");
			requestBundle.putString("loginId", _LoginId);
			requestBundle.putString("timeStamp", _Time);
			requestBundle.putString("sign", _EncryptionSign);
			requestBundle.putString("type", _Type);
			HttpRequestEntity httpRequestEntity = new HttpRequestEntity(
					requestBundle);
			System.out.println("-------httpRequestEntity---------"+httpRequestEntity);
			DoRequestUtils.doRequest(mActivity, callBack,
					new RequestModel(
							"https://passport.example/direct_login",
							mActivity, httpRequestEntity));
		}

		else if (curType == UserType.GOOGLE_TYPE) {
			_Type = "41";
			String _AppId = AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID");
			// The Google sign order is code, product id, time, then secret key. The product id
			// also goes out as gameId, so the server has every part but the key.
			String _Sign = businessToken + _AppId
					+ _Time + scretKey;
			_EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
			requestBundle.putString("code", businessToken);
			requestBundle.putString("timeStamp", _Time);
			requestBundle.putString("sign", _EncryptionSign);
			requestBundle.putString("type", _Type);
			HttpRequestEntity httpRequestEntity = new HttpRequestEntity(
					requestBundle);
			DoRequestUtils.doRequest(mActivity, callBack,
					new RequestModel(
							"https://passport.example/google",
							mActivity, httpRequestEntity));
		}

	}
}
