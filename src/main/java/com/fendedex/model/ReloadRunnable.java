/*
 * Delivers a reload result: it logs the result JSON only on success, closes the progress dialog,
 * then passes the success flag and message to the callback.
 */
package com.fendedex.model;

import android.app.ProgressDialog;

import com.google.gson.JsonObject;

final class ReloadRunnable implements Runnable {
	private final boolean success;
	
	private final ResultCallback callback;
	
	private final ProgressDialog dialog;
	
	private final JsonObject result;
	
	private final String message;
	
	ReloadRunnable(final boolean success, 
			final JsonObject result, final ProgressDialog dialog, 
			final ResultCallback callback, final String message){
		
		this.success = success;
		
		this.result = result;
		
		this.dialog = dialog;
		
		this.callback = callback;
		
		this.message = message;
	}
	
	public void run(){
		if(success){
			AppUtils.logger.info("reload:{}", result);
		}
		
		// The dialog is cancelled before the callback runs, on success and on failure alike.
		dialog.cancel();
		
		callback.onResult(success, message);
	}
}
