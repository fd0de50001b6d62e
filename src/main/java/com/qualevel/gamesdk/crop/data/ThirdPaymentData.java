/*
 * Builds signed role requests in two forms. The short form sends userId, roleLevel and timeStamp;
 * the full form adds serverId, role name and id, and loginAccount. The short constructor takes
 * sign before time, the reverse of the full one, so callers must match that order.
 */
package com.qualevel.gamesdk.crop.data;

public class ThirdPaymentData extends HttpRequestEntity {
	public static final String ROLENAME = "roleName";/*角色名称*/
	public static final String ROLEID = "roleId";/*角色的唯一编号*/
	public static final String ROLELEVEL = "roleLevel"; /*角色等级*/

	private static final long serialVersionUID = 1L;
	
	
	public ThirdPaymentData(String userid, String level,
			String sign, String time) {
		super(HttpRequestEntity.createJson(USERID,userid,
				TIMESTAMP, time,ROLELEVEL, level,SIGN, sign));
	}
	
	public ThirdPaymentData(String serverId, String roleName, String roleId,
			String roleLevel, String loginAccount, String userid,
			String time, String sign) {
		super(HttpRequestEntity.createJson(SERVERID,serverId,
				ROLENAME, roleName,ROLEID, roleId,ROLELEVEL, roleLevel,
				LOGINACCOUNT, loginAccount, USERID, userid, TIMESTAMP, time,
				SIGN, sign));
	}
}
