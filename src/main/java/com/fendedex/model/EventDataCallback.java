/*
 * Clears the stored exception array once an event result reports success; failed or null results
 * leave it stored.
 */
package com.fendedex.model;

final class EventDataCallback implements ArgCallback {
	
	public void callback(final Object result){
		EventData data = (EventData)result;
		
		if(data != null && data.isSuccess()){
			AppUtils.removeString("FENDEDEX_EXCEPTION_ARRAY");
		}
	}
	
}
