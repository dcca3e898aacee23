package com.fendedex.model;

/** A setting the server hands out by key (Gson target). */
class OnlineValue {
	/**
	 * Gson fills these fields, so they must keep the reply's key names.
	 */
	String key;
	String value;
}
