package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** An order as the game server records it (createOrder and queryOrder replies). */
class OrderData {
	String orderId;
	String productId;

	static OrderData fromJson(JsonObject json) {
		// Gson ignores keys other than orderId and productId; missing ones stay null.
		return new Gson().fromJson(json, OrderData.class);
	}
}
