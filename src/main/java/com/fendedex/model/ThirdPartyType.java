package com.fendedex.model;

/** Third-party account kinds, with the numbers the game server uses for them. */
enum ThirdPartyType {
	/**
	 * These numbers go to the game server, so changing one changes what the server receives.
	 */
	FACEBOOK(1), GOOGLE(2);

	private final int value;

	ThirdPartyType(int value) {
		this.value = value;
	}

	int getValue() {
		return value;
	}
}
