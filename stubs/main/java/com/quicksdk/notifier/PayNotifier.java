// Stand-in for QuickSDK's PayNotifier (payment result callback).
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderId, String cpOrderId, String extension);

	void onFailed(String cpOrderId, String message, String trace);

	void onCancel(String cpOrderId);
}
