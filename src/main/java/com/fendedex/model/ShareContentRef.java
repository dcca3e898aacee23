/*
 * Holds a share's four text fields, builds the Bundle that is posted and relays the outcome to an
 * optional callback.
 */
package com.fendedex.model;

import android.os.Bundle;

import java.io.Serializable;

/** A Facebook share request: what to post and whom to tell the outcome. */
public class ShareContentRef implements Serializable {

	/**
	 * Serializable so the request can travel in an Intent or Bundle; the callback type is
	 * Serializable too, and anything a callback object holds must be as well or serializing fails.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String caption;
	private final String description;
	private final String pictureUrl;

	private final ShareResultCallback resultCallback;

	public ShareContentRef(String name, String caption, String description, String pictureUrl,
			ShareResultCallback resultCallback) {
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.pictureUrl = pictureUrl;
		this.resultCallback = resultCallback;
	}

	/**
	 * The outcome is always logged; with a null callback it is then dropped.
	 */
	public void callback(boolean isSuccess) {
		AppUtils.logger.info("share callback:{}", isSuccess);
		if (resultCallback != null) {
			resultCallback.callback(isSuccess);
		}
	}

	public ShareResultCallback getCallback() {
		return resultCallback;
	}

	/** The post's fields, as FacebookCalls.share sends them. */
	Bundle getContent() {
		Bundle content = new Bundle();
		content.putString("name", name);
		content.putString("caption", caption);
		content.putString("description", description);
		// The picture URL is sent under the key picture, not pictureUrl.
		content.putString("picture", pictureUrl);
		return content;
	}

	public interface ShareResultCallback extends Serializable {
		void callback(boolean isSuccess);
	}
}
