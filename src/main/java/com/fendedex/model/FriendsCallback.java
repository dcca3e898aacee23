package com.fendedex.model;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the Facebook friends reply. Each entry is cut down to id, name and the Facebook
 * third-party type. On the shared executor the list is turned into JSON with Gson, stored under a
 * key built from the unid and the type, and uploaded with the current Facebook user id. A null
 * array only logs a warning.
 */
final class FriendsCallback implements GraphRequest.GraphJSONArrayCallback {
    
	public void onCompleted(final JSONArray objects, final GraphResponse response){
        AppUtils.logger.info("facebook friend start load");        
        try {
            if( objects == null ){
                AppUtils.logger.warn("facebook load data fail!");
            }else{
                final List<JsonObject> friends = new ArrayList<JsonObject>();
                // The user id is read on the callback thread and captured here for the background
                // upload.
                final String userId = AccessToken.getCurrentAccessToken().getUserId();
                
                // getString throws if any entry lacks id or name; the outer catch then drops the
                // whole list, so nothing is saved or uploaded.
                for (int i = 0; i < objects.length(); i++) {
                    JsonObject friend = new JsonObject();
                    
                    JSONObject object = objects.getJSONObject(i);
                    
                    friend.addProperty("id", object.getString("id"));
                    friend.addProperty("name", object.getString("name"));
                    friend.addProperty("third_party", ThirdPartyType.FACEBOOK.getValue());
                    
                    friends.add(friend);
                }               
                
                // Saving and uploading run off the callback thread; the list is not changed after
                // it is handed over here.
                AppUtils.getExecutor().execute(new Runnable() {
                	
                	public void run(){
                        final Gson gson = new Gson();
                        try {
                             String json = gson.toJson(friends);                            
                             // For example, unid u1 and a Facebook type value of 2 give the key
                             // FRIEND_STATUS_u1_2; the local copy is written before the upload, so
                             // it stays if the upload throws.
                             AppUtils.saveValue("FRIEND_STATUS_" + AppUtils.getUnid() +"_"+ ThirdPartyType.FACEBOOK.getValue(), json);
                             ApiClient.uploadFriends(userId, json);
                        } catch (Exception e) {
                            AppUtils.logger.warn("Exception", e);
                        }
                        
                    }
                });
            }
        } catch (Exception e) {
            AppUtils.logger.warn("Exception", e);
        } 
	}
}
