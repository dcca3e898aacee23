package com.fendedex.model;

/** A product as a store lists it, with the store's price text. */
class StoreProduct {
	String productId;
	/**
	 * The store's formatted price text, kept as given.
	 */
	String price;
	String title;
}
