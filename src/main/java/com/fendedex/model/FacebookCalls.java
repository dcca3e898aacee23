/*
 * Wraps the Facebook SDK for the rest of the package. login hands the caller's callback straight
 * to LoginManager, and every Graph call is built by request with the access token current at call
 * time and run asynchronously. toJson turns the org.json replies into Gson objects before they
 * reach an ArgCallback. Liked-status lookups chain two requests: queryObjectId fetches the page
 * object, then LikeStatusCallback is given this instance for the follow-up.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Facebook calls of the SDK: login, and Graph requests for the profile, friends, pages, likes,
 * shares and invites. Every answer comes later on the main thread.
 */
final class FacebookCalls {
	
	/**
	 * Extends FacebookCallback so login can pass it to LoginManager without an adapter.
	 */
	interface LoginCallback extends FacebookCallback<Object> {
	}
	
	/**
	 * Result holders that carry only a success flag.
	 */
	interface LikeCallback {
		void status(boolean success);
	}
	
	interface ShareCallback {
		void status(boolean success);
	}
	
	interface AppInviteCallback {
		void status(boolean success);
	}
	
	/**
	 * Keeps no state; the context is used only for the log line.
	 */
	FacebookCalls(final Context context){
		AppUtils.logger.debug("facebook calls for:{}", context.getPackageName());
	}
	
	void login(final Activity activity, final List<String> permissions, final LoginCallback callback){
		LoginManager.getInstance().logIn(activity, permissions, callback);
	}
	
	void loadMe(final GraphRequest.GraphJSONObjectCallback callback){
		GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback).executeAsync();
	}
	
	void loadFriend(final GraphRequest.GraphJSONArrayCallback callback){
		GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback).executeAsync();
	}
	
	/**
	 * Sends the link and preview picture as the link and picture parameters of a me/apprequests
	 * request.
	 */
	void appInvites(final Activity activity, final String link, final String previewImageUrl, final GraphRequest.GraphJSONObjectCallback callback){
		Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("picture", previewImageUrl);
		request("me/apprequests", params, callback);
	}
	
	void likePage(final Activity activity, final String pageId, final LikeView.ObjectType type, final GraphRequest.GraphJSONObjectCallback callback){
		Bundle params = new Bundle();
		params.putString("object", pageId);
		// object_type is the enum constant's declared name, not a display label.
		params.putString("object_type", type.name());
		request("me/og.likes", params, callback);
	}
	
	void share(final Activity activity, final Bundle content, final GraphRequest.GraphJSONObjectCallback callback){
		request("me/feed", content, callback);
	}
	
	void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// The login answers straight to its callback, so no result comes back through here.
		AppUtils.logger.debug("facebook activity result:{} {}", requestCode, resultCode);
	}
	
	/** The page object goes to LikeStatusCallback, which asks queryLikedStatus for the liked flag. */
	void queryObjectId(final String pageId, final ArgCallback<FbLikedStatus> callback){
		Bundle params = new Bundle();
		params.putString("fields", "id,link,picture");
		final LikeStatusCallback status = new LikeStatusCallback(callback, this);
		// The anonymous callback converts the reply with toJson before handing it on, since
		// LikeStatusCallback takes a Gson object.
		request(pageId, params, new GraphRequest.GraphJSONObjectCallback(){
			
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				status.callback(toJson(object));
			}
		});
	}
	
	/** Answers the user's liked pages, {"data":[{"id":..},..]}, or null. */
	void queryLikedStatus(final ArgCallback callback){
		// No parameters are sent, so the reply holds whatever fields the Graph API returns for
		// me/likes by default.
		request("me/likes", null, new GraphRequest.GraphJSONObjectCallback(){
			
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				callback.callback(toJson(object));
			}
		});
	}
	
	private static void request(final String graphPath, final Bundle params, final GraphRequest.GraphJSONObjectCallback callback){
		// The token is read on every call, so a login or logout between calls affects the next
		// request.
		new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, callback).executeAsync();
	}
	
	private static JsonObject toJson(final JSONObject object){
		// Round-trips through the string form to move from org.json to Gson; a null object gives
		// null.
		return object == null ? null : JsonParser.parseString(object.toString()).getAsJsonObject();
	}
}
