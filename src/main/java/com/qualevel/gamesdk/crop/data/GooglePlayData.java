/*
 * Builds the signed Google Play purchase-verification requests. One constructor serves one-time
 * products; the other serves consumables and also carries purchaseData, dataSignature and the
 * platform orderId. Both pass alternating key/value pairs to createJson, and the parent
 * constructor merges that JSON over its common device fields.
 */
package com.qualevel.gamesdk.crop.data;

public class GooglePlayData extends HttpRequestEntity {
	private static final long serialVersionUID = 1L;
	
	public static final int SUCCESS = 1000;
	public static final String PRODUCTID = "productId";/*购买的产品编号（orderid）*/
	public static final String GAMEPAY = "gamePay";/*订单金额（整数，以分为单位）*/
	public static final String STONE = "stone";/*充值币的数量*/
	public static final String CPORDERID = "cpOrderId"; /*订单名称*/
	/**
	 * Hides the parent's SERVERCODE, so inside this class the game server goes out under serverId,
	 * not gameServerId.
	 */
	public static final String SERVERCODE = "serverId"; /*游戏的区号*/
	public static final String ROLENAME = "roleName";/*角色名称*/
	public static final String ROLEID = "roleId";/*角色的唯一编号*/
	public static final String ROLELEVEL = "roleLevel"; /*角色等级*/
	public static final String REMARK = "remark"; /*自定义参数*/
	public static final String USERID = "userId"; /*用户编号*/
	public static final String PURCHASEDATA = "purchaseData"; /*（消耗）返回的purchaseData字段*/
	public static final String DATASIGNATURE = "dataSignature"; /*（消耗）返回的dataSignature字段*/
	public static final String UJOYORDERID = "orderId"; /*（消耗）返回的平台订单号*/
	

	/**
	 * 一次性商品验证
	 */
	public GooglePlayData(String productid, String gamepay,
			String stone, String cporderid, String servercode,String rolename, String roleId, String rolelevel,
			String loginAccount,String remark, String userid, String currency, String money,
			String timeStamp, String sign) {
		// Arguments must stay in key/value pairs. createJson returns an empty object for an odd
		// count, so one dropped or extra argument sends only the common fields.
		super(HttpRequestEntity.createJson(PRODUCTID,productid,
				GAMEPAY,gamepay,STONE, stone,
				CPORDERID, cporderid, SERVERCODE,servercode,
				ROLENAME, rolename,   ROLEID, roleId,
				ROLELEVEL, rolelevel, LOGINACCOUNT,loginAccount, 
				REMARK, remark, USERID,userid,LOCALCURRENCY,currency,
				LOCALMONEY,money,TIMESTAMP, timeStamp,SIGN, sign));
	}

	/**
	 * 消耗品商品验证
	 */
	public GooglePlayData(String productid, String gamepay,
			String stone, String cporderid, String servercode,
			String rolename, String rolelevel, String remark, String purchasedata,
			String datasignature, String ujoyorderid, String userid,
			String time, String sign) {
		// ORDERID resolves to the inherited key orderId, the same string as this class's
		// UJOYORDERID.
		super(HttpRequestEntity.createJson(PRODUCTID,productid,
				GAMEPAY,gamepay,STONE, stone,
				CPORDERID, cporderid, SERVERCODE,servercode,
				ROLENAME, rolename,   ROLELEVEL, rolelevel, REMARK, remark, USERID,userid,PURCHASEDATA,
				purchasedata,DATASIGNATURE,datasignature,ORDERID,ujoyorderid,TIMESTAMP, time,SIGN, sign));
	}
}
