/*
 * Reports a failed Facebook login: the shared login callback gets false and an empty, non-null
 * bundle, and then a long failure toast appears over the activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

final class FbLoginFailActivityRunnable implements Runnable {
	
	private final Activity activity;
	
	FbLoginFailActivityRunnable(final Activity activity){
		this.activity = activity;
	}
	
	public void run(){
		AppUtils.loginCallback.callback(false, new Bundle());
		
		Toast.makeText(activity, com.fendedex.sdk.r.R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
	}
}
