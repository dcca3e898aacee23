package com.fendedex.model;

import android.os.Bundle;

/**
 * Holds a login result and delivers it when run, so the callback runs on whichever thread runs
 * this.
 */
final class LoginResultRunnable implements Runnable {
	
	private final LoginCallback callback;
	
	private final boolean success;
	
	private final Bundle bundle;
	
	LoginResultRunnable(final LoginCallback callback, 
			final boolean success, final Bundle bundle){
		
		this.callback = callback;
		this.success = success;
		this.bundle = bundle;
	}
	
	public void run(){
		callback.callback(success, bundle);
	}
}
