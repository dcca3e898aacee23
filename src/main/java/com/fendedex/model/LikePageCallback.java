/*
 * Reports whether liking a page succeeded, together with that page's id.
 */
package com.fendedex.model;

public interface LikePageCallback {
	void callback(boolean success, String pageId);
}
