/*
 * Builds the signed account-login request from loginName, loginPwd, timeStamp and sign. Also holds
 * the constants for the result code, the user types, and the length limits on account, password
 * and e-mail.
 */
package com.qualevel.gamesdk.crop.data;

public class LoginData extends HttpRequestEntity {

	public static final int SUCCESS = 1;
	public static final int USERTYPE_NORMAL = 0;/*正版用户*/
	public static final int USERTYPE_ANONYMOUS = 1;/*匿名用户*/
	public static final int USERTYPE_FACEBOOK = 2;/*facebook用户*/
	public static final int ACCOUNT_MIN_LEN = 1;/*账号最小长度*/
	public static final int ACCOUNT_MAX_LEN = 16;/*账号最大长度*/
	public static final int PASSWORD_MIN_LEN = 1;/*密码最小长度*/
	public static final int PASSWORD_MAX_LEN = 16;/*密码最大长度*/
	public static final int ACCOUNT_EMAIL_MAX_LEN = 100;/*账号最大邮箱长度*/
	
	private static final long serialVersionUID = 1L;

	public LoginData(String name, String password, String time, String sign) {
		super(HttpRequestEntity.createJson(LOGINNAME,name,
				LOGINPWD, password,TIMESTAMP,time,
				SIGN,sign));
	}
}
