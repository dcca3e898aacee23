// Stand-in for QuickSDK's UserInfo: the signed-in platform user a test or a run sets with User.setLoginUser.
package com.quicksdk.entity;

public class UserInfo {
	private final String uid;
	private final String userName;
	private final String token;
	private final String platformUid;
	private final String platformUsername;

	public UserInfo(String uid, String userName, String token, String platformUid, String platformUsername) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
		this.platformUid = platformUid;
		this.platformUsername = platformUsername;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getPlatformUid() {
		return platformUid;
	}

	public String getPlatformUsername() {
		return platformUsername;
	}
}
