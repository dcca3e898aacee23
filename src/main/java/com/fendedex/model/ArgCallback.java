/*
 * A one-method callback that carries one result value of type T.
 */
package com.fendedex.model;

public interface ArgCallback<T> {
	void callback(T t);
}
