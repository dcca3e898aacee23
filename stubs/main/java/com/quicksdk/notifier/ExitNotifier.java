// Stand-in for QuickSDK's ExitNotifier (exit result callback).
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String extension);
}
