/*
 * Reports a purchase's outcome with its product id, order id and extra.
 */
package com.fendedex.model;

interface PayResultCallback {
	void onResult(boolean success, String productId, String orderId, String ext);
}
