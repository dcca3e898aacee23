// Stand-in for the Facebook SDK's LikeView: only the kind of object liked.
package com.facebook.share.widget;

public class LikeView {

	/**
	 * Only PAGE here, while the SDK also has OPEN_GRAPH and UNKNOWN.
	 */
	public enum ObjectType {
		PAGE
	}
}
