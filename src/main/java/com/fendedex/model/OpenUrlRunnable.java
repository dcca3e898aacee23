/*
 * Opens the stored URL with a VIEW intent started from the stored activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlRunnable implements Runnable {
	
	private final String url;
	
	private final Activity activity;

	OpenUrlRunnable(final String url, final Activity activity){
		this.url = url;
		this.activity = activity;
	}
	
	public void run(){
		// Uri.parse does no checking; if no installed activity handles the intent, startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent("android.intent.action.VIEW" , Uri.parse(url));
		 
        activity.startActivity(intent);
	}
}
