// Stand-in for the JPush remote push service's client: there is no push service here; it keeps the context it was started with.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** The context init was given (null before), for a run or test to read. */
	public static Context started;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		started = context;
	}
}
