/*
 * Tells the shared login callback the Facebook login failed, passing false and an empty bundle,
 * and then shows the failure toast on the stored activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

final class FbLoginFailRunnable implements Runnable {
	
	private final Activity activity;
	
	FbLoginFailRunnable(final Activity activity){
		this.activity = activity;
	}
	
	public void run(){
		AppUtils.loginCallback.callback(false, new Bundle());
		
		Toast.makeText(activity, com.fendedex.sdk.r.R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
	}
}
