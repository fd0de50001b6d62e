/*
 * Screen kinds for SDK activity intents; BROWERS_TYPE marks plain URL pages.
 */
package com.qualevel.gamesdk.crop.framework;

/**
 * SDK内部activity跳转页面常量
 *
 */
public enum IntentType {
	LOGIN_TYPE, USERCENTER_TYPE, UPGRADE_TYPE, BROWERS_TYPE;
}
