package com.fendedex.model;

/**
 * Reports a cancelled login to the shared login callback as false with a null bundle.
 */
final class LoginCancelRunnable implements Runnable {
	
	public void run(){
		AppUtils.loginCallback.callback(false, null);
	}
}
