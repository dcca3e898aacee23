// Stands in for NativeActivity's load of the engine's native library, which can't exist on the host:
// onCreate and onDestroy run only Activity's own code.
package com.dr.mhly.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@RealObject
	private NativeActivity realActivity;

	/**
	 * Unlike NativeActivity's, loads no native library and takes no surface or input queue.
	 */
	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
	}

	@Implementation
	protected void onDestroy() {
		reflector(ActivityReflector.class, realActivity).onDestroy();
	}

	@ForType(Activity.class)
	interface ActivityReflector {

		@Direct
		void onCreate(Bundle savedInstanceState);

		@Direct
		void onDestroy();
	}
}
