/*
 * Finishes a recommended-app lookup. The progress dialog is closed first. A null app info then
 * reports false to the callback, and a non-null one opens a DownloadDailog on the stored activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;

final class RecDownloadRunnable implements Runnable {
	
	private final RecDownloadCallback callback;
	
	private final ServerAppInfo appInfo;
	
	private final ProgressDialog dialog;
	
	private final Activity activity;
	
	RecDownloadRunnable(final ServerAppInfo appInfo,
			final ProgressDialog dialog, final RecDownloadCallback callback,
			final Activity activity){
		
		this.appInfo = appInfo;
		
		this.dialog = dialog;
		
		this.callback = callback;
		
		this.activity = activity;
	}
	
	public void run(){
		AppUtils.logger.info("serverAppinfo:{}", appInfo);

       dialog.cancel();

       if( appInfo == null ){
    	   AppUtils.logger.info("download ret 1");

    	   callback.callback(false);
       }else{
       	// This branch does not call the callback, and the dialog is built from the activity alone.
       	DownloadDailog downloadDialog = new DownloadDailog(activity);
           downloadDialog.show();
       }
	}
}
