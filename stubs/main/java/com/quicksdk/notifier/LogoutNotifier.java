// Stand-in for QuickSDK's LogoutNotifier (logout result callback).
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String extension);
}
