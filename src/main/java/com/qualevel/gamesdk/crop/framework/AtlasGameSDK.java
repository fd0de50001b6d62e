package com.qualevel.gamesdk.crop.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qualevel.gamesdk.crop.config.SDKConfig;
import com.qualevel.gamesdk.crop.utils.CommonUtils;

import java.lang.reflect.Field;

public class AtlasGameSDK {

	public static final String DEBUGMODE_LABEL = "Atlas.DebugMode";
	public static final String PUBLISHPLATFORM_LABEL = "Atlas.PublishPlatform";
	/**
	 * Static cache shared across calls; once it is filled, later contexts do not re-read their
	 * manifest.
	 */
	static Bundle metaData = new Bundle();
	public static String PACKAGENAME;
	public static String DEBUGMODE;
	public static String PUBLISHPLATFORM;

	/**
	 * 初始化sdk配置信息
	 * @param appContext
	 *            global application context
	 * @param mPublishPlatform
	 *            unused; the platform is read from the assets config or the manifest meta-data
	 * @param debugMode
	 *            unused; the debug status is read from the manifest meta-data
	 */
	static void initialSDKConfiguration(Context appContext,String mPublishPlatform, boolean debugMode) {
		
		PACKAGENAME = appContext.getPackageName();
		// A manifest without meta-data leaves the cache empty, so the lookup repeats on every
		// call.
		if (metaData.isEmpty()) {
			try {
				ApplicationInfo app = appContext.getPackageManager()
						.getApplicationInfo(PACKAGENAME, PackageManager.GET_META_DATA);
				if (app != null && app.metaData != null&& !app.metaData.isEmpty()) {
					metaData.putAll(app.metaData);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// A missing key becomes the string "null", which parses as false; only "true", in any
		// case, enables debug.
		boolean mdebugMode = Boolean.parseBoolean(String.valueOf(metaData.get(DEBUGMODE_LABEL)));
		
		String platformFromFile = CommonUtils.getpublishPlatformFromAssets("atlas_config", appContext);
		// The assets config takes priority. Without it and without the manifest key, the platform
		// becomes the string "null".
		if(platformFromFile==null||platformFromFile.length()==0){
			mPublishPlatform=String.valueOf(metaData.get(PUBLISHPLATFORM_LABEL));
		}else{
			mPublishPlatform=platformFromFile;
		}
		configSDKValue(mPublishPlatform, mdebugMode);
	}
	
	
	/**
	 * get sdk configure value [productID gamecode...]
	 * @param varName name of the static field in SDKConfig
	 * @return the field value as a string, or "" if it can't be read
	 */
	public static String reflectValueSDKConfigValue(String varName){
		
		// Returned unchanged when the field is absent or can't be read. A field holding null
		// yields "null".
		String ret="";
		try {
			Class<?> cls=SDKConfig.class;
			Field fld=cls.getDeclaredField(varName);
			Object fldvl=fld.get(null);
			ret =String.valueOf(fldvl);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}        	        
		return ret;
	}

	/**
	 * Debug mode skips the check. PUBLISHPLATFORM is assigned after the check, so a throw leaves
	 * it unset.
	 */
	private static void configSDKValue(String PLATFORM_VALUE,boolean debugMode) {
		if (!debugMode) {
			checkSDKConfiguration();
		}
		PUBLISHPLATFORM = PLATFORM_VALUE;
	}
	
	private static void checkSDKConfiguration() {
		// Each name must match a static SDKConfig field exactly. A misspelt name prints a stack
		// trace and reads as "", which fails the check.
		if( (reflectValueSDKConfigValue("PRODUCTID").isEmpty())
				|| (reflectValueSDKConfigValue("GAMECODE").isEmpty())
				|| (reflectValueSDKConfigValue("INMOBI_APP_ID").isEmpty())
				|| (reflectValueSDKConfigValue("SECRETKEY").isEmpty())
				|| (reflectValueSDKConfigValue("LOCATION").isEmpty())
				|| (reflectValueSDKConfigValue("ADWORDS_APP_ID").isEmpty())
				|| (reflectValueSDKConfigValue("ADWORDS_APP_INSTALL_LABEL").isEmpty())
				|| (reflectValueSDKConfigValue("ADWORDS_PURCHASE_LABEL").isEmpty())	
				){
			throw new RuntimeException("请与我方运营确认SDK 参数配置文件是否齐全!(com.qualevel.gamesdk.crop.config/SDKConfig.java)");
		}
	}

	

}
