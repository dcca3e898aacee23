// Stand-in for QuickSDK's InitNotifier (init result callback).
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String extension);
}
