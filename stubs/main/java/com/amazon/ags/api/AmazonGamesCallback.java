// Stand-in for Amazon GameCircle's AmazonGamesCallback: told whether the service came up.
package com.amazon.ags.api;

public interface AmazonGamesCallback {

	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient client);
}
