/*
 * Plain holder that pairs an integer flag with a JSON response object and only stores and returns
 * the two values.
 */
package com.qualevel.gamesdk.crop.business;

import org.json.JSONObject;

public class UjoyResponse {
	private int flag;
	private JSONObject response;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public JSONObject getResponse() {
		return response;
	}
	public void setResponse(JSONObject response) {
		this.response = response;
	}
	
	
}
