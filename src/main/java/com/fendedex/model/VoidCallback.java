/*
 * A callback that takes no arguments and returns nothing.
 */
package com.fendedex.model;

public interface VoidCallback {
	void callback();
}
