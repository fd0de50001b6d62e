/*
 * Builds the parameter maps that an in-app web page needs for each WebType, each map holding a
 * "url" entry plus any extra values. getParamsMap picks a builder by type, and every builder
 * creates a new HashMap on each call. The customer service and recharge builders read the current
 * user from the UserInformation singleton and config values through AtlasGameSDK. They also add an
 * MD5 sign computed over a timestamp taken at call time, so a map reflects the moment it was
 * built.
 */
package com.qualevel.gamesdk.crop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qualevel.gamesdk.crop.data.ThirdPaymentData;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WebViewUtils {

    /**
     * getCSMap sends this as the "includeName" value to choose the customer service sub-page;
     * RESULTS and CONTACT below are used the same way.
     */
    private final static String SUBMIT = "submit";

    private final static String RESULTS = "results";

    private final static String CONTACT = "contact";

    private final static String FAQ = "FAQ";

    public enum WebType {
        SUBMIT, RESULTS, CONTACT, RETRIEVE, RECHARGE, CUSTOM, CENTER, CHAT, CHATVIP, UPGRADE
    }

    /**
     * 按页面类型生成webview参数，不支持的类型返回null
     * 
     * @param activity
     * @param webType
     * @return
     */
    public static Map<String, String> getParamsMap(Activity activity, WebType webType) {
        // Stays null for CUSTOM, CHAT, CHATVIP and any type without a case. Only the RECHARGE path
        // reads the activity; the center and upgrade builders take it but do not use it.
        Map<String, String> mParamsMap = null;
        switch (webType) {
        case SUBMIT:
            mParamsMap = getCSMap(SUBMIT);
            break;
        case RESULTS:
            mParamsMap = getCSMap(RESULTS);
            break;
        case CONTACT:
            mParamsMap = getCSMap(CONTACT);
            break;
        case RETRIEVE:
            mParamsMap = getRetrievePasswordInfo();
            break;
        case RECHARGE:
            mParamsMap = getRechargeMap(activity);
            break;
        case CENTER:
            mParamsMap = getCustomCenter(activity);
            break;
        case UPGRADE:
            mParamsMap = getUpgradeAccount(activity);
            break;
        default:
            break;
        }
        return mParamsMap;
    }

    /**
     * 账户中心
     * 
     * @param activity
     * @return
     */
    private static Map<String, String> getCustomCenter(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://passport.gameportal.example/center/mobile");
        return params;
    }

    /**
     * 升级账号
     * 
     * @param activity
     * @return
     */
    private static Map<String, String> getUpgradeAccount(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://passport.gameportal.example/bind/view");
        return params;
    }

    /**
     * 找回密码
     * 
     * @return
     */
    private static Map<String, String> getRetrievePasswordInfo() {
        // Unlike the other fixed pages, this one adds "origin" and "redirectFlag" entries next to
        // the url.
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://passport.gameportal.example/center/m_forgot_pwd");
        params.put("origin", "sdk");
        params.put("redirectFlag", "0");
        return params;
    }

    /**
     * 客服中心
     * 
     * @param type
     * @return
     */
    private static Map<String, String> getCSMap(String type) {
        Map<String, String> params = new HashMap<String, String>();
        // The PTCODE config value is hashed here, and that hash is hashed again inside the sign
        // below, so the map never holds the raw code.
        String pt = CommonUtils.getMd5EncryptionStr(AtlasGameSDK.reflectValueSDKConfigValue("PTCODE"));
        String userId = UserInformation.getInstance().getUserId();
        String language = CommonUtils.getSystemLanguage();
        String country = CommonUtils.getSystemCountry();
        String appId = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String userName = UserInformation.getInstance().getLOGIN_ACCOUNT();

        params.put("url", "https://sdkpassport.gameportal.example/toService.do");
        params.put("includeName", type);

        String sign;
        // With no user id, the sign is MD5(pt + timeStamp) and no "userId" key is added. With id
        // "42" and timeStamp "1000", the hashed input is pt + "421000". Changing the concatenation
        // order changes every sign.
        if (TextUtils.isEmpty(userId)) {
            sign = CommonUtils.getMd5EncryptionStr(pt + timeStamp);
        } else {
            sign = CommonUtils.getMd5EncryptionStr(pt + userId + timeStamp);
            params.put("userId", userId);
        }
        params.put("language", language);
        params.put("country", country);
        params.put("gameCode", appId);
        params.put("sign", sign);
        params.put("timeStamp", timeStamp);
        params.put("devicePlate", devicePlate);
        // userName is put even when it is null, since HashMap accepts null values; the recharge
        // path instead drops null values.
        params.put("userName", userName);

        return params;
    }

    /**
     * 充值中心
     * 
     * @param activity
     * @return
     */
    private static Map<String, String> getRechargeMap(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        // Server and role details come from a private preferences file. A missing key reads as an
        // empty string, so a sign is still built when no role data was ever saved.
        SharedPreferences spLoggedUserCache = activity.getSharedPreferences("UpgradeAppBillingCache", Context.MODE_PRIVATE);
        String productId = AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE");
        String serverId = spLoggedUserCache.getString("serverId", "");
        String roleId = spLoggedUserCache.getString("roleId", "");
        String roleName = spLoggedUserCache.getString("roleName", "");
        String roleLevel = spLoggedUserCache.getString("roleLevel", "");
        String userId = UserInformation.getInstance().getUserId();
        String userName = UserInformation.getInstance().getLOGIN_ACCOUNT();
        String timestamp = CommonUtils.getSystemTimeMillis();
        // The sign input is GAMECODE, serverId, userId and timestamp joined in that order.
        // GAMECODE "g", serverId "s1", userId "42" and timestamp "1000" give MD5("gs1421000"). If
        // userId is null, Java string concatenation inserts the text "null".
        String sign = CommonUtils.getMd5EncryptionStr(productId + serverId + userId + timestamp);
        params.put("url", "https://store.gameportal.example/mobile/");
        ThirdPaymentData thirdPaymentData = new ThirdPaymentData(serverId, roleName, roleId, roleLevel, userName, userId, timestamp,
                sign);
        // Payment entries are copied after "url" is put, so an entry keyed "url" would replace it.
        // Entries with null values are skipped, and the rest become strings through
        // String.valueOf.
        Set<Entry<String, Object>> set = thirdPaymentData.entrySet();
        Iterator<Entry<String, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }
}
