/*
 * Builds signed third-party login requests in three shapes, chosen by the credential the channel
 * supplies. These are an auth key with a login id, an access token with business token and app id,
 * or an authorization code. Every shape also sends type and token.
 */
package com.qualevel.gamesdk.crop.data;

public class ThirdPartData extends HttpRequestEntity {
	/**
	 * These private keys hide the matching public ones in HttpRequestEntity. The strings are
	 * identical, so the keys actually sent do not change.
	 */
	private static final String TYPE = "type";/*登录类型*/
	private static final String TOKEN = "token";/*登录声明*/
	private static final String AUTHCODE = "code";/*授权码（渠道）code*/
	private static final String ACCESSTOKEN = "accessToken";/*渠道提供凭证*/
	private static final String BUSINESSTOKEN = "businessToken";/*商户用户票据*/
	private static final String APPID = "appId";/*游戏appid*/

	private static final long serialVersionUID = 1L;
	
	/*
	 * 以data和loginId请求的参数
	 */
	public ThirdPartData(String authKey, String loginID, String time, String sign,
			String type, String token) {
		// The auth key is sent under the key data, not under a name of its own.
		super(HttpRequestEntity.createJson(DATA,authKey,
				LOGINID, loginID, TIMESTAMP, time,
				SIGN, sign, TYPE, type, TOKEN, token));
	}
	
	/*
	 * 以accessToken请求的参数
	 */
	public ThirdPartData(String accessToken, String businessToken, String appId, String loginID,
			String time, String sign, String type, String token) {
		super(HttpRequestEntity.createJson(ACCESSTOKEN,accessToken,BUSINESSTOKEN,businessToken,APPID,appId,
				LOGINID, loginID, TIMESTAMP, time,
				SIGN, sign, TYPE, type, TOKEN, token));
	}
	
	/*
	 * 以授权码请求的参数
	 */
	public ThirdPartData(String authCode, String time, String sign,
			String type, String token) {
		super(HttpRequestEntity.createJson(AUTHCODE,authCode,
				TIMESTAMP, time,
				SIGN, sign, TYPE, type, TOKEN, token));
	}
}
