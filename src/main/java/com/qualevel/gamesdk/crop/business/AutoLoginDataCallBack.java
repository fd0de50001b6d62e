/*
 * Handles the JSON reply to an automatic login. On result 1 it stores the returned profile in the
 * UserInformation singleton and marks the user logged in, then passes userId, sign and timeStamp
 * to the registered login callback with StatusCode.SUCCESS. Any other result shows the server's
 * msg as a toast. The inherited success and failed hooks are empty, so all handling is in
 * callbackSuccess and callbackError.
 */
package com.qualevel.gamesdk.crop.business;

import android.app.Activity;
import android.util.Log;

import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.StatusCode;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自动登入接口回调后的数据处理
 *
 */
public class AutoLoginDataCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {

	private Activity mActivity;
	
	public AutoLoginDataCallBack(Activity context) {
		super(context);
		this.mActivity = context;
	}
	
	@Override
	void success(Map<String, String> data) {
		
	}
	
	@Override
	void failed() {
		
	}
	
	@Override
	public void callbackSuccess(JSONObject response) {
		int code = response.optInt("result");
		String message = response.optString("msg");
		if (code == 1) {
			try {
				// A profile that fails to parse is reported through callbackError and returns
				// before the login flag is set.
				UserInformation.getInstance().updateUserProfile(response.optJSONObject("data"));
			} catch (Exception e) {
				e.printStackTrace();
				callbackError("返回数据格式错误");
				return;
			}
			UserInformation.getInstance().setLoginStatus(true);
			Map<String, String> returnData = new HashMap<String, String>();
			returnData.put("userId", UserInformation.getInstance().getUserId());//getUserId
			// sign is read from the reply's data.GAME_TOKEN, not from the stored profile.
			returnData.put("sign", response.optJSONObject("data").optString("GAME_TOKEN"));//getSign
			returnData.put("timeStamp", UserInformation.getInstance().getTimeStamp());
			SDKCallbackInstance.getInstance().getLoginCallBack().callback(StatusCode.SUCCESS, returnData);
			
		} else {
			CommonUtils.showToast(mActivity, message);
		}
	}
	
	@Override
	public void callbackError(String error) {
		Log.i("Morgan", "--error---"+error+"------------------");
		CommonUtils.showToast(mActivity, error);
	}
	
	
}
