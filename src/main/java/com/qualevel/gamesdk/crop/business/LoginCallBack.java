/*
 * Handles the server's reply to a login request as a NetUtil data callback. When result is 1 it
 * loads the returned profile into the UserInformation singleton, marks the user logged in, saves
 * the credentials locally, reports the session to the game's registered login callback and closes
 * the login screen. Any other result shows the server's message instead. Both reply paths first
 * dismiss the progress dialog from BaseCallBack. The context must be an Activity, because the
 * snackbar and the finish step both cast it.
 */
package com.qualevel.gamesdk.crop.business;

import android.app.Activity;
import android.content.Context;

import com.qualevel.gamesdk.crop.data.UserData;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.StatusCode;
import com.qualevel.gamesdk.crop.utils.AppUtil;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.widget.WelcomeToast;
import com.gc.materialdesign.widgets.SnackBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {


	private Context mContext;
	/**
	 * Password the user entered. It is kept so it can be saved for auto-login and, for normal
	 * accounts, written to file after a successful login.
	 */
	private String mPasswd;
	public LoginCallBack(Context context,String passwd) {
		super(context);
		mContext=context;
		mPasswd=passwd;
		
	}

	/**
	 * Left empty, since callbackSuccess does all the work here.
	 */
	@Override
	void success(Map<String, String> data) {
		
	}

	@Override
	void failed() {
		
	}

	@Override
	public void callbackSuccess(JSONObject response) {
		// optInt yields 0 when "result" is missing or not numeric, so such a reply takes the
		// failure branch.
		int retValue=response.optInt("result");
		dialogDismiss();
		if(retValue==1){
			JSONObject content=response.optJSONObject("data");
			
			/**
			 * 存放用户信息到UserInformation里面
			 */
			try {
				UserInformation.getInstance().updateUserProfile(content);
			} catch (Exception e) {
				
				e.printStackTrace();
				// A malformed profile stops here, before the login status is set or the game is
				// told. callbackError dismisses the dialog again and shows the message.
				callbackError("返回数据格式错误");
				return;
			}
			
			/**
			 * 设置用户的登录状态
			 */
			UserInformation.getInstance().
			setLoginStatus(true);
			/**
			 * 将用户的登录信息保存到本地
			 */
			ApplicationPrefUtils.setUserType(mContext, UserInformation.getInstance().getUserType().toString());
			ApplicationPrefUtils.setRememberUserData(mContext, UserInformation.getInstance().getUserName());
			ApplicationPrefUtils.setRememberPwdData(mContext,mPasswd);
			ApplicationPrefUtils.setAutoLoginFlag(mContext, true);
			// Only normal accounts, which have a user name and password, are written to file. The
			// third-party types skip this step.
			if (UserType.NORMAL_TYPE==UserInformation.getInstance().getUserType()) {
				UserData userData=new UserData(UserInformation.getInstance().getUserName(), mPasswd);
				AppUtil.saveDatatoFile(userData);
			}
			
			/**
			 * 给游戏开发者返回登录信息
			 * */
			Map<String, String> params = new HashMap<String, String>();
			params.put("userType", UserInformation.getInstance()
					.getUserType().toString());
			params.put("userId", UserInformation.getInstance().getUserId());
			// The sign sent to the game is the GAME_TOKEN field of the reply's data object, read
			// directly from the JSON.
			params.put("sign", content.optString("GAME_TOKEN"));
			params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
			params.put("dev", "android");
			params.put("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
			params.put("channelId", "googlePlay");
			UserInformation.getInstance().setDeeplinkType(0);
			UserInformation.getInstance().setFirstRunFlag(0);
			// The game learns of the login only here, after the local state and preferences have
			// been saved.
			SDKCallbackInstance.getInstance().getLoginCallBack()
			.callback(StatusCode.SUCCESS, params);
			/**
			 * 提示登录成功
			 */
			Activity sdkLoginActivity = (Activity) mContext;
			WelcomeToast toast = new WelcomeToast(mContext);
			toast.show();
			sdkLoginActivity.finish();

			
		}else {
			// A failure reported by the server keeps the login screen open and shows the server's
			// text.
			String message=response.optString("msg");
			SnackBar snackbar = new SnackBar((Activity)mContext,message);
			snackbar.show();
		}
		
	}

	@Override
	public void callbackError(String msg) {
		dialogDismiss();
		SnackBar snackbar = new SnackBar((Activity)mContext,msg);
		snackbar.show();
	}
	
	

}
