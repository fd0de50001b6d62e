/*
 * Every request class here extends this HashMap of request parameters. Both constructors first put
 * a fixed set of device, install and SDK fields from UserInformation, CommonUtils and
 * AtlasGameSDK. They then copy the caller's parameters on top, so a caller key with the same name
 * replaces a default. Subclasses build their parameters with createJson and hand the resulting
 * string to the String constructor. The map is sent as JSON text through toString and getBytes, or
 * as a string map through buildRequestEntityForSend.
 */
package com.qualevel.gamesdk.crop.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.utils.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file HttpRequestEntity.java 
 * @brief 装载Http请求参数的类。
 * <p>
 * description：装载Http请求参数的类。
 * </p>
 */
public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Directory prefix used by getPath, set only through setPath together with fileName.
	 */
	private String path;
	/**文件名**/
	private String fileName;

	//客户端参数
	public static final String USERID = "userId";/*用户编号*/
	public static final String REMARK = "remark"; /*自定义参数*/
	public static final String TYPE = "type";/*登录类型*/
	public static final String TOKEN = "token";/*登录声明*/
	public static final String GAMEID = "gameId";/*游戏ID*/
	public static final String SIGN = "sign";/*签名*/
	public static final String TIMESTAMP = "timeStamp";/*时间戳*/
	public static final String ACCESSTOKEN = "accessToken";/*渠道提供凭证*/
	public static final String AUTHCODE = "code";/*授权码（渠道）code*/
	public static final String ROLENAME = "roleName";/*角色名称*/
	public static final String LOGINNAME = "loginName";/*登录名/账号*/
	public static final String LOGINPWD = "loginPwd";/*登录密码*/
	public static final String CUSTOMUSERID = "customUserId";/*平台提供的客户ID*/
	public static final String BUSINESSTOKEN = "businessToken";/*商户用户票据*/
	public static final String PRODUCTID = "productId";/*购买的产品编号（orderid）*/
	public static final String DEVICEPLATE = "devicePlate";
	public static final String APPID = "appId";
	public static final String CHANNELID = "channelId";
	/**
	 * A subclass that declares its own SERVERCODE hides this one inside that subclass, so the key
	 * it sends can differ from gameServerId.
	 */
	public static final String SERVERCODE = "gameServerId";/*游戏的区号*/
	public static final String OSVERSION = "osVersion";/*安卓版本*/
	public static final String COUNTRY = "country";/*地区*/
	public static final String LANGUAGE = "language";/*语言*/
	public static final String SDKVERSION = "sdkVersion";/*SDK版本*/
	public static final String GAMECODE = "gameCode";/*游戏code*/
	public static final String PTCODE = "ptCode";/*游戏平台编号*/
	public static final String CPORDERID = "cpOrderId"; /*订单名称*/
	public static final String LOGINID = "loginId";
	public static final String LOGINACCOUNT = "loginAccount";
	public static final String SERVERID = "serverId";/*服务器id*/
	public static final String DATA = "data";/*订单详细数据*/
	public static final String EMAIL = "email";/*邮箱*/
	public static final String PACKAGENAME = "packageName";
	public static final String PACKAGEVERSION = "packageVersion";/*游戏版本*/
	public static final String ROLEID = "roleId";/*角色的唯一编号*/
	public static final String ROLELEVEL = "roleLevel"; /*角色等级*/
	public static final String STONE = "stone";/*充值币的数量*/
	public static final String GAMEPAY = "gamePay";/*订单金额（整数，以分为单位）*/
	public static final String LOCALMONEY = "localMoney";/*本地货币金额*/
	public static final String LOCALCURRENCY = "localCurrency";/*本地货币类型*/
	
	public static final String PUBLISHPLATFORM = "publishPlatForm";/*发行平台*/
	public static final String ADVERTISER = "advertiser";/*广告编号*/
	public static final String PHONEMODEL = "phoneModel";/*设备型号*/
	public static final String ANDROIDID = "androidid";/*安卓id*/
	public static final String UEANDROIDID = "ueAndroidId";
	public static final String IMEI = "imei";/*IMEI*/
	public static final String NETTYPE = "netType";/*网络类型*/
	public static final String ORDERID = "orderId"; /*（消耗）返回的平台订单号*/
	public static final String APPS = "apps";
	public static final String PURCHASEDATA = "purchaseData"; /*（消耗）返回的purchaseData字段*/
	public static final String DATASIGNATURE = "dataSignature"; /*（消耗）返回的dataSignature字段*/
	public static final String GPID = "gpid";/*google广告id*/
	/**
	 * Has the same key string as TOKEN, so putting both writes a single entry and the later put
	 * wins.
	 */
	public static final String PushToken = "token";/*通知推送token*/
	public static final String THIRDPLATFORM = "thirdPlatForm";/*第三方平台id*/
	public static final String MAC = "mac";
	public static final String IP = "ip"; /*客户端ip*/
	
	public HttpRequestEntity(String jsonObject) {
		// These defaults are put before the JSON merge below, so a key of the same name in
		// jsonObject overrides them.
		put("isFirst", UserInformation.getInstance().getFirstFlag());
		put("Isdblink", UserInformation.getInstance().getDPLinkFlag());
		put("deepLinkURL", UserInformation.getInstance().getDeepLinkURL());
		put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());
		put(ADVERTISER, UserInformation.getInstance().getAdvertiser());
		put(PUBLISHPLATFORM, UserInformation.getInstance().getPublishPlatform());
		put(PHONEMODEL, UserInformation.getInstance().getDeviceType());
		put(ANDROIDID, UserInformation.getInstance().getDeviceID());
		put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
		put(IMEI, UserInformation.getInstance().getIMEI());
		put(NETTYPE, UserInformation.getInstance().getNetType());
		put(APPS, UserInformation.getInstance().getApps());
		put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());
		put(CUSTOMUSERID, UserInformation.getInstance().getCustomUserId());
		put(LANGUAGE, CommonUtils.getSystemLanguage());
		put(COUNTRY, CommonUtils.getSystemCountry());
		put(OSVERSION, CommonUtils.getOSVersion());
		put(SDKVERSION, "2.1");
		put(PTCODE, AtlasGameSDK.reflectValueSDKConfigValue("PTCODE"));
		put(DEVICEPLATE, "android");
		put(CHANNELID, "googlePlay");

		
		try{

			// A malformed string throws JSONException here, which is only logged, so the entity
			// keeps just the defaults.
			JSONObject obj = new JSONObject(jsonObject);
			JSONArray nameArray = obj.names();
			for(int i=0,size=nameArray.length();i<size;i++){
				String name = nameArray.get(i).toString();
				// opt keeps each value's JSON type, so numbers stay numbers and nested objects
				// stay JSONObject rather than text.
				put(name, obj.opt(name));
			}

		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * description：Http请求参数类的构造方法<br/>
	 * @param requestBundle (Bundle对象) 目标Bundle
	 * </p>
	 */
	public HttpRequestEntity(Bundle requestBundle) {
		
		put("isFirst", UserInformation.getInstance().getFirstFlag());
		put("Isdblink", UserInformation.getInstance().getDPLinkFlag());
		put("deepLinkURL", UserInformation.getInstance().getDeepLinkURL());
		// Unlike the String constructor, this one also adds packageName, gpid and mac.
		put(PACKAGENAME, AtlasGameSDK.PACKAGENAME);
		put(GPID, UserInformation.getInstance().getGpid());
		put(MAC, UserInformation.getInstance().getMAC());
		put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());
		put(ADVERTISER, UserInformation.getInstance().getAdvertiser());
		put(PUBLISHPLATFORM, UserInformation.getInstance().getPublishPlatform());
		put(PHONEMODEL, UserInformation.getInstance().getDeviceType());
		put(ANDROIDID, UserInformation.getInstance().getDeviceID());
		put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
		put(IMEI, UserInformation.getInstance().getIMEI());
		put(NETTYPE, UserInformation.getInstance().getNetType());
		put(APPS, UserInformation.getInstance().getApps());
		put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());
		put(CUSTOMUSERID, UserInformation.getInstance().getCustomUserId());
		put(LANGUAGE, CommonUtils.getSystemLanguage());
		put(COUNTRY, CommonUtils.getSystemCountry());
		put(OSVERSION, CommonUtils.getOSVersion());
		put(SDKVERSION, "2.1");
		put(PTCODE, AtlasGameSDK.reflectValueSDKConfigValue("PTCODE"));
		put(DEVICEPLATE, "android");
		put(CHANNELID, "googlePlay");
		
		Set<String> keys = requestBundle.keySet();
		for (String name : keys) {
			Object value = requestBundle.get(name);
			// Null values and values whose string form is empty are both stored as "", so
			// buildRequestEntityForSend never turns them into the text "null".
			if (null == value || String.valueOf(value).isEmpty())
				put(name, "");
			else
				put(name, value);
		}
		
	}

	/**
	 * @method setPath
	 * @brief 设置文件的路径
	 * @param path(String) path
	 * <p>设置相关的文件路径</P>
	 */
	public void setPath(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
	}

	/**
	 * @method createJson
	 * @brief 创建json
	 * @param keyvalues(Object...) 基本结构
	 * @return json
	 * <p>创建json数据</P>
	 */
	protected static String createJson(Object... keyvalues) {
		// Pairs up alternating keys and values into one JSON object string for the String
		// constructor.
		String retval;
		int size = keyvalues.length;
		JSONObject json = new JSONObject();
		// An odd argument count drops every pair. For example, five arguments produce "{}", not
		// four fields.
		if (size % 2 != 0)
			retval = json.toString();
		else {
			try {
				// putOpt skips a pair whose key or value is null, so a null argument leaves its
				// key out rather than sending null.
				for (int i = 0; i < size / 2; i++)
					json.putOpt(String.valueOf(keyvalues[i * 2]), keyvalues[i * 2 + 1]);
			} catch (JSONException e) {
				// A pair that JSONObject rejects, such as a non-finite number, ends the loop. The
				// pairs already added are still returned.
				e.printStackTrace();
			}
			retval = json.toString();
		}
		return retval;
	}

	@Override
	public String toString() {
		String jsonString = "{}";

		if (!isEmpty()) {
			JSONObject Json = new JSONObject();
			Set<Map.Entry<String, Object>> set = entrySet();
			for (Map.Entry<String, Object> entry : set) {
				String key = entry.getKey();
				Object value = entry.getValue();

				try {
					// Values go in as objects, so a JSONObject merged by the String constructor
					// nests as an object rather than as a quoted string.
					Json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonString = Json.toString();
		}
		return jsonString;
	}

	public byte[] getBytes(){
		byte[] retval = null;
		// toString returns at least "{}", so the empty check passes and the bytes use the platform
		// default charset.
		String entityString = toString();
		if (!TextUtils.isEmpty(entityString))
			retval = entityString.getBytes();

		return retval;
	}

	/**
	 * @method getPath
	 * @brief 获取文件路径
	 * <p>获取文件路径</P>
	 */
	public String getPath() {
		// Passes fileName through CommonUtils.getMd5EncryptionStr and appends the result to path,
		// so it depends on setPath having been called first.
		return path + CommonUtils.getMd5EncryptionStr(fileName);
	}

	/**
	 * @method buildRequestEntityForSend
	 * @brief 构建参数
	 * @return map
	 * <p>构建参数数据</P>
	 */
	public Map<String, String> buildRequestEntityForSend() {
		Map<String, String> retval = new HashMap<String, String>();
		Set<Map.Entry<String, Object>> set = entrySet();
		for (Map.Entry<String, Object> entry : set) {
			String key = entry.getKey();
			Object value = entry.getValue();

			// String.valueOf turns a nested JSONObject into its JSON text and any null value into
			// "null".
			retval.put(key, String.valueOf(value));
		}

		return retval;
	}
}
