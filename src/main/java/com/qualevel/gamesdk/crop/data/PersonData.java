package com.qualevel.gamesdk.crop.data;

/**
 * @file PersonData.java 
 * @brief 玩家信息请求参数
 * <p>
 * description：用于装载获取数据的请求参数。
 * </p>
 */
public class PersonData extends HttpRequestEntity {

    /**
     * <p>
     * description：参数的构造函数<br/>
     * @param gameId(String) 游戏ID
     * @param serverId(String) 服ID
     * @param account(String) 账号
     * </p>
     */
	public PersonData(String gameId, String serverId, String account) {
		// These keys use game_id style names, unlike the other requests. The base device fields
		// are still added.
		super(HttpRequestEntity.createJson("game_id",gameId,
				"server_id",serverId,"account",account));
	}
}
