/*
 * Told once whether the link to the other phone was made.
 */
package com.fendedex.model;

public interface ClientConnCallback {
	void connectCallback(boolean connected);
}
