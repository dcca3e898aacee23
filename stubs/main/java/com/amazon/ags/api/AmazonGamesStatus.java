// Stand-in for Amazon GameCircle's AmazonGamesStatus: whether the service came up.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	SERVICE_CONNECTED, CANNOT_INITIALIZE
}
