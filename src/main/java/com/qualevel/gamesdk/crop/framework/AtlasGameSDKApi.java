/*
 * Wraps SDK features for a host game activity: setup, login, user center and web pages, Facebook
 * share and invite, and Google Play purchases. Most features store an SDKCallback in the
 * SDKCallbackInstance singleton under an SDKCallbackType, then start an SDK activity or dialog. A
 * purchase first checks login and caches the order in the "UpgradeAppBillingCache" preferences. An
 * anonymous, unbound user then gets a server bind check, which leads to an upgrade dialog or a
 * retry; other users go to Google Play or a payment-choice dialog. onCreate must run before the
 * other lifecycle methods, because it creates the tracker manager they use and registers the
 * UPGRADEBILL_TYPE callback that replays a parked purchase.
 */
package com.qualevel.gamesdk.crop.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.crop.business.BussinessCallsUtils;
import com.qualevel.gamesdk.crop.business.ThirdPaymentCallBack;
import com.qualevel.gamesdk.crop.data.SerializableMap;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.googleplayV3.GooglePlayV3Activity;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.IntentRequest;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.utils.SDKTrackerManager;
import com.qualevel.gamesdk.crop.utils.StringVerifyUtil;
import com.qualevel.gamesdk.crop.utils.TmacFB;
import com.qualevel.gamesdk.crop.utils.WebViewUtils;
import com.qualevel.gamesdk.crop.widget.CustomDialog;
import com.qualevel.gamesdk.crop.widget.TipDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配合游戏SDK宿主提供SDKAPI
 *
 */
public class AtlasGameSDKApi {

	// landing页面请求的Key值
	public static final String ACCOUNTTYPE = "userType";
	public static final String USERID = "userId";// (user_id)用户Id
	public static final String TIMESTAMP = "timeStamp";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String BUSINESS_TOKEN = "businessToken";
	public static final String CHANNELID = "channelId";
	public static final String STATUSCODE = "statusCode"; // login callback return statusCode
	public static final String MESSAGE = "msg"; // login callback return message
	public static final String FBID = "fbid";
	public static final String EXPIRES = "expiration";
	public static final String PERMISSIONS = "permissions";
	public static final String SIGN = "sign";
	public static final String GAMECODE = "gameCode";
	public static final String DEV = "dev";
	public static final String PRODUCTID = "productId";
	public static final String SKUDETAILS = "skuDetails";

	/**
	 * Default activity for intents, dialogs, preferences and toasts. It is set by the constructor
	 * and replaced by onRestart; methods with their own Activity parameter shadow it.
	 */
	private Activity mActivity = null;

