/*
 * Stand-in for the Google Play in-app billing inventory (see IabHelper): the purchases owned and not
 * consumed. The stand-in has no store catalogue, so it holds no SkuDetails.
 */
package com.qualevel.gamesdk.crop.iab.util;

import java.util.List;

public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public Purchase getPurchase(String sku) {
		for (Purchase purchase : purchases) {
			if (purchase.getSku().equals(sku)) {
				return purchase;
			}
		}
		return null;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
