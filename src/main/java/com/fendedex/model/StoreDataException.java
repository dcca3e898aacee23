package com.fendedex.model;

/** A saved-data archive that cannot be restored. */
class StoreDataException extends Exception {

	/**
	 * cause carries the underlying I/O error, as ZipUtil.unzip passes it.
	 */
	StoreDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
