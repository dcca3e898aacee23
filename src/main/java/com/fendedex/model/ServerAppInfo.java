package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings from the server's loadAppInfo reply: products by id, online values by key
 * and the Google Play public key.
 */
class ServerAppInfo {
	final Map<String, OnlineValue> onlineValues = new HashMap<>();
	final Map<String, ServerProduct> products = new HashMap<>();
	String googleKey;

	/**
	 * A missing products or onlineValues array, or a missing googleKey, throws. A repeated
	 * productId or key keeps the last entry read.
	 */
	static ServerAppInfo fromJson(JsonObject json) {
		Gson gson = new Gson();
		ServerAppInfo info = new ServerAppInfo();
		for (JsonElement e : json.getAsJsonArray("products")) {
			ServerProduct product = gson.fromJson(e, ServerProduct.class);
			info.products.put(product.productId, product);
		}
		for (JsonElement e : json.getAsJsonArray("onlineValues")) {
			OnlineValue value = gson.fromJson(e, OnlineValue.class);
			info.onlineValues.put(value.key, value);
		}
		info.googleKey = json.get("googleKey").getAsString();
		return info;
	}
}