	public AtlasGameSDKApi(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Passes the held activity, an empty string and false to the SDK configuration, then loads
	 * device info into the UserInformation singleton.
	 */
	public synchronized void sqSDKInit() {
		AtlasGameSDK.initialSDKConfiguration(mActivity, "", false);
		UserInformation.getInstance().initCellPhoneInfo(mActivity);
	}

	/**
	 * The parameter shadows the field, so login starts from the caller's activity. The callback is
	 * stored under LOGIN_TYPE before the start, so it is in place when SDKLoginActivity runs. A
	 * null activity does nothing and registers nothing.
	 */
	public synchronized void sqSDKPresentLoginView(Activity mActivity,
			SDKCallback sdkCallback) {
		if (mActivity != null) {
			SDKCallbackInstance.getInstance().setUjoyCallback(
					SDKCallbackType.LOGIN_TYPE, sdkCallback);
			Intent i = new Intent(mActivity, SDKLoginActivity.class);
			mActivity.startActivity(i);
		}
	}

	/**
	 * Starts WebViewActivity with the CENTER parameter map wrapped in a SerializableMap
	 * "requestData" extra. The map is built from the held activity, while the screen starts from
	 * the argument.
	 */
	public synchronized void sqSDKPresentUserCenterView(Activity activity) {
		if (activity != null) {
			Intent i = new Intent(activity, WebViewActivity.class);
			Map<String, String> map = WebViewUtils.getParamsMap(mActivity,
					WebViewUtils.WebType.CENTER);
			SerializableMap requestData = new SerializableMap();
			requestData.setMap(map);
			i.putExtra("requestData", requestData);
			activity.startActivity(i);
		}
	}

	/**
	 * 显示提示对话框
	 */
	public synchronized void sqSDKPresentTipDialog() {
		// Each call builds and shows a new TipDialog; nothing happens while the held activity is
		// null.
		if (mActivity != null) {
			Log.d("sqwSDKPresentTipDialog",
					"------------------sqwSDKPresentTipDialog");
			TipDialog mTipDialog = new TipDialog(mActivity);
			mTipDialog.show();
		}
	}

	/**
	 * Called only from the third-party option of the payment-choice dialog; same launch as the
	 * user center, but with RECHARGE parameters.
	 */
	private synchronized void sqSDKPresentSDKRechargeView() {
		if (mActivity != null) {
			Intent i = new Intent(mActivity, WebViewActivity.class);
			Map<String, String> map = WebViewUtils.getParamsMap(mActivity,
					WebViewUtils.WebType.RECHARGE);
			SerializableMap requestData = new SerializableMap();
			requestData.setMap(map);
			i.putExtra("requestData", requestData);
			mActivity.startActivity(i);
		}
	}

	/**
	 * Called only from the positive button of the upgrade dialog; opens the UPGRADE web page.
	 */
	private synchronized void sqSDKPresentUpgradeView() {
		if (mActivity != null) {
			Intent i = new Intent(mActivity, WebViewActivity.class);
			Map<String, String> map = WebViewUtils.getParamsMap(mActivity,
					WebViewUtils.WebType.UPGRADE);
			SerializableMap requestData = new SerializableMap();
			requestData.setMap(map);
			i.putExtra("requestData", requestData);
			mActivity.startActivity(i);
		}
	}

	/**
	 * 用内置浏览器打开指定url
	 */
	public void sqSDKPresentWebviewWithUrl(String url) {
		// Unlike the other web launches, this passes no requestData map; the page is chosen by
		// window_type BROWERS_TYPE, webview_type CUSTOM and the raw url extra.
		if (mActivity != null) {
			Intent i = new Intent(mActivity, WebViewActivity.class);
			i.putExtra("window_type", IntentType.BROWERS_TYPE);
			i.putExtra("webview_type", WebViewUtils.WebType.CUSTOM);
			i.putExtra("url", url);
			mActivity.startActivity(i);
		}
	}

	/*
	 * 社交页面
	 * 
	 */
	public void sqSDKPresentInteractionView(Activity activity,
			SDKCallback sdkCallback) {
		// Only shows a toast; sdkCallback is neither registered nor called.
		CommonUtils.showToast(activity, "该功能正在迁移整理当中");
	}

	public boolean sqSDKWhetherCanAutoLogin(Activity mActivity) {
		// Reads the stored "autologin" flag for the given activity through ApplicationPrefUtils.
		return ApplicationPrefUtils.getAutoLoginFlag(mActivity, "autologin");
	}

	public void sqSDKAutoLogin(Activity mActivity) {
		// Uses the activity passed in, not the held one.
		BussinessCallsUtils.doAutoLoginAction(mActivity);
	}

	public void sqSDKSendSelectSever(String severCode) {
		// Integer.valueOf throws NumberFormatException for a null or non-numeric code; "12"
		// becomes 12.
		BussinessCallsUtils.doSendSelectSever(mActivity,
				Integer.valueOf(severCode));
	}

	/**
	 * 走google play内购
	 */
	public void googlePlayInAppBilling(final String productId, int order_id,
			final String price, final String serverId, final String roleName,
			final String roleId, final String roleLevel,
			final String vipLevel, final String outOrderId,
			final String extendParam, final SDKCallback sdkCallback) {
		//1. 支付前置校验看是否需要绑定验证
		googlePlayInAppBilling(productId, serverId, roleName, roleId, roleLevel, outOrderId, extendParam, sdkCallback);
	}

	/**
	 * Purchase entry point. The longer overload drops order_id and price and delegates here, and
	 * both the bind-status success path and the onCreate replay call back in with cached
	 * arguments.
	 */
	public void googlePlayInAppBilling(final String productId,
			final String serverId, final String roleName, final String roleId,
			final String roleLevel, final String outOrderId,
			final String extendParam, final SDKCallback sdkCallback) {
		// 用户未登录
		if (!UserInformation.getInstance().getLoginStatus()) {
			// Not logged in: shows the toast_login_info text and returns before any callback is
			// stored or order cached.
			String currentStr = mActivity.getResources()
					.getText(ResourceMan.getStringId(mActivity, "toast_login_info")).toString();
			CommonUtils.showToast(mActivity, currentStr);
			return;
		}

		// Stored before any branch, so it is in place for whichever purchase screen or later
		// replay follows.
		SDKCallbackInstance.getInstance().setUjoyCallback(
				SDKCallbackType.INAPPBILLING_TYPE, sdkCallback);

		//2. 条件成立则支付前置显示绑定弹框引导用户绑定操作，方便数据持久化；不成立则进入正常支付流程
		final SharedPreferences sp = mActivity
				.getSharedPreferences("UpgradeAppBillingCache",
						Context.MODE_PRIVATE);
		// Each call overwrites the cached order, so a later replay uses the latest purchase.
		// commit writes synchronously; extendParam is stored under "remark".
		SharedPreferences.Editor editor = sp.edit();
		// 存放数据
		editor.putString("productId", productId);
		editor.putString("serverId", serverId);
		editor.putString("roleId", roleId);
		editor.putString("roleName", roleName);
		editor.putString("roleLevel", roleLevel);
		editor.putString("outOrderId", outOrderId);
		editor.putString("remark", extendParam);
		editor.commit();
		ThirdPaymentCallBack thirdPartPaymentCallback = new ThirdPaymentCallBack(
				mActivity);
		// Fires the third-party payment status request before branching. The Google Play branch
		// below reads THIRDPARTPAYMENTKEY from this same preferences file, with false as the
		// default.
		BussinessCallsUtils.doGetThirdPaymentStatus(mActivity, roleLevel,
				thirdPartPaymentCallback);
		// Only an anonymous account not known to be bound goes through the server bind check;
		// every other user goes straight to payment selection.
		if (UserInformation.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE
				&& !UserInformation.getInstance().isBind()) {
			Log.i("upgradeAccount", UserInformation.getInstance()
					.getUserType()
					+ "---"
					+ UserInformation.getInstance().isBind());
			// Marks a pending replay. It is set only on the anonymous, unbound path and cleared by
			// the UPGRADEBILL_TYPE callback, or when the server reports the account bound.
			editor.putBoolean("upgradeBill", true);
			editor.commit();
			// The success path may re-enter this method. Because setBind(true) runs first, the
			// second pass skips this branch and goes to payment instead of looping.
			BussinessCallsUtils.getUserBindStatus(mActivity,
					new NetUtil.DataCallback<JSONObject>() {

						@Override
						public void callbackSuccess(JSONObject response) {
							JSONObject dataObj = response
									.optJSONObject("data");
							if (dataObj != null) {
								int bindStatus = dataObj
										.optInt("IS_BINDING");// 是否绑定用户
								Log.i("upgradeAccount", "bindStatus:"
										+ bindStatus);
								// IS_BINDING of 0, or a missing value, since optInt defaults to 0,
								// means unbound: the upgrade dialog appears and the order stays
								// parked with upgradeBill true.
								if (bindStatus == 0) {
									showUpgradeDialog();
								} else {
									UserInformation.getInstance().setBind(true);
									// Clearing the flag before re-entering keeps the onCreate
									// replay from starting the same purchase again.
									editor.putBoolean("upgradeBill", false);
									editor.commit();
									String BINDING_USER = dataObj
											.optString("BINDING_USER");// 绑定的用户
									UserInformation.getInstance()
											.setBINDING_USER(BINDING_USER);
									googlePlayInAppBilling(productId, serverId,
											roleName, roleId, roleLevel,
											outOrderId, extendParam, sdkCallback);
								}
							} else {
								// A response without a data object is only logged: no dialog, no
								// purchase and no sdkCallback call.
								Log.i("upgradeAccount", "获取绑定状态异常:"
										+ response);
							}
						}

						@Override
						public void callbackError(String error) {
							// On a network error the purchase stops and sdkCallback gets the error.
							Log.i("upgradeAccount--callbackError", "error:"
									+ error);
							Map<String, String> info = new HashMap<String, String>();
							info.put("msg", error);
							sdkCallback.callback(StatusCode.NETWORK_EXCEPTION, info);
						}
					});
		} else {
			// The bundle mirrors the cached fields, except that the order id travels as
			// "cpOrderId" rather than "outOrderId".
			Bundle bundle = new Bundle();
			bundle.putString("productId", productId);
			bundle.putString("serverId", serverId);
			bundle.putString("roleId", roleId);
			bundle.putString("roleName", roleName);
			bundle.putString("roleLevel", roleLevel);
			bundle.putString("cpOrderId", outOrderId);
			bundle.putString("remark", extendParam);
			String gp_location = UserInformation.getInstance()
					.getPublishPlatform();
			// Any platform other than exactly "googlePlay", compared case-sensitively and
			// including null, always gets the choice dialog.
			if(!"googlePlay".equals(gp_location)){
				Log.d("googlePlay:", "="+gp_location);
				showChooseRechargeModeDialog(bundle);
			}else{
				boolean currentStatus = sp.getBoolean(
						ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false);
				// True for any type string other than "wifi", ignoring case; a null type also
				// gives true.
				boolean currentNetworkType = "wifi"
						.equalsIgnoreCase(NetUtil.getNetWorkType(mActivity)) ? false
						: true;
				Log.d("googlePlay", "currentStatus:" + currentStatus
						+ "isFastMobileNetwork="
						+ NetUtil.isFastMobileNetwork(mActivity) + "currentNetworkType:"
						+ NetUtil.getNetWorkType(mActivity));
				// The dialog appears only when the cached third-party flag is true and the device
				// is on a fast, non-wifi mobile network. For example, flag true on wifi starts
				// GooglePlayV3Activity directly.
				if (currentStatus && NetUtil.isFastMobileNetwork(mActivity)
						&& currentNetworkType) {
					showChooseRechargeModeDialog(bundle);
				} else {
					Intent intent = new Intent(mActivity,
							GooglePlayV3Activity.class);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Reuses the sdk_logout_dialog layout with upgrade texts. Yes dismisses and opens the upgrade
	 * page; No only dismisses, leaving upgradeBill true until the UPGRADEBILL_TYPE callback or a
	 * later bound check clears it.
	 */
	private void showUpgradeDialog() {
		final CustomDialog mCustomDialog = new CustomDialog(mActivity,
				ResourceMan.getStyleId(mActivity, "MyDialog"));
		mCustomDialog.showDialog(ResourceMan.getLayoutId(mActivity, "sdk_logout_dialog"),
				new CustomDialog.ICustomDialog() {

					@Override
					public void showWindowDetail(Window window) {
						Button yes = (Button) window
								.findViewById(ResourceMan.getResourceId(mActivity, "positiveButton"));
						yes.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCustomDialog.dismissDialog();
								sqSDKPresentUpgradeView();
							}
						});
						Button no = (Button) window
								.findViewById(ResourceMan.getResourceId(mActivity, "negativeButton"));
						no.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCustomDialog.dismissDialog();
							}
						});

						TextView title = (TextView) window
								.findViewById(ResourceMan.getResourceId(mActivity, "title"));
						title.setText(ResourceMan.getStringId(mActivity,
								"dialog_upgrade_account"));

						TextView content = (TextView) window
								.findViewById(ResourceMan.getResourceId(mActivity, "message"));
						content.setText(ResourceMan.getStringId(mActivity,
								"dialog_upgrade_info"));
					}

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						// Returning false leaves key events unconsumed, and this handler does not
						// dismiss the dialog.
						return false;
					}
				});
	}

	/**
	 * Offers Google Play or the SDK recharge page with the same bundle; each choice dismisses the
	 * dialog before starting its screen.
	 */
	private void showChooseRechargeModeDialog(final Bundle bundle) {
		final CustomDialog mCustomDialog = new CustomDialog(mActivity,
				ResourceMan.getStyleId(mActivity, "dialog_style"));
		mCustomDialog.showDialog(ResourceMan.getLayoutId(mActivity, "sdk_dialog_payment"),
				new CustomDialog.ICustomDialog() {

					@Override
					public void showWindowDetail(Window window) {
						LinearLayout layout_google_play = (LinearLayout) window
								.findViewById(ResourceMan.getResourceId(mActivity, "layout_google_play"));
						layout_google_play
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mCustomDialog.dismissDialog();
										Intent intent = new Intent(mActivity,
												GooglePlayV3Activity.class);
										intent.putExtras(bundle);
										mActivity.startActivity(intent);
									}
								});

						LinearLayout layout_third_payment = (LinearLayout) window
								.findViewById(ResourceMan.getResourceId(mActivity, "layout_third_payment"));
						layout_third_payment
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mCustomDialog.dismissDialog();
										sqSDKPresentSDKRechargeView();
									}
								});

						ImageView closeBtn = (ImageView) window
								.findViewById(ResourceMan
										.getResourceId(mActivity, "ivClose"));
						closeBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCustomDialog.dismissDialog();
							}
						});
					}

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						// Any key press dismisses the dialog, and returning false leaves the key
						// unhandled.
						mCustomDialog.dismissDialog();
						return false;
					}
				});
	}

	public void sqSDKFacebookShareWithoutPermissionWithText(String name,
			String caption, String description, String link, String shareIcon,
			final SDKCallback shareCallBack) {
		// The callback is only stored under SHARE_TYPE; fshareByFB itself gets null as its final
		// argument.
		SDKCallbackInstance.getInstance().setUjoyCallback(
				SDKCallbackType.SHARE_TYPE, shareCallBack);

		TmacFB.getInstance().fshareByFB(mActivity, true, name, caption,
				description, link, shareIcon, null);
	}

	public void sqSDKPresentFacebookInviteView(String msgInvite,
			String titleInvite, String giftLevel1, String giftLevel2,
			String giftLevel3, String giftLevel4, String giftLevel5,
			String linkFacebook) {
		CommonUtils.showToast(mActivity, mActivity.getString(ResourceMan
				.getStringId(mActivity, "begin_to_invite_friends")));
		TmacFB.getInstance().inviteFriendByFB(mActivity, true, msgInvite,
				titleInvite, giftLevel1, giftLevel2, giftLevel3, giftLevel4,
				giftLevel5, linkFacebook);
	}

	/**
	 * Only registers the callback under INVITE_TYPE; no invite is started.
	 */
	public void sqwSDKSetHWInviteSuccessCallback(SDKCallback inviteCallback) {
		SDKCallbackInstance.getInstance().setUjoyCallback(
				SDKCallbackType.INVITE_TYPE, inviteCallback);
	}

	/**
	 * Created in onCreate. onStart through onActivityResult dereference it, so calling them first
	 * throws NullPointerException.
	 */
	private SDKTrackerManager manager = null; // 用于存放SDK业务所需的各个对象

	public void onCreate(Intent intent) {
		UserInformation.getInstance().initCellPhoneInfo(mActivity);

		IntentRequest request = new IntentRequest(mActivity);
		request.handleInboundIntent(intent);

		manager = new SDKTrackerManager(mActivity);
		manager.onCreate(intent);

		// Replay hook, registered under UPGRADEBILL_TYPE, that restarts a purchase parked for an
		// anonymous user.
		SDKCallback mUpgradeBillCallback = new SDKCallback() {

			@Override
			public void callback(int code, Map<String, String> info) {
				SharedPreferences sp = mActivity.getSharedPreferences(
						"UpgradeAppBillingCache", Context.MODE_PRIVATE);
				Boolean upgradeBillFlag = sp.getBoolean("upgradeBill", false);
				// Replays the purchase only if one was parked by the anonymous-upgrade path. The
				// code and info arguments are ignored.
				if (upgradeBillFlag) {
					String _ProductId = sp.getString("productId", "");
					String _ServerId = sp.getString("serverId", "");
					String _RoleName = sp.getString("roleName", "");
					String _RoleId = sp.getString("roleId", "");
					String _RoleLevel = sp.getString("roleLevel", "");
					String _OutOrderId = sp.getString("outOrderId", "");
					String _Remark = sp.getString("remark", "");
					// The flag is cleared and committed before replaying. The recursive call can
					// set it again for a still-unbound user without being undone, and a repeated
					// callback finds it false and does nothing.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("upgradeBill", false);
					editor.commit();
					// Missing cached fields become empty strings; the callback is whatever is
					// stored for in-app billing when the replay runs.
					googlePlayInAppBilling(_ProductId, _ServerId, _RoleName,
							_RoleId, _RoleLevel, _OutOrderId, _Remark,
							SDKCallbackInstance.getInstance()
									.getInappbillingCallBack());
				}
			}
		};
		SDKCallbackInstance.getInstance().setUjoyCallback(
				SDKCallbackType.UPGRADEBILL_TYPE, mUpgradeBillCallback);
	}

	public void onStart() {
		manager.onStart();
	}

	public void onPause() {
		manager.onPause();
	}

	public void onResume() {
		manager.onResume();
	}

	public void onStop() {
		manager.onStop();
	}

	public void onDestroy() {
		manager.onDestroy();
	}

	/**
	 * Swaps the held activity. Device info is reloaded only when the apps value or publish
	 * platform is empty; the publish platform picks the purchase branch.
	 */
	public void onRestart(Activity mActivity) {
		this.mActivity = mActivity;
		if (StringVerifyUtil.isEmpty(UserInformation.getInstance().getApps())
				|| StringVerifyUtil.isEmpty(UserInformation.getInstance()
						.getPublishPlatform())) {
			UserInformation.getInstance().initCellPhoneInfo(mActivity);
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards results to the tracker manager, so onCreate must have run.
		manager.onActivityResult(requestCode, resultCode, data);
	}
}
