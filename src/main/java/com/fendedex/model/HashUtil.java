package com.fendedex.model;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class HashUtil {

	/** The MD5 digest of the bytes as 32 lowercase hex digits. */
	static String md5(byte[] bytes) {
		try {
			// Signum 1 keeps the digest positive; %032x pads with leading zeros so the result is
			// always 32 digits long.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
