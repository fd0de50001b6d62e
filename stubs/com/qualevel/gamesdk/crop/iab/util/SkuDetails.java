/*
 * Stand-in for Google Play's product details (see IabHelper and Inventory).
 */
package com.qualevel.gamesdk.crop.iab.util;

public class SkuDetails {
	private String currencyCode;
	private String priceMicros;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getPriceMicros() {
		return priceMicros;
	}
}
