/*
 * One-method callback reporting success or failure, with no data.
 */
package com.fendedex.model;

public interface RecDownloadCallback {
	void callback(boolean success);
}
