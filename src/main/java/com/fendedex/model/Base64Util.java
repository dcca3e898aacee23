package com.fendedex.model;

import java.util.Base64;

final class Base64Util {

	static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
