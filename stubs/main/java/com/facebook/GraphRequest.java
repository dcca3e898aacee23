// Stand-in for the Facebook SDK's GraphRequest: answers each Graph path with what FacebookStandIn holds.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike the Facebook SDK, executeAsync makes no Graph API network call and returns no task;
 * FacebookStandIn supplies the answer, which is paired with an empty GraphResponse.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private final Bundle parameters;
	private final GraphJSONObjectCallback objectCallback;
	private final GraphJSONArrayCallback arrayCallback;

	private GraphRequest(AccessToken token, String graphPath, Bundle parameters,
			GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
		this.token = token;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.objectCallback = objectCallback;
		this.arrayCallback = arrayCallback;
	}

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, GraphJSONObjectCallback callback) {
		this(token, graphPath, parameters, callback, null);
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, callback);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "me/friends", null, null, callback);
	}

	public void executeAsync() {
		final Object answer = FacebookStandIn.answer(token, graphPath, parameters);
		FacebookStandIn.deliver(new Runnable() {
			@Override
			public void run() {
				if (objectCallback != null) {
					objectCallback.onCompleted((JSONObject) answer, new GraphResponse());
				}
				if (arrayCallback != null) {
					arrayCallback.onCompleted((JSONArray) answer, new GraphResponse());
				}
			}
		});
	}
}
