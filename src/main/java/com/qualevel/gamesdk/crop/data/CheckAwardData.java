package com.qualevel.gamesdk.crop.data;

/**
 * Builds the signed reward-query request, which adds only userId, sign and timeStamp to the common
 * fields.
 */
public class CheckAwardData extends HttpRequestEntity {
	private static final String USERID = "userId";//用户ID

	/**
	 * 获取查询礼包参数
	 */
	public CheckAwardData(String userId,
			String sign, String timeStamp) {
		super(HttpRequestEntity.createJson(USERID, userId,
				SIGN, sign, TIMESTAMP, timeStamp));
	}
}
