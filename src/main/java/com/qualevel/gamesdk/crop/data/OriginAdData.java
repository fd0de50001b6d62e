/*
 * Builds the advertiser-source request in two forms. One is signed and sends adsource 0; the other
 * is unsigned and sends the literal string isdblink under isdblink, plus the advertiser.
 */
package com.qualevel.gamesdk.crop.data;

public class OriginAdData extends HttpRequestEntity {

	private static final long serialVersionUID = 1L;

	public OriginAdData(String timeStamp, String sign) {
		super(HttpRequestEntity.createJson(TIMESTAMP, timeStamp,
				"adsource", "0", SIGN, sign));
	}
	
	public OriginAdData(String timeStamp, String advertiser, boolean deeplink) {
		super(HttpRequestEntity.createJson(TIMESTAMP, timeStamp,
				"isdblink", "isdblink", ADVERTISER, advertiser));
	}
}
