/*
 * Turns a FacebookCalls share status into a call on the held ShareContentRef, with log lines
 * before and after.
 */
package com.fendedex.model;

import android.util.Log;

final class ShareStatusCallback implements FacebookCalls.ShareCallback {
	
	private final ShareContentRef contentRef;
	
	ShareStatusCallback(final ShareContentRef ref){
		this.contentRef = ref;
	}
	
	public void status(final boolean success){
		AppUtils.logger.info("share status callback");
       
        // A missing ref, or a ref with no callback, drops the status after the first log line.
        if(contentRef != null && contentRef.getCallback() != null) {
        	AppUtils.logger.info("share start to callback app");
        	contentRef.callback( success );
        	
        	Log.w( "ShareActivity", "share start to callback app" );
        }
	}
}
