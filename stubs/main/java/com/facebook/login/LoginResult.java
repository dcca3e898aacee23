// Stand-in for the Facebook SDK's LoginResult: the token a login granted.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	/**
	 * Unlike the SDK, there is no getAccessToken here.
	 */
	private final AccessToken accessToken;

	LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		return "LoginResult{userId=" + accessToken.getUserId() + ", permissions=" + accessToken.getPermissions() + "}";
	}
}
