package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** One entry of the product list handed to the game. */
class ProductJson {
	String productId;
	String price;
	String title;

	/**
	 * Field names become the JSON keys, so renaming a field changes what the game reads.
	 */
	JsonObject toJson() {
		return new Gson().toJsonTree(this).getAsJsonObject();
	}
}
