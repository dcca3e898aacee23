package com.fendedex.model;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/** The names shown to the user for the permissions the app may ask for. */
final class PermissionNames {
	/**
	 * Keyed by Manifest.permission constant; get answers null for a permission not put here.
	 */
	static final Map<String, String> names = new HashMap<>();

	static {
		names.put(Manifest.permission.READ_PHONE_STATE, "Phone");
		names.put(Manifest.permission.BLUETOOTH_CONNECT, "Nearby devices");
		names.put(Manifest.permission.POST_NOTIFICATIONS, "Notifications");
	}
}
