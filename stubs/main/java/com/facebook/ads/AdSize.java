// Stand-in for the Facebook Audience Network's AdSize: the banner size an AdView is made with.
package com.facebook.ads;

public final class AdSize {

	public static final AdSize BANNER_HEIGHT_50 = new AdSize();

	private AdSize() {
	}
}
