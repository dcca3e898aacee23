// Stand-in for Play services' AdvertisingIdClient: answers the advertising id a test or a run sets; with none set it
// throws, as on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {

	private static String advertisingId;

	private AdvertisingIdClient() {
	}

	public static void setId(String id) {
		advertisingId = id;
	}

	/**
	 * This works on the main thread, where the library throws IllegalStateException.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		if (advertisingId == null) {
			throw new IOException("Google Play services not available");
		}
		return new Info(advertisingId);
	}

	public static final class Info {

		private final String id;

		private Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
