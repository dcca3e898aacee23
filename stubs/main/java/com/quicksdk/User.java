// Stand-in for QuickSDK's User singleton: login answers with the user a test or a run sets, and cancels with none.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
	private static final User INSTANCE = new User();
	private static UserInfo loginUser;

	public static User getInstance() {
		return INSTANCE;
	}

	/** Test or run setting: the platform user login answers with; null cancels. */
	public static void setLoginUser(UserInfo user) {
		loginUser = user;
	}

	public void login(Activity activity) {
		final UserInfo user = loginUser;
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					QuickSDK.getInstance().loginNotifier.onSuccess(user);
				} else {
					QuickSDK.getInstance().loginNotifier.onCancel();
				}
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
		Log.i("QuickSDK", "role info: " + roleInfo);
	}
}
