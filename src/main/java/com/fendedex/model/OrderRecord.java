/*
 * Mutable holder of one order's state, attempt count, ids, payload and timestamp.
 */
package com.fendedex.model;

import android.text.TextUtils;

final class OrderRecord {

    public int state;
    public int attempts;
    public String orderId;
    public String productId;
    public String payload;
    public long timestamp;
    public String extra;

    @Override
    public final String toString() {
        // Joins the fields with a vertical bar; extra is left out.
        return TextUtils.join("|", new Object[]{this.state, this.attempts, this.orderId, this.productId, this.payload, this.timestamp});
    }
}
