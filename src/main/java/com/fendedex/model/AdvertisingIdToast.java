/*
 * Runnable that shows the advertising id after a fixed label in a long toast over the stored
 * activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.Toast;

final class AdvertisingIdToast implements Runnable {
	
	private final Activity activity;
	
	private final String advertisingId;
	
	AdvertisingIdToast(final Activity activity, final String advertisingId){
		this.activity = activity;
		this.advertisingId = advertisingId;
	}
	
	public void run(){
		// Toast needs a thread with a Looper, so this runs on the UI thread, for example through
		// runOnUiThread.
		Toast.makeText(activity, "AdvertisingId:"+advertisingId, 
                Toast.LENGTH_LONG).show();
	}
}
