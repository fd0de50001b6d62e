/*
 * Static entry points that UI activities call to start account and server requests. Each login
 * variant builds a LoginInteractiveProcess and calls loginAction with a DataBundle of credentials
 * (or null) and a UserType. The remaining methods put into a Bundle a timestamp, an MD5 sign over
 * concatenated fields, and game ids from the SDK config. They wrap the Bundle in HttpRequestEntity
 * and pass it with a fixed URL to DoRequestUtils.doRequest, which sends the reply to the given
 * callback. Several read the login account from the UserInformation singleton, so they assume a
 * user has logged in.
 */
package com.qualevel.gamesdk.crop.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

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

import org.json.JSONObject;

/**
 * 请求数据的处理工具，供有UI的activity调用
 */
public class BussinessCallsUtils {
	
	/**
	 * A fresh instance exists only to reach the private per-type helpers; a type not listed hits
	 * default and does nothing, so the callback is not invoked. For GOOGLE_TYPE the usrname
	 * argument carries the auth code.
	 */
	public static void doLoginAction(Activity activity, UserType loginType, String usrname, String passwd, LoginCallBack callback) {
		BussinessCallsUtils utils = new BussinessCallsUtils();
		switch (loginType) {
		case NORMAL_TYPE:
			utils.normalLogin(activity, usrname, passwd, callback);
			break;
		
		case ANYNOMOUS_TYPE:
			utils.thirdPartLogin(activity, loginType, callback);
			break;
			
		case FACEBOOK_TYPE:
			utils.facebookLogin(activity, loginType, callback);
			break;
			
		case GOOGLE_TYPE:
			utils.googleLogin(activity, loginType, usrname, callback);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 自动登入处理
	 * @param mActivity
	 */
	public static void doAutoLoginAction(Activity mActivity) {
		// Replays the stored login: user type, username and password come from preferences, and
		// the reply goes to AutoLoginDataCallBack, which reports through SDKCallbackInstance's
		// login callback rather than a caller-supplied one.
		AutoLoginDataCallBack callback = new AutoLoginDataCallBack(mActivity);
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(mActivity); 
		
		UserType curType = ApplicationPrefUtils.getUserType(mActivity, "usertype");
		String _Username = ApplicationPrefUtils.getRememberUserData(mActivity, "USERNAME");
		String _Password = ApplicationPrefUtils.getRememberPwdData(mActivity, "PASSWORD");
		DataBundle _DataBundle = new DataBundle("username",_Username ,"password",_Password);
		
		ujoyLogin.loginAction(_DataBundle, curType, callback);
	}
	
	/**
	 * 向服务器发送选择的服务器信息
	 * @param activity
	 * @param code
	 */
	public static void doSendSelectSever(Activity activity, int code) {
		
		// The code is saved in preferences before sending because EnterServerCallback reads it
		// back with getServerCode once the reply succeeds.
		String serverCode = String.valueOf(code);
		ApplicationPrefUtils.setServerCode(activity, serverCode);//保存用户选择的服务器Code
		
		String time = CommonUtils.getSystemTimeMillis();
		String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
		// The sign hashes loginName + serverCode + time with no secret key; e.g. account "u1",
		// code 5 and time "1000" hash the text "u151000".
		String sign = loginName + serverCode + time;
		String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);
		
		Bundle bundle = new Bundle();
		bundle.putString("loginName", loginName);
		bundle.putString("timeStamp", time);
		bundle.putString("sign", encryptionSign);
		bundle.putString("gameServerId", serverCode);
		bundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		bundle.putString("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
		
		HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
		
		EnterServerCallback callback = new EnterServerCallback(activity);
		
		DoRequestUtils.doRequest(activity, callback, new RequestModel("https://mabpassportsdk.sdkvendor.example/add_server", activity, requestEntity));
		
	}
	
	private void normalLogin(Activity activity, String usrname, String passwd, LoginCallBack callback) {
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity); 
		DataBundle _DataBundle = new DataBundle("username",usrname ,"password",passwd);
		ujoyLogin.loginAction(_DataBundle, UserType.NORMAL_TYPE, callback);
	}
	/**
	 * The type parameter is not used; this always logs in as ANYNOMOUS_TYPE with no credentials.
	 */
	private void thirdPartLogin(Activity activity, UserType type, LoginCallBack callback) {
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		ujoyLogin.loginAction(null, UserType.ANYNOMOUS_TYPE, callback);
	}
	
	/**
	 * The type parameter is not used; this always logs in as FACEBOOK_TYPE with no credentials.
	 */
	private void facebookLogin(Activity activity, UserType type, LoginCallBack callback) {
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		ujoyLogin.loginAction(null ,UserType.FACEBOOK_TYPE,callback);
	}
	
	private void googleLogin(Activity activity, UserType type, String authCode, LoginCallBack callback) {
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		// Google login sends only the auth code, under the key "code".
		DataBundle codeBundle = new DataBundle("code", authCode);
		ujoyLogin.loginAction(codeBundle, UserType.GOOGLE_TYPE, callback);
	}
	
	
	
	public static void doGetThirdPaymentStatus(Context context,String roleLevel, ThirdPaymentCallBack callback) {
		String _Time = CommonUtils.getSystemTimeMillis();
		String _UserId = UserInformation.getInstance().getUserId();
		String _GameCode = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
				
		// The sign order here is gameCode + userId + time, unlike the login-name-first order of
		// the other requests, and it includes no secret key.
		String _Sign = _GameCode + _UserId + _Time;
		String _EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
		
		Bundle requestBundle = new Bundle();
		requestBundle.putString("timeStamp", _Time);
		requestBundle.putString("userId", _UserId);
		requestBundle.putString("gameCode", _GameCode);
		
		requestBundle.putString("sign", _EncryptionSign);
		requestBundle.putString("roleLevel", roleLevel);
		requestBundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		// An empty or null roleLevel is only logged; the request is still sent with that value.
		if (roleLevel == null || roleLevel.isEmpty()) {
			Log.d("doGetThirdPaymentStatus", "roleLevel is:" + roleLevel);
		}
		
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
		DoRequestUtils.doRequest(context, callback, new RequestModel("https://mstore.sdkvendor.example/isMobileOpen", context, httpRequestEntity));
		
	}
	
	/**
	 * 用户注册处理
	 */
	public static void doRegisterAction(Context context, String username, 
			String passwd, String email, RegisterCallBack callback) {
		String _Time = CommonUtils.getSystemTimeMillis();
		String _GameCode = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
		String scretKey = AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
		// The registration sign covers username, password, gameCode, time and SECRETKEY in that
		// order; the key is hashed in but never put in the bundle, while the password is also sent
		// as loginPwd.
		String _Sign = username + passwd + _GameCode + _Time + scretKey;
		String _EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
		
		Bundle requestBundle = new Bundle();
		requestBundle.putString("loginName", username);
		requestBundle.putString("timeStamp", _Time);
		requestBundle.putString("gameCode", _GameCode);
		
		requestBundle.putString("loginPwd", passwd);
		requestBundle.putString("sign", _EncryptionSign);
		requestBundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		requestBundle.putString("email", email);
		
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
		Log.d("doRegisterAction", "httpRequestEntity is:" + httpRequestEntity);
		DoRequestUtils.doRequest(context, callback, new RequestModel("https://mabpassportsdk.sdkvendor.example/register", context, httpRequestEntity));
	}
	
	public static void getUserBindStatus(Context context, NetUtil.DataCallback<JSONObject> callback) {
		String _Time = CommonUtils.getSystemTimeMillis();
		String _GameCode = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
		String scretKey = AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
		String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
		// Same scheme as registration without the password: loginName + gameCode + time +
		// SECRETKEY.
		String _Sign = loginName + _GameCode + _Time + scretKey;
		String _EncryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
		
		Bundle requestBundle = new Bundle();
		requestBundle.putString("loginName", loginName);
		requestBundle.putString("timeStamp", _Time);
		requestBundle.putString("gameCode", _GameCode);
		
		requestBundle.putString("sign", _EncryptionSign);
		requestBundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
		
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
		DoRequestUtils.doRequest(context, callback, new RequestModel("https://mabpassportsdk.sdkvendor.example/check_bind", context, httpRequestEntity));
	}
	
	
}
