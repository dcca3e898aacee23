/*
 * Checks like status in two steps. The first result describes an object with an id, a link and an
 * optional picture url, and becomes an FbLikedStatus. Then FacebookCalls.queryLikedStatus lists
 * the liked items, and the status is marked liked if any returned id matches. The wrapped callback
 * gets null when the first result is null, and the status otherwise, even when the second query
 * returns nothing.
 */
package com.fendedex.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LikeStatusCallback implements ArgCallback {
	
	private final ArgCallback callback;
	
	private final FacebookCalls calls;
	
	LikeStatusCallback(final ArgCallback callback, final FacebookCalls calls){
		this.callback = callback;
		this.calls = calls;
	}
	
	public void callback(final Object result){
		JsonObject object = (JsonObject)result;
		
		AppUtils.logger.info("queryLikeStatus:{}", object);
		
		if( object == null ){
			callback.callback(null);
		}else{
			// id and link must be present; if either is missing an exception is thrown here and
			// the wrapped callback is not called.
			final String value = object.get("id").getAsString();
            // pic stays null unless the object has picture.url.
            String pic = null;
            if( object.has("picture")){
                if( object.getAsJsonObject("picture").has("url")){
                    pic = object.getAsJsonObject("picture").get("url").getAsString();
                }
            }
            final String link = object.get("link").getAsString();
            final FbLikedStatus status = new FbLikedStatus();
            status.setId(value);
            status.setLink(link);
            status.setPic(pic);
            
            AppUtils.logger.info("queryObjectId ret:{}", object);
            
            calls.queryLikedStatus( new ArgCallback(){
            	public void callback(final Object json){
            		JsonObject obj = (JsonObject)json;
            		
            		AppUtils.logger.info("queryLikedStatus ret:{}", obj);
                    
                    if( obj != null && obj.has("data") ){
                        // Each entry overwrites liked, so the break keeps a match: for ids [x, y]
                        // and status id x, liked turns true at x and the loop stops before y.
                        for( JsonElement o : obj.getAsJsonArray("data") ){
                            String str = o.getAsJsonObject().get("id").getAsString();
                            status.setLiked( str.equals( status.getId()));
                            
                            if(status.isLiked()){
                                break;
                            }
                        }
                        
                        callback.callback(status);
                    }else{
                    	// A null reply, or one without data, still returns the status, with liked
                    	// not set by this callback.
                    	callback.callback(status);
                    }
            	}
            } );
		}
	}
	
}
