package com.fendedex.model;

import android.content.Context;

/** Holds the application context once AppUtils.initial has it. */
final class AppContextHolder {
	private static Context context;

	static void init(Context appContext) {
		// Each init replaces the held context.
		context = appContext;
	}
}
