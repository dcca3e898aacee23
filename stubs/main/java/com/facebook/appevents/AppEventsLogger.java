// Stand-in for the Facebook SDK's AppEventsLogger (analytics service): records what was logged.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

	private static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<>());

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		LOGGED.add("activateApp");
	}

	public static void deactivateApp(Context context) {
		LOGGED.add("deactivateApp");
	}

	/** What was logged so far, e.g. "purchase 0.99 USD", "activateApp". */
	public static List<String> getLogged() {
		return LOGGED;
	}

	/**
	 * Nothing is sent anywhere, unlike the SDK.
	 */
	public void logPurchase(BigDecimal amount, Currency currency) {
		LOGGED.add("purchase " + amount + " " + currency);
	}
}
