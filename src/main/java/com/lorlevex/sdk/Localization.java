package com.lorlevex.sdk;

/**
 * Holds the game's activity for localized texts.
 */
public class Localization {

	/**
	 * Fixed at construction: one Localization serves one activity.
	 */
	final NativeLibs activity;

	public Localization(NativeLibs activity) {
		this.activity = activity;
	}
}
