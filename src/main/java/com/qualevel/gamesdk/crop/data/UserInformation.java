/*
 * Keeps one process-wide record of the signed-in user's account state and of device, network and
 * install identifiers. getInstance creates it lazily, and construction only resets the user type
 * and login status. The device fields stay null until initCellPhoneInfo runs with a Context.
 * updateUserProfile copies a server JSON object into the account fields, then derives the display
 * name and the bind flag from it. Every other member is a plain getter or setter on this shared,
 * unsynchronized state.
 */
package com.qualevel.gamesdk.crop.data;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.DeviceUUIDFactory;
import com.qualevel.gamesdk.crop.utils.MacAddressUtil;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.utils.ResourceMan;

import org.json.JSONObject;

/**
 * 
 * user intro: <br>
 * 1、initUserInformation<br>
 * 2、initCellPhoneInfo<br>
 * 3、updateUserProfile<br>
 * 4、restoreApplicationInfo<br>
 */
public class UserInformation {

	/**
	 * A zero-length array used only as the monitor for getInstance.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * volatile makes a thread that sees a non-null instance also see its finished construction,
	 * which the unlocked first check depends on.
	 */
	private static volatile UserInformation instance=null;
	private UserType userType;
	private boolean isBind;
	private boolean loginStatus;
	
	private String userName;
	private String userEmail;
	private String timeStamp;
	private String userId;
	/**
	 * Starts as "" while the other string fields start as null until they are set.
	 */
	private String LOGIN_ACCOUNT="";
	private String BINDING_USER;
	private String DeviceType;
	private String gpid;
	private String ueDeviceID;
	private String DeviceID;
	private String IMEI;
	private String Apps;
	private String NetType;
	private String MAC;
	private String Advertiser;
	private String PublishPlatform;	
	private int firstRunFlag;
	private int deeplinkFlag;
	public  String getLOGIN_ACCOUNT() {
		return LOGIN_ACCOUNT;
	}

	public  void setLOGIN_ACCOUNT(String lOGIN_ACCOUNT) {
		LOGIN_ACCOUNT = lOGIN_ACCOUNT;
	}

	public  String getBINDING_USER() {
		return BINDING_USER;
	}

	public  void setBINDING_USER(String bINDING_USER) {
		BINDING_USER = bINDING_USER;
	}
	
	public  void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	//deepLinkURL
	private String deepLinkURL;
	public  String getDeepLinkURL() {
		return deepLinkURL;
	}

	public  void setDeepLinkURL(String deepLinkURL) {
		this.deepLinkURL = deepLinkURL;
	}
	//versionCode
	private String versionCode;
	public  String getVersionCode() {
		return versionCode;
	}
	
	//fb login info
	private String fbuserId;
	private String fbuserName;
	
	//customed user id
	private String customUserId;
	//third login platform
	private String ThirdPlatform;
	private UserInformation(){
		this.initUserInformation();
	}
	
	public  static UserInformation getInstance(){
		
			// The unlocked check skips synchronization once the instance exists. The second check
			// inside the lock stops two threads that both saw null from each building an instance.
			if(instance==null){
				synchronized (lock) {
					if(instance==null){
						instance=new UserInformation();
					}
				}
			}		
		return instance;
	}
	
	/**
	 * Being public, a later call logs the user out and sets NULL_TYPE. Name, email, id and device
	 * fields keep their values.
	 */
	public void initUserInformation(){
		userType=UserType.NULL_TYPE;
		loginStatus=false;
	}
	
	/**
	 * Each call re-reads every device value and overwrites the previous one.
	 */
	public void initCellPhoneInfo(Context context){
		DeviceType=CommonUtils.getDeviceType();		
		gpid=ApplicationPrefUtils.getGoogleAdveriseId(context);
		ueDeviceID=CommonUtils.getAndroidID(context);
		// Derived from ueDeviceID, so this line must stay after the one that reads the Android ID.
		DeviceID=CommonUtils.getMd5EncryptionStr(ueDeviceID);		
		IMEI=CommonUtils.getDeviceId(context);
		MAC=MacAddressUtil.getMacAddress(context);
		Apps=AppsFlyerLib.getAppsFlyerUID(context);
		NetType=NetUtil.getNetWorkType(context);
		// Replaces any value given earlier through setCustomUserId.
		customUserId=new DeviceUUIDFactory(context).getDeviceUUID().toString();
		Advertiser=context.getString(ResourceMan.getStringId(context, "ADVERTISER"));
		PublishPlatform=CommonUtils.getpublishPlatformFromAssets("atlas_config", context);
		versionCode=CommonUtils.getVersionCode(context);
	}
	
