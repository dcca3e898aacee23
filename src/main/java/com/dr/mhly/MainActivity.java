/*
 * Connects the game's SDK hooks, inherited from NativeLibs, to AppUtils. These cover login and
 * account switching, logout, exit, payments, analytics events, Facebook sharing, invites and the
 * like page, and the free-reward calls. It also hands every lifecycle, activity-result,
 * permission, new-intent and key event on to AppUtils. Login outcomes return through
 * loginCallback, which gives the game the unid from AppUtils.getUnid as either a login or an
 * account switch. Most game events go through logEvent, whose server reply is only written to the
 * log.
 */
package com.dr.mhly;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fendedex.model.AppInviteRef;
import com.fendedex.model.AppUtils;
import com.fendedex.model.ArgCallback;
import com.fendedex.model.ChargeCallback;
import com.fendedex.model.LikePageCallback;
import com.fendedex.model.LoginCallback;
import com.fendedex.model.ShareContentRef;
import com.fendedex.sdk.r.R;
import com.google.gson.Gson;
import com.lorlevex.base.PayBeans;
import com.lorlevex.base.UserData;
import com.lorlevex.sdk.NativeLibs;

/**
 * The launcher activity: the Unity game's activity, answering its SDK calls with AppUtils.
 */
public class MainActivity extends NativeLibs {

	private static final String TAG = "MainActivity";

	/**
	 * Builds a callback that only writes the call name and its result to the log, for calls whose
	 * outcome the game never hears.
	 */
	private static <T> ArgCallback<T> logged(final String call) {
		return new ArgCallback<T>() {
			@Override
			public void callback(T result) {
				Log.i(TAG, call + ": " + result);
			}
		};
	}

	private void logEvent(String key, String data) {
		// The hook's own name is the event key, and the same name tags the logged reply, so a
		// server answer can be matched to the event that caused it.
		AppUtils.logEventByUnid(key, data, logged(key));
	}

	/** On a successful login hands the unid to the game, as a switch of account or as its login. */
	private LoginCallback loginCallback(final boolean switchAccount) {
		return new LoginCallback() {
			@Override
			public void callback(boolean success, Bundle data) {
				Log.i(TAG, "login: " + success + " " + data);
				// A failed login reaches neither branch, so the game is told nothing about it.
				if (success && switchAccount) {
					SDKSwitchAccount(AppUtils.getUnid());
				} else if (success) {
					sdkloginCallBack(AppUtils.getUnid());
				}
			}
		};
	}

	/** Logs in through QuickSDK or the SDK's own dialog. */
	private void login(final boolean switchAccount) {
		// The resource text must be exactly "true" for QuickSDK; any other value, including "True"
		// or an empty string, opens the SDK's own login.
		if ("true".equals(getString(R.string.quick_sdk_enabled))) {
			AppUtils.quickSdkLogin(this, loginCallback(switchAccount));
		} else {
			AppUtils.startLogin(this, loginCallback(switchAccount));
		}
	}

	@Override
	public boolean _UseSdk() {
		return true;
	}

	@Override
	public String GetSdkChannel() {
		return getString(R.string.fendedex_sub_channel);
	}

	@Override
	public boolean UseFeiliuSdk() {
		return false;
	}

	@Override
	public void Init() {
		AppUtils.initial(this);
		// Charge outcomes are only logged, so the game learns of a purchase only through its own
		// hooks such as _PurchaseSuccess.
		AppUtils.initChargeCallback(new ChargeCallback() {
			@Override
			public void callback(boolean success, String productId, String orderId) {
				Log.i(TAG, "charge: " + success + " " + productId + " " + orderId);
			}
		});
		AppUtils.pushInit(this);
	}

	@Override
	public void sdkLogin() {
		login(false);
	}

	@Override
	public void SwitchAccount() {
		login(true);
	}

	@Override
	public void _sdkLogout() {
		// The game is sent back to account switching whenever sign-out calls back, whatever the
		// Boolean says.
		AppUtils.googleSignOut(new ArgCallback<Boolean>() {
			@Override
			public void callback(Boolean done) {
				GameSwitchAccount();
			}
		});
	}

	@Override
	public void _reConnection() {
		// A login is retried only when no unid is held. With one already held, this does nothing.
		if (AppUtils.getUnid() == null) {
			AppUtils.asynLogin(this);
		}
	}

	@Override
	public void sdkExit() {
		AppUtils.qsExit(this, new ArgCallback<Boolean>() {
			@Override
			public void callback(Boolean exit) {
				// Only a true answer quits the game; false keeps it running.
				if (exit) {
					GameQuit();
				}
			}
		});
	}

	@Override
	public void _charge(PayBeans beans) {
		// A null order is dropped, and the game gets no charge result for it.
		if (beans != null) {
			AppUtils.startPay(this, beans.getPro_id(), beans.getOrderId());
		}
	}

	@Override
	public void _PurchaseSuccess(Integer money) {
		// The amount is sent as decimal text, so 600 becomes "600" and a null Integer becomes
		// "null".
		logEvent("_PurchaseSuccess", String.valueOf(money));
	}

	@Override
	public void SdkSubmitExtendData(UserData data) {
		if (data != null) {
			// Gson writes the UserData fields as a JSON object string.
			logEvent("SdkSubmitExtendData", new Gson().toJson(data));
		}
	}

	@Override
	public void _createRole(String data) {
		logEvent("_createRole", data);
	}

	@Override
	public void _RoleUpgrade(String level) {
		logEvent("_RoleUpgrade", level);
	}

	@Override
	public void _GuideFinish() {
		// This event carries no data, so it is sent with an empty string.
		logEvent("_GuideFinish", "");
	}

	@Override
	public void _setServerInfo(String data) {
		logEvent("_setServerInfo", data);
	}

	@Override
	public void _shareToFacebook(String name, String caption, String description, String pictureURL) {
		AppUtils.doShare(this, new ShareContentRef(name, caption, description, pictureURL, null));
	}

	@Override
	public void _facebookFriendsInvite() {
		AppUtils.doAppInvites(this, new AppInviteRef(getString(R.string.unity_invite_link),
				getString(R.string.unity_invite_preview_url), null));
	}

	@Override
	public void _getFacebookFriends() {
		// This reuses the switch-account login callback, so a successful Facebook login hands the
		// game a unid as an account switch.
		AppUtils.facebookLogin(this, loginCallback(true));
	}

	@Override
	public void _showFacebook() {
		AppUtils.doLikePage(this, getString(R.string.unity_facebook_page_id),
				new LikePageCallback() {
					@Override
					public void callback(boolean liked, String pageId) {
						Log.i(TAG, "like " + pageId + ": " + liked);
					}
				});
	}

	@Override
	public void _taiwanDowmload(String info) {
		AppUtils.doFreeRewardClick(this, info, logged("free reward click"));
	}

	@Override
	public void _taiwanGetReward(String info) {
		// The reward is claimed for this device's uid from AppUtils, not for the logged-in unid.
		AppUtils.doFreeRewardGet(AppUtils.deviceUid(), info, logged("free reward get"));
	}

	@Override
	public void _popCommunityView() {
		AppUtils.startMyMoreApp(this);
	}

	@Override
	public boolean _showContactWay() {
		return false;
	}

	@Override
	public void _testPas() {
	}

	@Override
	public void _testNil() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// AppUtils is told before super.onDestroy, the reverse of the other lifecycle hooks, which
		// call super first.
		AppUtils.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtils.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AppUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppUtils.onNewIntent(this, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When AppUtils handles the key, the activity's default key handling never runs.
		return AppUtils.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
