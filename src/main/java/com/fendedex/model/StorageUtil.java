package com.fendedex.model;

import android.content.Context;

import java.io.File;

final class StorageUtil {

	/** The image cache folder in the app's cache, created if missing. */
	static String getSaveFilePath(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		// The result is ignored because mkdirs also answers false for a folder that already
		// exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
