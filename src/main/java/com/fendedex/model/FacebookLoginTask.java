package com.fendedex.model;

import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Binds the current Facebook account to the app's unid and reports the result through the shared
 * Facebook connect callback. run calls ApiClient.bindThirdParty directly and posts every UI step,
 * toasts and dialogs, to the SDK activity with runOnUiThread. Code 1000 with a true data status
 * counts as success. A false status reports failure when isConnect is set, and otherwise asks the
 * user whether to connect. Any other reply, or an exception, reports false.
 */
final class FacebookLoginTask implements Runnable {
	
	/**
	 * Facebook profile JSON: its name field goes to the server, and the whole object is passed on
	 * if the user agrees to connect.
	 */
	private final JSONObject fbObject;
	
	/**
	 * Sent with the bind request; on a false status it decides between failing at once and asking
	 * the user.
	 */
	private final boolean isConnect;
	
	FacebookLoginTask(final JSONObject facebook, final boolean connected){
		this.fbObject = facebook;
		
		this.isConnect = connected;
	}
	
	public void run(){
		try{
      		 AppUtils.logger.info("facebook object:{}", fbObject);
      		 
      		 // If there is no current access token or no name field, the exception goes to the
      		 // catch at the end, which reports false.
      		 final JsonObject ret = ApiClient.bindThirdParty(AppUtils.getUnid(), ThirdPartyType.FACEBOOK.getValue(), AccessToken.getCurrentAccessToken().getUserId(), fbObject.getString("name"), isConnect);
      		 
      		 // Success needs code 1000; a null reply, a reply without code, or any other code
      		 // takes the else branch, which shows the server's message.
      		 if( ret != null && ret.has("code") && (ret.get("code").getAsInt() == 1000)){
                // A true data.status means the account is bound: a success toast, then true to the
                // connect callback, both on the UI thread.
                if( ret.getAsJsonObject("data").getAsJsonPrimitive("status").getAsBoolean()){
                	AppUtils.sdkActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.CODE_SUCCESS, Toast.LENGTH_LONG).show();
			            	
							if( AppUtils.facebookConnectCallback != null ){
								AppUtils.facebookConnectCallback.callback(true);
               				}
						}
                		
                	});
                }else{
                	// With isConnect set, a false status gives a network failure toast and false,
                	// with no dialog.
                	if(isConnect){
                		AppUtils.sdkActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
                				Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.network_fail, Toast.LENGTH_LONG).show();
                				
                				if( AppUtils.facebookConnectCallback != null){
                				  AppUtils.facebookConnectCallback.callback(false);
                				}
							}
                			
                		});
                		
                	}else{
                		// Without isConnect, a dialog asks the user to connect the social account;
                		// cancel reports false and confirm starts the bind again.
                		AppUtils.sdkActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								DialogBuilder builder = new DialogBuilder(AppUtils.sdkActivity);
                                builder.setTitle(com.fendedex.sdk.r.R.string.login_alt_title);
                                builder.setMessage(com.fendedex.sdk.r.R.string.connect_social_account);
                                
                                builder.setNegativeButton(android.R.string.cancel, new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										if( AppUtils.facebookConnectCallback != null){
                   				             AppUtils.facebookConnectCallback.callback(false);
                   				         }
									}
                                	
                                });
                                
                                builder.setPositiveButton(com.fendedex.sdk.r.R.string.enter_label, new View.OnClickListener(){

									@Override
									public void onClick(View v) {
                                      // The retry goes to the executor, off the UI thread that
                                      // delivers the click, and passes true to bindFacebook along
                                      // with the same profile object.
                                      AppUtils.getExecutor().execute(new Runnable(){

										@Override
										public void run() {
											AppUtils.bindFacebook( true, fbObject);
										}
                                    	  
                                      });
									}
                                	
                                });
                                
                                builder.show();
							}
                			
                		});
                	}
                }
      		 }else{
      			AppUtils.sdkActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// Shows the server text found through findString, followed by the numeric
						// code, for example "text(1005)"; a null reply or one without codeValue
						// gets the generic failure toast.
						if(ret != null && ret.has("codeValue")){
                    		Toast.makeText(AppUtils.sdkActivity, AppUtils.findString(ret.get("codeValue").getAsString()) + "(" + ret.get( "code" ).getAsInt() + ")", Toast.LENGTH_LONG).show();
                    	}else{
                    		Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.unknown_fail, Toast.LENGTH_LONG).show();
                    	}
                    	
                    	if( AppUtils.facebookConnectCallback != null ){
               				AppUtils.facebookConnectCallback.callback(false);
               			}
					}
      				
      			});
                
                
      		 }
       	}catch( Exception e ){
       		// Exceptions thrown before anything is posted, from the request or from reading the
       		// JSON, report false here on the calling thread rather than on the UI thread.
       		if( AppUtils.facebookConnectCallback != null ){
   				AppUtils.facebookConnectCallback.callback(false);
   			}
       		
       		AppUtils.logger.warn("Exception", e);
       	}
	}
}
