/*
 * Turns a FacebookCalls invite status into a call on the held AppInviteRef, with log lines before
 * and after the call.
 */
package com.fendedex.model;

import android.util.Log;

final class AppInviteStatusCallback implements FacebookCalls.AppInviteCallback {
	
	private final AppInviteRef inviteRef;
	
	AppInviteStatusCallback(final AppInviteRef ref){
		this.inviteRef = ref;
	}
	
	public void status(final boolean success){
		AppUtils.logger.info("invate status callback");
       
        // The ref and its callback are both checked, so a missing ref, or a ref with no callback,
        // drops the status after the first log line.
        if(inviteRef != null && inviteRef.getCallback() != null) {
        	AppUtils.logger.info("invate start to callback app");
        	inviteRef.callback( success );
        	
        	Log.w( "ShareActivity", "invate start to callback app"  );
        }
	}
}