	public String getThirdPlatform() {
		return ThirdPlatform;
	}
	public void setThirdPlatform(String thirdPlatform) {
		ThirdPlatform = thirdPlatform;
	}
	public String getCustomUserId() {
		return customUserId;
	}
	public void setCustomUserId(String customUserId) {
		this.customUserId = customUserId;
	}
	public  UserType getUserType() {
		return userType;
	}
	public  void setUserType(UserType userType) {
		this.userType = userType;
	}
	public  boolean getLoginStatus() {
		return loginStatus;
	}
	public  void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}
	
	
	public  String getUserName() {
		return userName;
	}
	public  void setUserName(String userName) {
		this.userName = userName;
	}
	public  boolean isBind() {
		return isBind;
	}
	public  void setBind(boolean isBind) {
		this.isBind = isBind;
		// Prints to standard output on every call.
		System.out.println("obtain current bind status:"+isBind);
	}
	public  String getUserEmail() {
		return userEmail;
	}
	public  void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	/**
	 * updateUserProfile fills it from the "ID" key.
	 */
	public  String getUserId() {
		return userId;
	}
	public  void setUserId(String userId) {
		this.userId = userId;
	}
	public  String getTimeStamp() {
		return timeStamp;
	}
	public  void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}	
	
	public  String getDeviceType() {
		return DeviceType;
	}
    
	public  String getUeDeviceID() {
		return ueDeviceID;
	}

	public  void setUeDeviceID(String ueDeviceID) {
		this.ueDeviceID = ueDeviceID;
	}

	public  String getGpid() {
		return gpid;
	}

	public  void setGpid(String gpid) {
		this.gpid = gpid;
	}
    
	public  String getDeviceID() {
		return DeviceID;
	}

	public  void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public  String getIMEI() {
		return IMEI;
	}

	public  String getApps() {
		return Apps;
	}
	
	public  String getNetType() {
		return NetType;
	}
	public  String getMAC() {
		return MAC;
	}
	public  void setFirstRunFlag(int firstRunFlag) {
		this.firstRunFlag = firstRunFlag;
	}
	
	
	public  void setDeeplinkType(int deeplinkType) {
		this.deeplinkFlag = deeplinkType;
	}
	/**
	 * Returns "0" when setFirstRunFlag was never called, because the int field defaults to 0.
	 */
	public  String getFirstFlag() {
		return String.valueOf(this.firstRunFlag);
	}
	public  String getDPLinkFlag() {
		return String.valueOf(this.deeplinkFlag);
	}
	public  String getFbuserId() {
		return fbuserId;
	}
	public  String getFbuserName() {
		return fbuserName;
	}
	public void setFbuserName(String fbuserName) {
		this.fbuserName = fbuserName;
	}
	
	public  String getAdvertiser() {
		return Advertiser;
	}
	public  String getPublishPlatform() {
		return PublishPlatform;
	}

	public  void setFbuserId(String fbuserId) {
		this.fbuserId = fbuserId;
	}
	
	
	public  void restoreApplicationInfo(){			
	}
	
	/**
	 * optString yields "" for an absent key, so a missing key fails the check the same way an
	 * empty value does. A null dataObject throws NullPointerException before the check. When the
	 * check fails, the exception is thrown before any setter runs, so no field changes.
	 */
	public void updateUserProfile(JSONObject dataObject) throws RuntimeException{
		if(!dataObject.optString("ID").isEmpty()&&!dataObject.optString("LOGIN_ACCOUNT").isEmpty()
				&&!dataObject.optString("IS_BINDING").isEmpty()&&!dataObject.optString("TIMESTAMP").isEmpty()){
			setUserId(dataObject.optString("ID"));
			// EMAIL and BINDING_USER are not required and are stored as "" when absent.
			setUserEmail(dataObject.optString("EMAIL"));
			setTimeStamp(dataObject.optString("TIMESTAMP"));
			setBINDING_USER(dataObject.optString("BINDING_USER"));
			setLOGIN_ACCOUNT(dataObject.optString("LOGIN_ACCOUNT"));
		}else{
			throw new RuntimeException("updateUserProfile:important params is null");
		}
		
		// bound accounts show the binding user, others the login account
		if(dataObject.optInt("IS_BINDING")==1){
			setBind(true);
			setUserName(getBINDING_USER());
		}else{
			setUserName(getLOGIN_ACCOUNT());
			// An absent USER_TYPE reads as 0, so bind becomes true. USER_TYPE=2 sets it to false.
			// In both cases the user name is LOGIN_ACCOUNT.
			if(dataObject.optInt("USER_TYPE")==0){
				setBind(true);
			}else{
				setBind(false);
			}					
		}			
	}
	
}
