/*
 * Records whether third-party payment is enabled. callbackSuccess wraps the reply's result string
 * in a map under currentStatus and passes it to success. success stores true in the
 * UpgradeAppBillingCache preferences under thirdPartPaymentStatus only when that string is "1". A
 * null reply or a request error leaves the stored flag unchanged.
 */
package com.qualevel.gamesdk.crop.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualevel.gamesdk.crop.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 第三方支付状态请求回调类
 */
public class ThirdPaymentCallBack extends BaseCallBack implements
		NetUtil.DataCallback<JSONObject> {

	Context mContext;
	public static String THIRDPARTPAYMENTKEY = "thirdPartPaymentStatus";
	public static String thirdpaymentkey = "currentStatus";

	public ThirdPaymentCallBack(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	void success(Map<String, String> data) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"UpgradeAppBillingCache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String status = data.get(thirdpaymentkey);
		// Any other value, including a missing result, stores false.
		if ("1".equals(status)) {
			editor.putBoolean(THIRDPARTPAYMENTKEY, true);
		} else {
			editor.putBoolean(THIRDPARTPAYMENTKEY, false);
		}

		// commit writes synchronously, so the flag is persisted when success returns.
		editor.commit();
	}

	@Override
	void failed() {

	}

	@Override
	public void callbackSuccess(JSONObject response) {

		if (response != null) {
			String result = response.optString("result");
			Map<String, String> params = new HashMap<String, String>();
			params.put(thirdpaymentkey, result);
			success(params);
		}
	}

	@Override
	public void callbackError(String errorDesc) {
		System.out.println("-----error-----error---");
	}

}
