package com.fendedex.model;

/** A product as the server sells it (Gson target). */
class ServerProduct {
	String productId;
	/**
	 * A number here, unlike the price text in StoreProduct and ProductJson.
	 */
	double price;
	String title;
}
