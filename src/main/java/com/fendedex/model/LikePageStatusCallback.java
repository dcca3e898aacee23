/*
 * Passes a FacebookCalls like status on to the app's LikePageCallback, together with the page id
 * given at construction, and logs before and after.
 */
package com.fendedex.model;

import android.util.Log;

final class LikePageStatusCallback implements FacebookCalls.LikeCallback {
	
	private final LikePageCallback callback;
	
	private final String pageId;
	
	LikePageStatusCallback(final LikePageCallback callback, final String pageId){
		this.callback = callback;
		this.pageId = pageId;
	}
	
	public void status(final boolean success){
		AppUtils.logger.info("likePage status callback");
       
        // If no callback was given, the status is only logged.
        if(callback != null) {
        	AppUtils.logger.info("likePage start to callback app");
        	callback.callback(success, pageId);
        	
        	Log.w( "ShareActivity", "likePage start to callback app" );
        }
	}
}
