/*
 * Runnable that shows a fixed long toast over the stored activity, saying the Google service is
 * not implemented.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.Toast;

final class GoogleServiceToast implements Runnable {
	
	private final Activity activity;
	
	GoogleServiceToast(final Activity activity){
		this.activity = activity;
	}
	
	public void run(){
		Toast.makeText(activity, "google service not implement", 
                Toast.LENGTH_LONG).show();
	}
}
