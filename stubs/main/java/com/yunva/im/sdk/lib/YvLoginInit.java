// Stand-in for the Yunva voice-chat SDK's start-up call: there is no chat service here, so it does nothing.
package com.yunva.im.sdk.lib;

import android.content.Context;

public class YvLoginInit {

	public static void initApplicationOnCreate(Context context, String appId) {
	}
}
