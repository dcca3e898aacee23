package com.fendedex.model;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

/**
 * Finishes Facebook login once the Graph user object arrives. A null object reports failure on the
 * UI thread. Otherwise the shared executor sends the id, the name and the current access token to
 * ApiClient.facebookLogin, and the reply is handled on the SDK activity's UI thread. Code 1000
 * saves the unid and location, starts loading friends with FriendsCallback, and passes every data
 * field except pwd to the login callback. Every other outcome reports false and shows a toast.
 */
final class GraphUserCallback implements GraphRequest.GraphJSONObjectCallback {
	
	public void onCompleted(final JSONObject object, final GraphResponse response){
		AppUtils.logger.info("facebook user:{}", object);
		
		// With no user object there is nothing to send, so the login callback gets false and an
		// empty bundle, followed by the Facebook failure toast.
		if(object == null){
			AppUtils.sdkActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					AppUtils.loginCallback.callback(false, new Bundle());
					
					Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
				}
				
			});
		}else{
			// The server call runs on the executor; only the handling of the reply goes back to
			// the UI thread.
			AppUtils.getExecutor().execute(new Runnable(){

				@Override
				public void run() {
					
					try {
						if (AppUtils.logger.isDebugEnabled()) {
							AppUtils.logger.debug("$Runnable.run() - start");
						}
						 
						// getString throws if id or name is missing, and a missing current token
						// throws too; both reach the outer catch, which reports
						// CODE_FB_LOGIN_FAIL.
						final JsonObject ret = ApiClient.facebookLogin( object.getString("id"), object.getString("name"), AccessToken.getCurrentAccessToken().getToken());
						
						
						AppUtils.sdkActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								// Every branch below uses this one bundle, and it stays empty
								// unless the login succeeds.
								Bundle bundle = new Bundle();
								
                    			try{
                    				
                    				// A null reply and a reply with no code field are both shown
                    				// as network failures.
                    				if(ret == null){
                    					AppUtils.loginCallback.callback(false, bundle);
                    					
                        				Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.network_fail, Toast.LENGTH_LONG).show();
                    				}else if(ret.has("code")){
                    					if(ret.has("code") && ret.get("code").getAsInt() == 1000){
                        					// Unid and location are saved and friend loading
                        					// starts before the fields are copied, so a field that
                        					// getAsString rejects still leaves them done when the
                        					// catch reports false.
                        					JsonObject obj = ret.get("data").getAsJsonObject();
                        					
                        					AppUtils.saveUnid(obj.get("unid").getAsString());
                        					// location is optional; when it is absent, null is
                        					// saved.
                        					AppUtils.saveLocation(obj.has("location") ? obj.get("location").getAsString() : null);
                        					AppUtils.getFacebookCalls().loadFriend(new FriendsCallback());
                        					
                        					// Keys are copied unchanged: data {unid:"7", name:"A",
                        					// pwd:"x"} gives a bundle with unid and name only, and
                        					// pwd is skipped whatever its letter case.
                        					for (Map.Entry<String, JsonElement> entry : obj.entrySet()){
                        						if(!entry.getKey().equalsIgnoreCase("pwd")){
                        							bundle.putString(entry.getKey(), entry.getValue().getAsString());
                        						}
                        					}
                        					
                        					AppUtils.loginCallback.callback(true, bundle);
                        					return;
                                       }else if( ret.has( "codeValue" )){
                                    	   AppUtils.loginCallback.callback(false, bundle);
                   					
                                    	   // Shows the server text found through findString,
                                    	   // followed by the numeric code, for example
                                    	   // "text(1003)".
                                    	   Toast.makeText(AppUtils.sdkActivity,AppUtils.findString(ret.get("codeValue").getAsString()) + "(" + ret.get( "code" ).getAsInt() + ")", Toast.LENGTH_LONG).show();
										}else{
											AppUtils.loginCallback.callback(false, bundle);
						            		
											Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.unknown_fail, Toast.LENGTH_LONG).show();
										}
                    				}else{
                    					AppUtils.loginCallback.callback(false, bundle);
                    					
                        				Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.network_fail, Toast.LENGTH_LONG).show();
                    				}
                        		}catch(Exception e){
                        			// Any exception while reading the reply reports false with the
                        			// empty bundle and the generic failure toast.
                        			AppUtils.loginCallback.callback(false, bundle);
                        			
                    				AppUtils.logger.warn("Exception", e);
                    				
                    				Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.unknown_fail, Toast.LENGTH_LONG).show();
                    			}
                            }
                            
                           
                        });
						
						if (AppUtils.logger.isDebugEnabled()) {
							AppUtils.logger.debug("$Runnable.run() - end");
						}
		               
		            }
		            catch (Exception e) {
		            	// Failures before the UI post, such as a failed request or missing fields,
		            	// report false with the Facebook login failure toast on the UI thread.
		            	AppUtils.logger.warn("Exception", e);
		            	
		                AppUtils.sdkActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								AppUtils.loginCallback.callback(false, new Bundle());
								
								Toast.makeText(AppUtils.sdkActivity, com.fendedex.sdk.r.R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
							}
		                	
		                });
		                
		            }
		         
				}
				
			});
		}
	}
}
