// Stand-in for the Facebook SDK's LoginManager (sign-in service): grants the account FacebookStandIn holds.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/** With no account set the user cancels; the permissions granted are the account's. */
	public void logIn(Activity activity, Collection<String> permissions, final FacebookCallback<? super LoginResult> callback) {
		final AccessToken account = FacebookStandIn.account();
		final String error = FacebookStandIn.loginError();
		FacebookStandIn.deliver(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					callback.onError(new FacebookException(error));
				} else if (account == null) {
					callback.onCancel();
				} else {
					AccessToken.setCurrentAccessToken(account);
					callback.onSuccess(new LoginResult(account));
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
