package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Shows the message in a long toast over the activity and then cancels the progress dialog, both
 * in one run, which the Toast needs on a Looper thread such as the UI thread.
 */
final class ToastAndCancelRunnable implements Runnable {
	
	private final ProgressDialog dialog;
	
	private final String message;
	
	private final Activity activity;
	
	ToastAndCancelRunnable(final Activity activity, 
			final String message, final ProgressDialog dialog){
		
		this.activity = activity;
		this.message = message;
		this.dialog = dialog;
	}
	
	public void run(){
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		
		dialog.cancel();
	}
}
