/*
 * Reports a cdkey use: a success flag, the reply data and the error text.
 */
package com.fendedex.model;

public interface CdkeyCallback {
	void cdkeyCallback(boolean success, String data, String error);
}
