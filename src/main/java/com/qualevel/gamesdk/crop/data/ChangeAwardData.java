package com.qualevel.gamesdk.crop.data;

/**
 * Builds the signed request for claiming a reward tier. The level argument is sent under the key
 * activityId, alongside userId, sign and timeStamp.
 */
public class ChangeAwardData extends HttpRequestEntity {
	private static final String USERID = "userId";//用户ID
	private static final String LEVEL = "activityId";//礼包档次
	
	/**
	 * 获取领取礼包参数
	 */
	public ChangeAwardData(String userId,
			String sign, String timeStamp, String level) {
		super(HttpRequestEntity.createJson(USERID, userId,
				SIGN, sign, TIMESTAMP, timeStamp, LEVEL, level));
	}
	
}
