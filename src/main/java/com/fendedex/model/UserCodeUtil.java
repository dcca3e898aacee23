package com.fendedex.model;

import java.util.Locale;

final class UserCodeUtil {

	/** The number in base 36, upper case: a short code a user can type. */
	static String encode(long number) {
		return Long.toString(number, 36).toUpperCase(Locale.ROOT);
	}
}
