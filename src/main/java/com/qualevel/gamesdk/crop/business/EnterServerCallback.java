/*
 * Handles the reply to the server-selection request. When result is 1, it sends a follow-up
 * request built from a PersonData holding a fixed game id, the server code saved in preferences
 * and the login account. That reply's code field is stored as the user level, and data.SID is
 * stored when present. Errors from either request and any other result value are ignored.
 */
package com.qualevel.gamesdk.crop.business;

import android.app.Activity;

import com.qualevel.gamesdk.crop.data.PersonData;
import com.qualevel.gamesdk.crop.data.RequestModel;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户选择服务器后的服务器数据请求成功回调处理
 *
 */
public class EnterServerCallback  extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{

	/**
	 * Shadows BaseCallBack.mContext with an Activity-typed field pointing at the same object.
	 */
	private Activity mContext;
	
	public EnterServerCallback(Activity context) {
		super(context);
		this.mContext = context;
	}

	@Override
	void success(Map<String, String> data) {
		
	}

	@Override
	void failed() {
		
	}

	@Override
	public void callbackSuccess(JSONObject response) {
		System.out.println("back data:" + response);
		int result = response.optInt("result");
		if (result == 1) {
			String gameId = "11";
			// Reads the code that doSendSelectSever saved before sending, so this relies on that
			// save happening first.
			String serverId = ApplicationPrefUtils.getServerCode(mContext);
			String account = UserInformation.getInstance().getLOGIN_ACCOUNT();
			PersonData personVipStatus = new PersonData(gameId, serverId, account);
			System.out.println("requst data:" + personVipStatus);
			DoRequestUtils.doRequest(mContext, new NetUtil.DataCallback<JSONObject>() {
				
				@Override
				public void callbackSuccess(JSONObject response) {
					System.out.println("response:" + response);
					// optInt yields 0 when code is missing, and that 0 is still saved as the
					// level.
					int level = response.optInt("code");
					
					ApplicationPrefUtils.setUserLevel(mContext, level);
					
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						String SID = data.optString("SID");
						ApplicationPrefUtils.setSID(mContext, SID);
					}
					
				}
				
				@Override
				public void callbackError(String error) {
					
				}
			}, new RequestModel("https://chatkf.sdkvendor.example/controller/api/mvip.php?action=stored", mContext, personVipStatus));
			
		}
		
		
	}

	@Override
	public void callbackError(String error) {
	}
	
	
	
}
