/*
 * Holds compile-time string constants for the SDK: the location, the game and product codes, the
 * platform code, keys, and ad-network identifiers. HttpRequestEntity fills the ptCode parameter of
 * every request by passing the field name "PTCODE" as a string to
 * AtlasGameSDK.reflectValueSDKConfigValue.
 */
package com.qualevel.gamesdk.crop.config;

public class SDKConfig {

	public static final String LOCATION = "tw"; // 所在地
	public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY"; // Google key
	public static final String GAMECODE = "3d";
	public static final String PRODUCTID = "12";
	/**
	 * The field name is looked up as the string "PTCODE" when requests are built, so the compiler
	 * will not catch a rename.
	 */
	public static final String PTCODE = "gm99"; // 平台号ptCode
	public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";
	public static final String SECRETKEY = "YOUR_SECRET_KEY"; // secretKey 密钥

	/* 广告信息 */
	public static final String APPFLYER_KEY = "YOUR_APPSFLYER_KEY";	//AF统计的APPFLYER_KEY
	public static final String ADWORDS_APP_ID = "YOUR_ADWORDS_APP_ID"; //ADWORDS_APP_ID
	public static final String ADWORDS_PURCHASE_LABEL = "YOUR_ADWORDS_PURCHASE_LABEL";	//ADWORDS_PURCHASE_LABEL
	public static final String ADWORDS_APP_INSTALL_LABEL = "YOUR_ADWORDS_APP_INSTALL_LABEL"; //ADWORDS_APP_INSTALL_LABEL
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";/*FB的apk埋点*/
	public static final String INMOBI_APP_ID = "YOUR_INMOBI_APP_ID";/*inmobi渠道埋点的id */
	public static final String GA_USER_ID = "";

}
