package com.fendedex.model;

import com.google.gson.JsonObject;

/** A verified Google Play purchase, read from its purchase data. */
class Purchase {
	private final String productId;
	private final String orderId;

	/**
	 * A missing productId or orderId throws here; verify turns that into a GooglePayException.
	 */
	Purchase(JsonObject purchaseData) {
		productId = purchaseData.get("productId").getAsString();
		orderId = purchaseData.get("orderId").getAsString();
	}

	String getProductId() {
		return productId;
	}

	String getOrderId() {
		return orderId;
	}
}
