/*
 * Encoding gives a single line with no breaks (NO_WRAP); decoding uses the DEFAULT flags.
 */
package com.fendedex.model;

import android.util.Base64;

final class Base64Util {

	static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
