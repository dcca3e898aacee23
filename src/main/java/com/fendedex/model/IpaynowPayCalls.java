package com.fendedex.model;

import android.app.Activity;

import com.ipaynow.plugin.IpaynowPlugin;

/** Ipaynow payment (WeChat Pay or Alipay): the order is made on the game server, then paid through the Ipaynow plugin. */
class IpaynowPayCalls {
	private final IpaynowPlugin plugin;

	IpaynowPayCalls(Activity activity) {
		plugin = new IpaynowPlugin(activity);
	}

	/** channel "12" or "13" is also the order's pay type on the game server. */
	void pay(final Activity activity, final PayRequest request, final String channel, final boolean debug) {
		// parseInt throws NumberFormatException for a non-numeric channel; with "12", the order's
		// pay type is 12.
		GooglePayCalls.createOrder(activity, request, Integer.parseInt(channel), new ArgCallback<String>() {
			@Override
			public void callback(String orderId) {
				if (orderId == null) {
					report(false, request);
				} else {
					plugin.pay(orderId, channel, debug, new IpaynowPlugin.ResultReceiver() {
						@Override
						public void onIpaynowResult(boolean paid) {
							report(paid, request);
						}
					});
				}
			}
		});
	}

	private static void report(boolean paid, PayRequest request) {
		// There is no purchase data here, so the last argument is null; the payload goes back as
		// it was given.
		AppUtils.getChargeCallback().onResult(paid, request.getProductId(), request.getExtras(), null);
	}
}
