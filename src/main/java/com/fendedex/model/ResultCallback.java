/*
 * Generic callback carrying a success flag and a typed result.
 */
package com.fendedex.model;

public interface ResultCallback<T> {
	void onResult(boolean success, T result);
}
