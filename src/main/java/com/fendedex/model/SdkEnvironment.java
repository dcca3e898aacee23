package com.fendedex.model;

/** Set-up that must run before anything else in AppUtils.initial. */
final class SdkEnvironment {

	/** Nothing needs setting up on the hosts the SDK runs on today; initial() calls it first. */
	static void init() {
	}
}
