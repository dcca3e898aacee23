package com.fendedex.model;

/** A product to pay for, with the game's payload that travels with the order. */
class PayRequest {
	private final String productId;
	private final String payload;

	PayRequest(String productId, String payload) {
		this.productId = productId;
		this.payload = payload;
	}

	String getProductId() {
		return productId;
	}

	/**
	 * Returns the payload; createOrder sends it, and the pay results hand it back.
	 */
	String getExtras() {
		return payload;
	}
}
