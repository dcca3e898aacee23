/*
 * Gson type token for TreeMap<String, String>, so maps read with it keep their keys in sorted
 * order.
 */
package com.fendedex.model;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

final class StringMapTypeToken extends TypeToken<TreeMap<String, String>> {
	
}
