/*
 * Reports a charge's outcome with the product and order ids; MainActivity only logs it.
 */
package com.fendedex.model;

public interface ChargeCallback {
	void callback(boolean success, String productId, String orderId);
}
