/*
 * String checks for input fields.
 */
package com.qualevel.gamesdk.crop.utils;

public class StringVerifyUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 密码与确认密码是否一致
	 */
	public static boolean isPasswdLegal(String passwd, String confirm) {
		// A null password is never accepted; a null confirm with a non-null password fails through
		// equals.
		return passwd != null && passwd.equals(confirm);
	}
}
