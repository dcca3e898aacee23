package com.fendedex.model;

/** A Google Play purchase whose data or signature does not verify. */
class GooglePayException extends Exception {
	/**
	 * cause keeps the error that stopped verification.
	 */
	GooglePayException(String message, Throwable cause) {
		super(message, cause);
	}
}
