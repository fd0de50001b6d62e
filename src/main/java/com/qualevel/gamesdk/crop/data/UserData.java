/*
 * Holds a saved account as username and password parameters and names its storage file from the
 * username through setPath. The String constructor restores an entry from JSON; the pair
 * constructor builds a new one.
 */
package com.qualevel.gamesdk.crop.data;

import com.qualevel.gamesdk.crop.utils.Constant;

/**
 * @file UserData.java 
 * @brief SDK账号请求参数类
 * <p>
 * description：集合http访问请求参数
 * </p>
 */
public class UserData extends HttpRequestEntity{

	private static final long serialVersionUID = 1L;
	public static final String GAMEACCOUNT = "username";/*用户名*/
	public static final String PASSWORD = "password";/*密码*/
	
    public UserData(String jsonObject){
        super(jsonObject);
        // Must run after super has merged the JSON, so that getPassport sees the restored
        // username. If the key is absent, the empty passport is used for the file name.
        setPath(Constant.USER_DATA_PATH, getPassport());
    }
    
	public UserData(String passport, String password) {
		super(HttpRequestEntity.createJson(GAMEACCOUNT, passport, PASSWORD, password));
		setPath(Constant.USER_DATA_PATH, passport);
	}

	public String getPassport() {
		String retval = "";
		if (containsKey(GAMEACCOUNT))
			retval = get(GAMEACCOUNT).toString();
		return retval;
	}

	public void setPassport(String passport) {
		// A null argument is stored as "", so getPassport and getPassword always have a value to
		// call toString on after a setter.
		put(GAMEACCOUNT, passport == null ? "" : passport);
	}

	public String getPassword() {
		String retval = "";
		if (containsKey(PASSWORD))
			retval = get(PASSWORD).toString();

		return retval;
	}

	public void setPassword(String password) {
		put(PASSWORD, password == null ? "" : password);
	}

}
