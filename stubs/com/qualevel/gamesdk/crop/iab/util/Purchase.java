/*
 * Stand-in for a Google Play in-app purchase (see IabHelper): it carries the sku and the developer
 * payload it was made with. The stand-in holds no signing key, so the signature is empty.
 */
package com.qualevel.gamesdk.crop.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String originalJson;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", "GPA." + UUID.randomUUID());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("developerPayload", developerPayload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		originalJson = json.toString();
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return "";
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
