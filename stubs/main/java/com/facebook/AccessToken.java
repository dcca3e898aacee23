// Stand-in for the Facebook SDK's AccessToken (sign-in service): holds the token a test or a run sets.
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

	private static volatile AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<>(permissions);
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Only stores the token here; the Facebook SDK also caches it and broadcasts the change.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean isExpired() {
		return !new Date().before(expires);
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
