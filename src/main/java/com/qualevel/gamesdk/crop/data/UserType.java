/*
 * Account kinds. toUserType returns NORMAL_TYPE for an unknown, differently cased or null name.
 */
package com.qualevel.gamesdk.crop.data;

public enum UserType {
	NULL_TYPE,
	NORMAL_TYPE,
	ANYNOMOUS_TYPE,
	FACEBOOK_TYPE,
	GOOGLE_TYPE;
	public static UserType toUserType(String thisUserType){
		UserType userType;
		try {
			userType=UserType.valueOf(thisUserType);
		} catch (Exception e) {
			userType=NORMAL_TYPE;
		}					
		return userType;
	}
}
