package com.qualevel.gamesdk.crop.data;

import org.json.JSONObject;

/**
 * @file Friend.java 
 * @brief 好友信息
 */
public class Friend {

	private String mTempId;
	private String mName;
	private String mPicture;	
	private String mFbId;
	
	public Friend(){
		
	}
	
	/**
	 * Expects {id, name, picture:{data:{url}}}. Missing id or name become "". The picture object
	 * and its data object must both be present. mFbId stays null until setFbId.
	 */
	public Friend(JSONObject jo){
		mTempId = jo.optString("id");
		mName = jo.optString("name");
		mPicture = jo.optJSONObject("picture").optJSONObject("data").optString("url");
		mFbId = null;
	}

	/**
	 * @method getTempId
	 * @brief 获取临时id
	 * @return mTempId
	 */
	public String getTempId() {
		return mTempId;
	}

	/**
	 * @method setName
	 * @brief 设置用户名
	 * @param mName
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	public String getName() {
		return mName;
	}
	
	/**
	 * @method setPicture
	 * @brief 设置用户头像地址
	 * @param mPicture
	 */
	public void setPicture(String mPicture) {
		this.mPicture = mPicture;
	}

	public String getPicture() {
		return mPicture;
	}

	/**
	 * @method setFbId
	 * @brief 设置用户fbid
	 * @param mFbId
	 */
	public void setFbId(String mFbId) {
		this.mFbId = mFbId;
	}

	public String getFbId() {
		return mFbId;
	}

	@Override
	public String toString() {
		return "Friend [mTempId=" + mTempId + ", mName=" + mName + ", mPicture=" + mPicture + ", mFbId=" + mFbId + "]";
	}
}
