/*
 * Static entry point that a host game activity drives for login, payment, achievements,
 * leaderboards, cloud saves, ads, analytics and device-to-device connections. initial() must run
 * first with the main activity. It sets appContext and sdkActivity, resolves the app id, key and
 * pay type, starts background loaders and pay-result pollers, and builds the Google, QuickSDK and
 * connection helpers. Most on* lifecycle methods pass each activity event to the platform helpers
 * and to every registered ActivityCallback. Network work mostly runs on the shared executor and
 * answers through callbacks, some moved onto the UI thread. Persistent data lives in the default
 * SharedPreferences under fixed keys, and most server replies count as success only when their
 * code field is 1000.
 */
package com.fendedex.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import bolts.AppLinks;

import cn.jpush.android.api.JPushInterface;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.player.AGSignedInListener;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.fendedex.sdk.r.R;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sponsorpay.utils.SponsorPayLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.AndroidLogger;

public class AppUtils {
	/**
	 * Gravity combinations that callers can pass as the gravity argument of addAdmobBanner and
	 * addFbBanner, which copy it into the FrameLayout.LayoutParams of the banner.
	 */
	public static final int gravity_bottom_left = Gravity.BOTTOM | Gravity.LEFT;
	public static final int gravity_bottom_right = Gravity.BOTTOM | Gravity.RIGHT;
	public static final int gravity_top_left = Gravity.TOP | Gravity.LEFT;
	public static final int gravity_top_right = Gravity.TOP | Gravity.RIGHT;
	public static final int gravity_top_center = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	public static final int gravity_bottom_center = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	public static final int gravity_center = Gravity.CENTER;
	/**
	 * Log priorities re-exported so callers of setLogLevel and setDebugable need not import
	 * android.util.Log; setDebugable switches between VERBOSE and INFO.
	 */
	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;
	public static final int ASSERT = Log.ASSERT;
	public static final String VERSION = "1.5.1803081756";
	public static final String QUICKSDK_PAY_START="QUICKSDK_PAY_START";

	/**
	 * Stored by connectSocialFacebook; connectFacebookSocial reads it once the Graph me request
	 * ends and reports false through it when no profile comes back.
	 */
	static ArgCallback<Boolean> facebookConnectCallback;
	/**
	 * The activity passed to initial(). Toasts, sysShare, the Amazon login flow, guestLogin,
	 * callGoogleApi and the Ipaynow chooser all use it, so they need initial() to have run first.
	 */
	static Activity sdkActivity;
	/**
	 * Application context behind every preference read and write. While it is null, getPref
	 * returns null (not the default) and saveValue writes nothing.
	 */
	static Context appContext;
	static GoogleCalls googleCalls;
	/**
	 * Shared by every login path (Google, Facebook, Amazon, QuickSDK and the login dialog). Each
	 * new login call overwrites it, so a result that arrives late goes to the latest caller.
	 */
	static LoginCallback loginCallback;
	/**
	 * Set by initChargeCallback or setChargeCallback; startPayFlow and onPayResult report every
	 * payment outcome through it.
	 */
	static PayResultCallback chargeCallback;
	/**
	 * Holds the id of the chosen pay_type_* string. It is resolved once in initial() while still
	 * null and later compared by id in initChargeCallback, initial() and onResume.
	 */
	protected static Integer payType;

	private static AmazonGamesClient amazonGamesClient;

	private static AGSignedInListener signedInListener;

	private static AmazonGamesCallback amazonGamesCallback;

	/**
	 * The listener and both Amazon callbacks are built once by amazonLogin and then reused. They
	 * read the shared loginCallback when they fire, so a later amazonLogin call still gets their
	 * results.
	 */
	private static AGResponseCallback<RequestPlayerResponse> playerResponseCallback;

	private static RecDownloadCallback recDownloadCallback;
	private static VoidCallback backDownCallback;
	/**
	 * Server-side app configuration with products, online values and the Google key.
	 * serverAppLoader or initialEncrypted fills it. It stays null until a code-1000 reply arrives,
	 * which is why several paths load it again on demand.
	 */
	private static ServerAppInfo serverAppInfo;
	/**
	 * When true, AdMob requests add this device as a test device, initial() shows the advertising
	 * id in a dialog, startLogin shows a debug toast, and Ipaynow payments receive the flag.
	 */
	private static boolean debugable;
	/**
	 * getAppId and getAppKey resolve these in order: a value already set (by setAppIdAndKey,
	 * initialEncrypted or initial()), then the app string resource, then the saved FENDEDEX_APPID
	 * or FENDEDEX_APPKEY pref.
	 */
	private static String appId;
	private static String appKey;
	/**
	 * Billing helpers. startPayFlow picks the one whose pay type matches the pay_type_def string
	 * and fails the charge when that helper is null.
	 */
	private static GooglePayCalls googlePayCalls;
	private static AmazonPayCalls amazonPayCalls;
	private static IpaynowPayCalls ipaynowCalls;
	private static QuickSdkHelper quickSdkCalls;
	private static AdBuyCallback adBuyCallback;

	final static Logger logger=LoggerFactory.getLogger(AppUtils.class);
	/**
	 * Serializes SharedPreferences access and the read-modify-write of the GOOGLE_PAY_RESULT map,
	 * so the poller and addGooglePayResult cannot overwrite each other's entries.
	 */
	private static Object prefsLock = new Object();
	/**
	 * Fixed pool of 30 threads with an unbounded queue. Because core and max are both 30, extra
	 * tasks wait in the queue instead of adding threads. Each long-running poll loop started by
	 * initial() holds one of the 30 threads while it runs.
	 */
	final static ThreadPoolExecutor executor = new ThreadPoolExecutor(30, 30,
			60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * Lifecycle listeners keyed by request code. Being a TreeMap, they are visited in ascending
	 * key order, and putting a second listener under the same code replaces the first.
	 */
	private static Map<Integer, ActivityCallback> activityCallbacks = new TreeMap<>();

	/**
	 * Set true only by checkGoogleServices on a SUCCESS status. initial() and onResume build the
	 * Google helpers only after it is true.
	 */
	private static boolean googleServiceAvailable = false;
	/**
	 * Request code passed to requestPermissions by checkingPermissions.
	 */
	private static int permissionRequestCode=77701;
	private static boolean iconFlag=true;
	/**
	 * Two values: server seconds and local seconds at the moment they were fetched. queryTime adds
	 * the local seconds elapsed since then to the first value to estimate the current server time.
	 */
	static long[] serverTime=null;
	private static final Object timeLock = new Object();
	/**
	 * Built once in initial(). It turns a Facebook friends array into id, name and third_party
	 * entries and saves them under FRIEND_STATUS_<unid>_<facebook type>.
	 */
	private static GraphRequest.GraphJSONArrayCallback friendsCallback=null;

	/**
	 * Loads serverAppInfo and also reports the install. It runs on its own thread (loadServerApp,
	 * startPayFlow) and inline (getServerAppInfo). It blocks on the advertising id lookup and the
	 * network, so callers keep it off the UI thread.
	 */
	private static Runnable serverAppLoader=new Runnable() {

		@Override
		public void run() {
			// Several threads can start this loader at the same time. The second null check before
			// the assignment below keeps the first stored result.
			if(serverAppInfo==null){
				JsonObject request=new JsonObject();
				request.addProperty("Build.MODE", android.os.Build.MODEL);
				request.addProperty("Build.VERSION.SDK_INT", android.os.Build.VERSION.SDK_INT);
				request.addProperty("Build.VERSION.RELEASE", android.os.Build.VERSION.RELEASE);
				try {
					request.addProperty("APP.VERSION", sdkActivity.getPackageManager().getPackageInfo(sdkActivity.getApplication().getPackageName(), 0).versionCode);
				} catch (PackageManager.NameNotFoundException e1) {
					logger.warn("Exception",e1);
				}
				String advertisingId;
				// Any failure here, including a missing Play services library, leaves the id null.
				// It is then sent as a JSON null DEVICE.ID.
				try {
					advertisingId =AdvertisingIdClient.getAdvertisingIdInfo(sdkActivity).getId();
				} catch (Throwable e) {
					logger.warn("Exception",e);
					advertisingId = null;
				}
				String settingsAndroidId;
				try {
					settingsAndroidId = android.provider.Settings.Secure.getString(appContext.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				} catch (Throwable e) {
					logger.warn("Exception",e);
					settingsAndroidId = null;
				}

				// The install report goes to the executor so this loader does not wait for it.
				// callShareInstall itself does nothing once INSTALL_SEND_STATUS is true.
				if (appContext!=null){
					final String aaid = advertisingId;
					final String androidId = settingsAndroidId;
					final String installValue=getPref("INSTALL_VALUE",null);
					getExecutor().execute(new Runnable() {

						@Override
						public void run() {
							callShareInstall(appContext, aaid, androidId, installValue);
						}
					});
				}
				request.addProperty("DEVICE.ID", advertisingId);
				try {
					logger.debug("serverApp data: start");
					JsonObject result = ApiClient.loadAppInfo(request.toString());
					logger.info("serverApp:{}", result);

					// Only a code-1000 reply is stored, and only while serverAppInfo is still
					// unset. Each online value is also copied to prefs under DR_OL_FIX_<key>,
					// where getOnlineConfig reads it without a network call.
					if(result!=null&&result.has("code")&&result.get("code").getAsInt()==1000&&serverAppInfo==null){
						serverAppInfo = ServerAppInfo.fromJson(result.get("data").getAsJsonObject());
						for (OnlineValue val:serverAppInfo.onlineValues.values()){
							logger.info("save online value:{} {}", val.key, val.value);
							saveValue("DR_OL_FIX_"+val.key, val.value);
						}
					}
				} catch (Exception e) {
					logger.warn("serverApp Exception",e);
				}
				logger.debug("serverApp data:{}",serverAppInfo);
			}
		}
	};

	/**
	 * Null means setLandscape was never called; isLandscape then falls back to the
	 * fendedex_landscape string.
	 */
	private static Boolean landscape=null;
	/**
	 * Store-side product details keyed by productId, filled by addStoreProducts and merged over
	 * the server products in loadProductJson.
	 */
	private static Map<String, StoreProduct> products = new TreeMap<>();
	/**
	 * Each flag is set true by its poll loop once the loop starts; initial() starts a new poller
	 * only while the flag is false.
	 */
	private static boolean googleCheckRunning=false;
	private static boolean quickSdkCheckRunning=false;
	private static boolean ipaynowEnabled = false;
	private static boolean connectOpsInitialized=false;
	/**
	 * Makes sure the more-apps download in initial() starts only once per process.
	 */
	private static AtomicBoolean moreAppLoading = new AtomicBoolean(false);
	private static boolean chartboostStarted = false;
	private static ChartboostDelegate chartboostDelegate = null;
	public static final Locale SIMPLIFIED_CHINESE = Locale.SIMPLIFIED_CHINESE;
	public static final Locale TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE;
	public static final Locale ENGLISH = Locale.ENGLISH;
	private static ProgressDialog payDialog=null;
	/**
	 * Set by startPay. It is cleared by the charge wrapper from initChargeCallback or by the
	 * 10-second timer in startPay. While true, startPay returns at once and onResume skips its
	 * Google services recheck.
	 */
	private static boolean paying = false;
	private static boolean loginInProgress = false;
	private static FacebookCalls facebookCalls=null;

	/**
	 * startLogin overwrites all three flags on each call; amazonLoginEnabled takes its
	 * googleAndFacebookLoginEnabled argument.
	 */
	protected static boolean googleLoginEnabled=true;

	protected static boolean guestLoginEnabled=true;

	protected static boolean amazonLoginEnabled=true;

	/**
	 * MD5 hashes of purchase data already reported in this process. Together with the
	 * GP_CB_SENDED_<hash> pref, it lets onGooglePurchase report each purchase once, even across
	 * restarts.
	 */
	private static final Set<String> sendedPurchaseToken = new TreeSet<String>();
	/**
	 * Banner views keyed by placement or unit id. The show, hide and isHad methods look them up,
	 * and onDestroy destroys and clears them all.
	 */
	private static Map<String,AdView> fbBanners= new TreeMap<>();
	private static Map<String,com.google.android.gms.ads.AdView> admobBanners= new TreeMap<>();
	/**
	 * The connection op chosen by the last start*Connect call. isAppConnected, isConnectHost,
	 * writeDataToConnect and disAppConnect all act through it.
	 */
	private static ConnectOp activeConnectOp=null;
	/**
	 * Built once in initial(). Each one stays null if its constructor throws, and the matching
	 * start*Connect then fails its callback.
	 */
	private static ConnectOp bluetoothConnectOp=null;
	private static ConnectOp googleConnectOp=null;
	private static ConnectOp nearbyConnectOp=null;

	/**
	 * Every member is static, so no instance is needed; the protected constructor still allows
	 * subclasses.
	 */
	protected AppUtils() {
	}

	/**
	 * Hands the Graph profile to a FacebookLoginTask on the shared executor, so the caller returns
	 * at once.
	 */
	static void bindFacebook(boolean connect, JSONObject fbProfile) {
		executor.execute(new FacebookLoginTask(fbProfile, connect));
	}

	/**
	 * Fetches the current user's Graph profile. A profile is passed to bindFacebook with connect
	 * false; a null result reports false to facebookConnectCallback if one is set.
	 */
	private static void connectFacebookSocial() {
		logger.info("facebook do connectionSocial:{}", false);
		facebookCalls.loadMe(new GraphRequest.GraphJSONObjectCallback() {

			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// Read once into a local so the null check and the call use the same callback.
				ArgCallback<Boolean> callback = facebookConnectCallback;
				if(object!=null){
					bindFacebook(false, object);
				}else if(callback!=null){
					callback.callback(false);
				}
			}
		});
	}

	/**
	 * Runs about once a second from the Google poller that initial() starts. It copies the pending
	 * purchase map from GOOGLE_PAY_RESULT under prefsLock, then sends each entry outside the lock.
	 * An entry is removed and marked done when the server answers code 1000, or answers another
	 * code with data.clearData true. A null reply or any other code leaves the entry for the next
	 * round.
	 */
	private static void googleCheckResults() {
		TreeMap<String, String> results = new TreeMap<String, String>();
		synchronized (prefsLock) {
			String resultsStr = getPref("GOOGLE_PAY_RESULT", null);
			if (resultsStr == null) {
				logger.debug("doGoogle play result:null");
			} else {
				logger.info("doGoogle play result:{}", resultsStr);
			}
			if (resultsStr != null) {
				// A TypeToken keeps the generic TreeMap<String,String> type that Gson needs to
				// rebuild the saved map.
				Type type = new TypeToken<TreeMap<String, String>>() {
				}.getType();
				results = new Gson().fromJson(resultsStr, type);
			}
		}
		logger.debug("doGoogle for array:{}", results.size());
		for (Map.Entry<String, String> entry : results.entrySet()) {
			// An entry already marked done (its key hash saved by removeGooglePayResult) is only
			// removed from the map, never sent again.
			if (isGooglePayDone(entry.getKey())) {
				removeGooglePayResult(entry.getKey());
				logger.debug("doGoogle has done result..........");
				continue;
			}
			logger.debug("doGoogle result new thread");
			String key = entry.getKey();
			String value = entry.getValue();
			logger.debug("doGoogle result start thread");
			if (isGooglePayDone(key)) {
				logger.info("doGoogle not to do");
				break;
			}
			logger.debug("doGoogle start http");
			int retries = 3;
			JsonObject jsonObject = null;
			// retries-- > 0 allows three attempts: the test passes at 3, 2 and 1 and fails at 0.
			// Any non-null reply stops the retries, whatever its code.
			while (retries-- > 0) {
				jsonObject = ApiClient.sendGooglePayResult(key, value);
				if (jsonObject != null) {
					break;
				}
			}
			logger.debug("doGoogle send google pay result:{}", jsonObject);
			if (jsonObject != null && jsonObject.has("code")) {
				if (jsonObject.get("code").getAsInt() == 1000) {
					logger.info("doGoogle send google pay result end 1");
					removeGooglePayResult(key);
				} else {
					// A malformed data object is logged and the entry stays queued for the next
					// round.
					try {
						if (jsonObject.has("data")) {
							logger.info("doGoogle send google pay result end 2");
							JsonObject data = jsonObject.getAsJsonObject("data");
							if (data.has("clearData") && data.get("clearData").getAsBoolean()) {
								removeGooglePayResult(key);
							}
						}
					} catch (Exception e) {
						logger.warn("Exception", e);
					}
				}
				logger.info("doGoogle send google pay result end 3");
			}
		}
	}

	/**
	 * Fetches the profile after a Facebook login. A null profile fails the login at once;
	 * otherwise postFacebookLogin passes its fields on.
	 */
	private static void loadFacebookMe() {
		facebookCalls.loadMe(new GraphRequest.GraphJSONObjectCallback() {

			@Override
			public void onCompleted(JSONObject me, GraphResponse response) {
				if (me == null) {
					loginCallback.callback(false, null);
				} else {
					postFacebookLogin(true, me);
				}
			}
		});
	}

	/**
	 * Copies every top-level profile key into a Bundle as text; optString turns nested objects
	 * into their JSON text. loginCallback then runs on an executor thread, not the UI thread.
	 */
	private static void postFacebookLogin(final boolean login, final JSONObject me) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				Iterator<String> keys = me.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					bundle.putString(key, me.optString(key));
				}
				loginCallback.callback(login, bundle);
			}
		});
	}

	/**
	 * Starts a new thread only while serverAppInfo is null. Repeated calls before the reply each
	 * start another thread, and the loader's second null check keeps the first result.
	 */
	private static void loadServerApp() {
		logger.debug("serverApp load:{}", serverAppInfo);
		if (serverAppInfo == null) {
			new Thread(serverAppLoader).start();
		}
	}

	/**
	 * Handles three states. With no client yet, it starts GameCircle, and onServiceReady calls
	 * back in here. With a signed-in player, it requests the local player and the reply goes to
	 * playerResponseCallback. Otherwise it opens the sign-in page.
	 */
	private static void amazonSignIn() {
		if (amazonGamesClient == null) {
			try {
				EnumSet<AmazonGamesFeature> features = EnumSet.of(AmazonGamesFeature.Achievements,
						AmazonGamesFeature.Leaderboards, AmazonGamesFeature.Whispersync);
				AmazonGamesClient.initialize(sdkActivity, amazonGamesCallback, features);
			} catch (Throwable e) {
				logger.warn("Excpetion", e);
			}
		} else if (amazonGamesClient.getPlayerClient().isSignedIn()) {
			amazonGamesClient.getPlayerClient().getLocalPlayer().setCallback(playerResponseCallback);
		} else {
			amazonGamesClient.showSignInPage();
		}
	}

	/**
	 * Returns appKey, else the fendedex_appkey string. Only when reading that string throws does
	 * it fall back to the saved FENDEDEX_APPKEY pref and cache it; a value read from resources is
	 * not cached.
	 */
	protected static String getAppKey() {
		String key;
		if (appKey != null) {
			key = appKey;
		} else {
			try {
				key = sdkActivity.getString(R.string.fendedex_appkey);
			} catch (Exception exception) {
				logger.warn("Exception", exception);
				key = getPref("FENDEDEX_APPKEY", null);
				appKey = key;
			}
		}
		return key;
	}

	/**
	 * Maps a server code key to a localized message through a string named CODE_<key>; for
	 * example, "FAIL" reads CODE_FAIL. When no such string exists (id 0) or the lookup throws, the
	 * key itself is returned.
	 */
	protected static String findString(String codeKey){
		logger.info("findString key:{}", codeKey);
		try {
			int id = appContext.getResources().getIdentifier("CODE_" + codeKey, "string", appContext.getPackageName());
			if (id>0){
				String s = appContext.getResources().getString(id);
				if (s!=null){
					codeKey=s;
				}
			}

		}catch (Exception e){
			logger.warn("Exception",e);
		}
		return codeKey;
	}

	/**
	 * Formats bytes as two-digit lowercase hex pairs joined by colons; for example, bytes 0x0A and
	 * 0xFF give "0a:ff". Null or empty input gives null.
	 */
	private static String formatHexDigest(byte[] rawDigest) {
		StringBuilder hexDigest = new StringBuilder();
		if (rawDigest != null && rawDigest.length > 0) {
			for (int i = 0; i < rawDigest.length; i++) {
				if (hexDigest.length() > 0) {
					hexDigest.append(":");
				}
				String hex = Integer
						.toHexString((rawDigest[i] & 0xff));
				// The ternary yields the int 0 or an empty string, so a single hex digit such as
				// "a" is padded to "0a".
				hexDigest.append(hex.length() < 2 ? 0 : "").append(hex);
			}
			return hexDigest.toString();
		} else {
			return null;
		}
	}

	/**
	 * Zips files chosen by the whitelist from the app data directory (the parent of getFilesDir)
	 * and returns the archive as Base64. The default preferences file <package>_preferences.xml is
	 * always added, and the list is sorted before ZipUtil.collectFiles matches against it. A zip
	 * failure is logged, and whatever bytes were written are still encoded.
	 */
	private static String buildPrefsArchive(String ... whitelist){
		if (whitelist == null) {
			// A null varargs array leaves only the preferences file in the whitelist; otherwise
			// the array is copied with one extra slot, so the caller's array is not changed.
			whitelist = new String[1];
		} else {
			whitelist = Arrays.copyOf(whitelist, whitelist.length + 1);
		}
		whitelist[whitelist.length - 1] = appContext.getPackageName()
				+ "_preferences.xml";
		Arrays.sort(whitelist);
		logger.info("file dir:{}", appContext.getFilesDir());
		TreeMap<String, File> fileMap = new TreeMap<String, File>();
		for (File f : appContext.getFilesDir().getParentFile().listFiles()) {
			if (f.isDirectory()) {
				logger.info("files:{}", Arrays.toString(f.list()));
			} else {
				logger.info("file data:{}", f);
			}

			ZipUtil.collectFiles("", f, fileMap, whitelist);

		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipUtil.zip(fileMap, out);
		} catch (IOException e) {
			logger.warn("Exception",e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				logger.warn("Exception",e);
			}
		}
		byte[] bytes = out.toByteArray();
		logger.info("fileSize:{}",bytes.length);
		return Base64Util.encode(bytes);
	}

	/**
	 * Null callbacks are ignored; a non-null one replaces any listener already stored under the
	 * same code.
	 */
	protected static void setActivityCallback(int requestCode, ActivityCallback callback) {
		if (callback != null) {
			activityCallbacks.put(requestCode, callback);
		}
	}

	/**
	 * Sets googleServiceAvailable only on SUCCESS and never clears it. For a user-resolvable error
	 * it shows Google's resolution dialog, which cannot be cancelled by touch or back. The
	 * dialog's cancel listener toasts the status code.
	 */
	private static void checkGoogleServices(final Activity activity) {
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		final int status = api.isGooglePlayServicesAvailable(activity);
		if (status == ConnectionResult.SUCCESS) {
			googleServiceAvailable = true;
		} else {
			logger.warn("google service error:{}", status);
			if (api.isUserResolvableError(status)) {
				Dialog d = api.getErrorDialog(activity, status, 0,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								Toast.makeText(
										activity,
										"google service error:"
												+ status, Toast.LENGTH_LONG)
										.show();
							}
						});
				if (d != null) {
					d.setCanceledOnTouchOutside(false);
					d.setCancelable(false);
					d.show();
				}
			}
		}
	}

	/**
	 * Reads the advertising id and Android id on the calling thread. Google's advertising id call
	 * refuses to run on the main thread, and that error is caught and leaves the id null. On the
	 * executor it asks the server for free-reward objects. The callback gets the reply JSON, or
	 * {"code":9999} when both ids are empty or no reply came. Nothing runs when callback is null.
	 */
	protected static void sendDeviceInfo(final Activity activity,final ArgCallback<String> callback){
		String settingsAndroidId = null;
		String advertisingId;
		try {
			advertisingId =AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		} catch (Throwable e) {
			logger.warn("Exception",e);
			advertisingId = null;
		}
		try {
			settingsAndroidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			logger.warn("Exception",e);
		}
		if(callback!=null){
			final String aaid=advertisingId;
			final String androidId=settingsAndroidId;
			executor.execute(new Runnable() {

				@Override
				public void run() {
					JsonObject defaultResult=new JsonObject();
					defaultResult.addProperty("code", 9999);
					if(!ActivityCallback.isNotEmpty(aaid)&&!ActivityCallback.isNotEmpty(androidId)){
						callback.callback(defaultResult.toString());
						return;
					}
					JsonObject result=ApiClient.queryFreeRewardObjs(aaid, androidId);
					if(result==null){
						callback.callback(defaultResult.toString());
					}else{
						callback.callback(result.toString());
					}
				}
			});
		}
	}

	/**
	 * Runs the action at once when the Google API client is connected, otherwise after a
	 * successful connect, on whatever thread the connect callback uses. A failed connect drops the
	 * action, and with no googleCalls nothing happens at all.
	 */
	private static void runWhenGoogleConnected(final Activity activity,
			final Runnable action) {

		if (googleCalls != null) {
			if (googleCalls.getApiClient().isConnected()) {
				action.run();
			} else {
				googleCalls.connect(activity,
						new ArgCallback<Boolean>() {

					@Override
					public void callback(Boolean t) {
						if(t!=null&&t){
							action.run();
						}
					}
				});
			}
		}
	}

	/**
	 * Decodes Base64, decrypts with DesCipher.defaultKey and parses the JSON. It reads the product
	 * id and payload under the key names held by the otherpay_param_* strings, then starts a
	 * normal payment. A missing field makes get return null and the call throw.
	 */
	protected static void startPayEncrypted(Activity activity, String base64Str)throws Exception {
		Gson gson = new Gson();
		byte[] text = DesCipher.decrypt(Base64Util.decode(base64Str), DesCipher.defaultKey);
		JsonObject params = gson.fromJson(new String(text),
				JsonObject.class);
		final String productId=params.get(activity.getString(R.string.otherpay_param_product)).getAsString();
		final String payload=params.get(activity.getString(R.string.otherpay_param_payload)).getAsString();
		startPay(activity, productId, payload);
	}

	/**
	 * Uses the same decoding as startPayEncrypted, but the fields configure the SDK. They set the
	 * debug flag, with SignChecker.checkSign set to its opposite, then app id and key, server app
	 * info and orientation. initial() runs with the chosen language, and the unid is saved last.
	 */
	protected static void initialEncrypted(Activity activity, String base64Str, boolean isLandscape) throws Exception {
		JsonObject params = new Gson().fromJson(
				new String(DesCipher.decrypt(Base64Util.decode(base64Str), DesCipher.defaultKey)), JsonObject.class);
		setDebugable(params.get(activity.getString(R.string.otherpay_param_debug)).getAsBoolean());
		SignChecker.checkSign = !isDebugable();
		logger.info("paybox debugable:{}", debugable);
		appId = params.get(activity.getString(R.string.otherpay_param_appid)).getAsString();
		appKey = params.get(activity.getString(R.string.otherpay_param_appkey)).getAsString();
		serverAppInfo = ServerAppInfo.fromJson(params.getAsJsonObject(activity.getString(R.string.otherpay_param_jsonAppInfo)));
		setLandscape(isLandscape);
		// lang 1, 2 and 3 select English, Simplified Chinese and Traditional Chinese. Any other
		// value leaves the locale null, which keeps whatever APP_LANG was saved before.
		int lang = params.get(activity.getString(R.string.otherpay_param_lang)).getAsInt();
		Locale locale = null;
		switch (lang) {
			case 1:
				locale = ENGLISH;
				break;
			case 2:
				locale = SIMPLIFIED_CHINESE;
				break;
			case 3:
				locale = TRADITIONAL_CHINESE;
				break;
			default:
				break;
		}
		initial(activity, locale);
		saveUnid(params.get(activity.getString(R.string.otherpay_param_unid)).getAsString());
	}

	/**
	 * Downloads the cloud-save archive for this unid and device and unpacks it over the app data
	 * directory, with a loading dialog shown. backup is passed through to the server call:
	 * fetchStore passes true, reloadStore false. The dialog close, the callback with the raw reply
	 * JSON (or null) and the toast all run on the UI thread.
	 */
	private static void loadStore(final Activity activity, final boolean backup,final ResultCallback<String> callback) {
		final ProgressDialog dialog = new LoadingDialog(
				activity);
		dialog.show();

		executor.execute(new Runnable() {

			@Override
			public void run() {
				final JsonObject jsonObject = ApiClient.loadStore(getUnid(),
						deviceUid(), backup);

				String s = findString("SUCCESS");
				boolean r = true;

				// Any reply that is not code 1000 is a failure. The toast then shows the localized
				// codeValue when present, else the FAIL message.
				if (jsonObject != null
						&& jsonObject.get("code").getAsInt() == 1000) {
					ByteArrayInputStream byteArrayInputStream = null;
					try {
						byte[] bytes = Base64Util.decode(jsonObject.get("data")
								.getAsString());
						File baseDir = appContext.getFilesDir().getParentFile();
						// Checked before unzipping, so nothing is written when any entry would
						// land outside baseDir.
						if (!archiveEntriesInside(baseDir, bytes)) {
							logger.warn("store archive entry outside data dir");
							s = findString("FAIL");
							r = false;
						} else {
							byteArrayInputStream = new ByteArrayInputStream(
									bytes);
							ZipUtil.unzip(
									baseDir,
									byteArrayInputStream);
						}
					} catch (StoreDataException e) {
						logger.warn("Exception", e);
						s = findString("FAIL");
						r = false;
					} finally {
						if(byteArrayInputStream!=null){
							try {
								byteArrayInputStream.close();
							} catch (IOException e) {
								logger.warn("Exception",e);
							}
						}
					}
				} else {
					if (jsonObject != null
							&& jsonObject.has("codeValue")) {
						s = findString(jsonObject.get("codeValue")
								.getAsString());
					} else {
						s = findString("FAIL");
					}
					r = false;
				}

				final boolean result = r;
				final String msg = s;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						dialog.cancel();
						callback.onResult(result, jsonObject == null ? null : jsonObject.toString());
						Toast.makeText(activity, msg, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		});
	}

	/**
	 * Resolves every entry against baseDir with getCanonicalPath, which removes "." and ".."
	 * segments before comparing. An entry passes when it resolves to baseDir itself or below it.
	 * With baseDir /d/p, for example, "files/a" becomes /d/p/files/a and passes, while "../x"
	 * becomes /d/x and fails. A read error counts as failure.
	 */
	private static boolean archiveEntriesInside(File baseDir, byte[] archive) {
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(archive));
		try {
			String basePath = baseDir.getCanonicalPath();
			// The trailing separator stops a sibling directory such as /d/p2 from matching the
			// prefix of /d/p.
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				String path = new File(baseDir, entry.getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			logger.warn("Exception", e);
			return false;
		} finally {
			try {
				zin.close();
			} catch (IOException e) {
				logger.warn("Exception", e);
			}
		}
	}

	/**
	 * Reports one payment outcome, synchronized on the class together with the other static
	 * synchronized methods. An existing Google billing helper is disposed and rebuilt first; a
	 * BillingSetupException clears it and toasts the message with its code. The activity is
	 * finished afterwards only when neither the Google nor the Amazon billing helper exists.
	 */
	protected static synchronized void onPayResult(Activity activity, boolean success, String productId,
			String orderId, String ext) {
		if (googlePayCalls != null) {
			try {
				googlePayCalls.dispose();
				googlePayCalls = new GooglePayCalls(activity);
			} catch (BillingSetupException exception) {
				googlePayCalls = null;
				logger.warn("Exception", exception);
				showToast(exception.result.message + "(" + exception.result.code + ")");
			}
		}
		if (chargeCallback != null) {
			if (success) {
				// On success with a product known to the server, it logs a USD purchase at the
				// product's price to Facebook app events and sends a purchase event to AppsFlyer
				// with the price formatted as "0.00"; for example, 4.5 becomes "4.50".
				try {
					ServerProduct product = serverAppInfo.products.get(productId);
					if (product != null) {
						AppEventsLogger.newLogger(sdkActivity.getApplicationContext())
								.logPurchase(BigDecimal.valueOf(product.price), Currency.getInstance("USD"));
						String trackedId = product.productId;
						try {
							ServerProduct tracked = serverAppInfo.products.get(trackedId);
							DecimalFormat format = new DecimalFormat("0.00");
							AppsFlyerLib.sendTrackingWithEvent(appContext, "purchase", format.format(tracked.price));
						} catch (Exception e) {
							logger.warn("Exception", e);
						}
					}
				} catch (Error e) {
					logger.warn("Exception", e);
				}
			}
			logger.info("dogoogle refChargeCallback.callback:{} {} {}", orderId, productId, success);
			chargeCallback.onResult(success, productId, orderId, ext);
		} else {
			showToast("charge callback is null");
			logger.error("ChargeCallback is NULL");
		}
		if (googlePayCalls == null && amazonPayCalls == null && activity != null) {
			activity.finish();
		}
	}

	protected static void setAppContext(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Writes synchronously with commit while holding prefsLock. A null context, key or value
	 * writes nothing, so saveValue(key, null) leaves an existing entry in place; removeString is
	 * the way to delete one.
	 */
	protected static void putValue(Context context, String key, String value) {
		if (context != null) {
			synchronized (prefsLock) {
				if (key != null && value != null) {
					logger.info("save key:{}", key);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putString(key, value);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Always asks for email, public_profile and user_friends, plus any extra permissions given. A
	 * current, unexpired token that already grants every one of them reports true at once.
	 * Otherwise a Facebook login for the whole list runs and reports true on success, false on
	 * cancel or error.
	 */
	private static void checkFacebookPermissions(final ArgCallback<Boolean> callback,String ... permissions){
		final List<String> permissionsList=new ArrayList<>();
		permissionsList.add("email");
		permissionsList.add("public_profile");
		permissionsList.add("user_friends");
		for (String permission:permissions){
			permissionsList.add(permission);
		}
		final AccessToken accessToken= AccessToken.getCurrentAccessToken();
		boolean loginedWeb=accessToken!=null&&!accessToken.isExpired();
		if(loginedWeb){
			for (String permission:permissionsList){
				loginedWeb=accessToken.getPermissions().contains(permission);
				if(!loginedWeb){
					break;
				}
			}
		}
		if(!loginedWeb) {
			facebookCalls.login(sdkActivity, permissionsList, new FacebookCalls.LoginCallback() {
				@Override
				public void onCancel() {
					callback.callback(false);
				}

				@Override
				public void onError(FacebookException exception) {
					logger.warn("Exception", exception);
					callback.callback(false);
				}

				@Override
				public void onSuccess(Object result) {
					callback.callback(true);
				}
			});
		}else{
			callback.callback(true);
		}

	}

	/**
	 * Replaces the wrapper built by initChargeCallback, so results given to this callback skip
	 * that wrapper's signature check and pay-dialog cleanup.
	 */
	protected static void setChargeCallback(PayResultCallback callback) {
		chargeCallback = callback;
	}

	/**
	 * Appends the operation to the key_achievement JSON array in prefs; removeAchievement later
	 * drops it by log_id.
	 */
	private static void saveAchievement(JsonObject operate) {
		JsonArray jsonArray = getAchievements();
		jsonArray.add(operate);
		saveValue("key_achievement", jsonArray.toString());
	}

	/**
	 * Runs on the executor. Any cached reply for this exact query is first passed to
	 * cacheCallback. The server is then asked, and a code-1000 data object is cached under the
	 * same key. remoteCallback always runs last, getting the new status, the cached one when the
	 * request failed, or null when there was neither.
	 */
	private static void queryLBoard(
			final String boardid,final int compare,final int area,final int scope,final Map<Integer, List<String>> friendMap,final QueryLBoardInf callback) {
		logger.info("friend data:{}", friendMap);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				LBoardStatus status = null;
				logger.debug("loadLBoardStatus start");
				try {
					Gson gson=new Gson();
					// The key joins app id, board, compare, area, scope and unid. App 12, board
					// b1, compare 0, world area 1, scope 0 and unid 345, for example, give
					// QUERY_LOBARD_12_b1_0_1_0_345.
					StringBuffer keybuff=new StringBuffer("QUERY_LOBARD_");
					keybuff.append(AppUtils.getAppId()).append("_").append(boardid).append("_").append(compare).append("_")
							.append(area).append("_").append(scope).append("_").append(AppUtils.getUnid());
					String key = keybuff.toString();
					String cached = getPref(key, null);
					if(ActivityCallback.isNotEmpty(cached)){
						status = LBoardStatus.toLBoardStatus(cached);
						if (status != null) {
							logger.info("lboard req-resp cache:{}->{}",
									status.getOtherValues() == null ? "NULL" : status
											.getOtherValues().size(),
									status.getMyValue());
							callback.cacheCallback(status);
						}
					}
					logger.info("friend_status friend data:{}",friendMap);
					JsonObject jsonObject = ApiClient.queryLBoard(boardid,getUnid(), compare, area, scope, gson.toJson(friendMap));
					if (jsonObject != null && jsonObject.has("code")
							&& jsonObject.getAsJsonPrimitive("code").getAsInt() == 1000) {
						JsonObject data = jsonObject.getAsJsonObject("data");
						if (data != null) {
							saveValue(key, data.toString());
							status = LBoardStatus.toLBoardStatus(data);
							logger.info("lboard req-resp:{}->{}",status.getOtherValues() == null ? "NULL" : status
									.getOtherValues().size(),status.getMyValue());
						}

					}
				} catch (Exception e) {
					logger.warn("Exception",e);
				}
				logger.debug("loadLBoardStatus query.remoteCallback(status)");
				callback.remoteCallback(status);
			}
		});
	}

	/**
	 * Values set here take precedence over the resources in getAppId and getAppKey; initial()
	 * keeps them when both are non-empty.
	 */
	protected static void setAppIdAndKey(String appid,String appkey){
		appId=appid;
		appKey=appkey;
	}

	/**
	 * Reports a Google purchase at most once. The MD5 of purchaseData is checked against the
	 * in-memory set and the GP_CB_SENDED_<hash> pref, and recorded in both before anything else. A
	 * failed verification is therefore not repeated for the same purchase data.
	 */
	protected static synchronized void onGooglePurchase(String productId, String purchaseData, String signature) {
		String payload = null;
		synchronized (sendedPurchaseToken) {
			String purchaseHash = HashUtil.md5(purchaseData.getBytes());
			if (!sendedPurchaseToken.contains(purchaseHash)
					&& !"true".equalsIgnoreCase(getPref("GP_CB_SENDED_" + purchaseHash, null))) {
				sendedPurchaseToken.add(purchaseHash);
				saveValue("GP_CB_SENDED_" + purchaseHash, "true");
				logger.info("dogoogle purchasebackEnd start:{}", productId);
				String failedProductId;
				// With a server Google key, PurchaseVerifier checks the signature. The payload
				// saved as GP_ORDER_LOG_<orderId> then goes to onPayResult in its orderId slot. A
				// missing key or a failed check reports failure instead.
				if (getServerAppInfo() != null && ActivityCallback.isNotEmpty(getServerAppInfo().googleKey)) {
					try {
						Purchase purchase = PurchaseVerifier.verify(getServerAppInfo().googleKey, purchaseData, signature);
						productId = purchase.getProductId();
						payload = getPref("GP_ORDER_LOG_" + purchase.getOrderId(), null);
						logger.info("dogoogle purchasebackEnd 1 end:{}", productId);
						if (payload == null) {
							Toast.makeText(sdkActivity, "google pay_load is null", Toast.LENGTH_LONG).show();
						}
						onPayResult(sdkActivity, true, purchase.getProductId(), payload, null);
						return;
					} catch (GooglePayException exception) {
						Toast.makeText(sdkActivity, "GooglePayException", Toast.LENGTH_LONG).show();
						logger.warn("Exception", exception);
						failedProductId = productId;
					}
				} else {
					Toast.makeText(sdkActivity, "google key is null", Toast.LENGTH_LONG).show();
					logger.warn("gooogle key is null");
					failedProductId = productId;
				}
				onPayResult(sdkActivity, false, failedProductId == null ? "" : failedProductId, payload, null);
			}
		}
	}

	/**
	 * On the executor, appends the throwable with a yyyy-MM-dd-HH-mm-ss timestamp to
	 * FENDEDEX_EXCEPTION_ARRAY, then sends the whole array as one event. The pref is removed only
	 * after the server confirms. initial() calls this with null to resend entries saved earlier.
	 */
	protected static void logException(final Throwable reporter) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String saved = getPref("FENDEDEX_EXCEPTION_ARRAY",
						new JsonArray().toString());
				JsonArray exceptions = new Gson().fromJson(saved, JsonArray.class);
				if (reporter!=null){
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd-HH-mm-ss");
					JsonObject excp = new JsonObject();
					excp.addProperty("time",
							dateFormat.format(new Date()));
					excp.addProperty("exception",
							reporter.toString());
					exceptions.add(excp);
					saveValue("FENDEDEX_EXCEPTION_ARRAY",
							exceptions.toString());
				}
				if (exceptions.size() > 0) {
					logEvent("FENDEDEX_EXCEPTION_ARRAY", exceptions.toString(),
							new ArgCallback<EventData>() {

								@Override
								public void callback(EventData t) {
									if (t != null && t.isSuccess()) {
										removeString("FENDEDEX_EXCEPTION_ARRAY");
									}
								}
							});
				}
			}
		});

	}

	/**
	 * A later product with the same productId replaces the earlier one; a null collection is
	 * ignored.
	 */
	protected static void addStoreProducts(Collection<StoreProduct> collection) {
		if (collection != null) {
			for (StoreProduct product : collection) {
				products.put(product.productId, product);
			}
		}
	}

	protected static boolean hasActivityCallback(int requestCode) {
		return activityCallbacks.containsKey(requestCode);
	}

	/**
	 * Queues the operation under a fresh log_id before contacting Google, so the record stays
	 * saved even if the connection fails. The same log_id is passed on to GoogleCalls.
	 */
	public static void achievements_increment(Activity activity, final String achievementId, final int steps) {
		final String logId = UUID.randomUUID().toString();
		JsonObject operate = new JsonObject();
		operate.addProperty("log_id", logId);
		operate.addProperty("type", "increment");
		operate.addProperty("achievementId", achievementId);
		operate.addProperty("val", steps);
		saveAchievement(operate);
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.incrementAchievement(achievementId, steps, logId);
			}
		});
	}

	/**
	 * Queues a reveal under a fresh log_id, then reveals the achievement once Google is connected.
	 */
	public static void achievements_reveal(Activity activity, final String achievementId) {
		final String logId = UUID.randomUUID().toString();
		JsonObject operate = new JsonObject();
		operate.addProperty("log_id", logId);
		operate.addProperty("type", "reveal");
		operate.addProperty("achievementId", achievementId);
		saveAchievement(operate);
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.revealAchievement(achievementId, logId);
			}
		});
	}

	/**
	 * Queues a setSteps operation carrying the step count, then sets the steps once Google is
	 * connected.
	 */
	public static void achievements_setSteps(Activity activity, final String achievementId, final int steps) {
		final String logId = UUID.randomUUID().toString();
		JsonObject operate = new JsonObject();
		operate.addProperty("log_id", logId);
		operate.addProperty("type", "setSteps");
		operate.addProperty("achievementId", achievementId);
		operate.addProperty("val", steps);
		saveAchievement(operate);
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.setAchievementSteps(achievementId, steps, logId);
			}
		});
	}

	/**
	 * Shows the achievements screen with a callback that does nothing when the screen closes.
	 */
	public static void achievements_show(final Activity activity) {
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.showAchievements(activity, new VoidCallback() {
					@Override
					public void callback() {
					}
				});
			}
		});
	}

	public static void achievements_show(final Activity activity, final VoidCallback callback) {
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.showAchievements(activity, callback);
			}
		});
	}

	/**
	 * Queues an unlock under a fresh log_id, then unlocks the achievement once Google is
	 * connected.
	 */
	public static void achievements_unlock(Activity activity, final String achievementId) {
		final String logId = UUID.randomUUID().toString();
		JsonObject operate = new JsonObject();
		operate.addProperty("log_id", logId);
		operate.addProperty("type", "unlock");
		operate.addProperty("achievementId", achievementId);
		saveAchievement(operate);
		runWhenGoogleConnected(activity, new Runnable() {
			@Override
			public void run() {
				googleCalls.unlockAchievement(achievementId, logId);
			}
		});
	}

	/**
	 * Uses the standard AdSize.BANNER.
	 */
	public static void addAdmobBanner(Activity activity,String unitid, int gravity) {
		addAdmobBanner(activity, unitid, gravity, AdSize.BANNER);
	}

	/**
	 * Creates the banner hidden, starts loading its ad at once and adds it over the activity
	 * content at the given gravity; showAdmobBanner makes it visible. The view id is the unit id's
	 * hashCode.
	 */
	public static void addAdmobBanner(Activity activity,String unitid, int gravity, AdSize adSize) {
		if(logger.isInfoEnabled()){
			logger.info("addAdmobBanner(Activity, String, int, AdSize) - unitid={}, gravity={}, adSize={}",
					unitid, gravity, adSize);
		}

		com.google.android.gms.ads.AdView res = new com.google.android.gms.ads.AdView(activity);
		res.setAdSize(adSize);
		res.setAdUnitId(unitid);
		res.setId(unitid.hashCode());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = gravity;
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		if(debugable){
			adRequestBuilder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		}
		res.loadAd(adRequestBuilder.build());
		res.setVisibility(View.GONE);
		activity.addContentView(res, params);
		admobBanners.put(unitid, res);
	}

	/**
	 * Built with sdkActivity as its context but added to the given activity. The ad loads only
	 * when showFbBanner runs.
	 */
	public static void addFbBanner(Activity activity, String fbBannerID, com.facebook.ads.AdSize size, int gravity) {
		AdView res = new AdView(sdkActivity, fbBannerID, size);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = gravity;
		res.setVisibility(View.GONE);
		activity.addContentView(res, params);
		fbBanners.put(fbBannerID, res);
	}

	/**
	 * With no Google client the callback gets an empty JSON array right away; otherwise loading
	 * waits until Google connects.
	 */
	public static void ahievements_load(final Activity activity,final ArgCallback<String> callback) {
		if(googleCalls==null){
			callback.callback((new JsonArray()).toString());
		}else{
			runWhenGoogleConnected(activity, new Runnable() {

				@Override
				public void run() {
					googleCalls.loadAchievements(callback);
				}
			});
		}
	}

	/**
	 * A player saved from an earlier successful login under AMAZON_LOGIN is sent to the server
	 * again without GameCircle. Otherwise the callbacks are built once and amazonSignIn starts the
	 * chain: onServiceReady, then amazonSignIn again, then the signed-in listener or player
	 * request, then playerResponseCallback, then AmazonLoginTask. A saved value that fails to
	 * parse is logged and a fresh sign-in follows.
	 */
	public static synchronized void amazonLogin(Activity activity,LoginCallback callback){
		loginCallback=callback;
		String lastSave = getPref("AMAZON_LOGIN",null);
		if(lastSave!=null){
			try {
				JsonObject playerJson = new Gson().fromJson(lastSave, JsonObject.class);
				executor.execute(new AmazonLoginTask(playerJson));
				return ;
			} catch (Exception e) {
				logger.warn("Exception",e);
			}

		}
		if(signedInListener==null){
			signedInListener=new AGSignedInListener() {

				@Override
				public void onSignedInStateChange(boolean signedIn) {
					logger.info("onSignedInStateChange:{}",signedIn);
					if(signedIn){
						amazonGamesClient.getPlayerClient().getLocalPlayer()
						.setCallback(playerResponseCallback);
					}else{
						// Sign-out reports failure with an empty bundle on an executor thread.
						getExecutor().execute(new Runnable() {

							@Override
							public void run() {
								loginCallback.callback(false, new Bundle());
							}
						});
					}
				}
			};
		}
		if(playerResponseCallback==null){
			playerResponseCallback= new AGResponseCallback<RequestPlayerResponse>() {

				@Override
				public void onComplete(RequestPlayerResponse requestPlayerResponse) {
					logger.info("onComplete:{}",requestPlayerResponse);
					Player player = requestPlayerResponse.getPlayer();
					JsonObject playerJson=new JsonObject();
					playerJson.addProperty("playerId", player.getPlayerId());
					playerJson.addProperty("alias", player.getAlias());
					playerJson.addProperty("avatarUrl", player.getAvatarUrl());
					getExecutor().execute(new AmazonLoginTask(playerJson));
				}
			};
		}
		if(amazonGamesCallback==null){
			amazonGamesCallback = new AmazonGamesCallback() {

				@Override
				public void onServiceNotReady(AmazonGamesStatus status) {
					logger.warn("onServiceNotReady:{}",status);
				}

				@Override
				public void onServiceReady(AmazonGamesClient client) {
					amazonGamesClient=client;
					amazonGamesClient.getPlayerClient().setSignedInListener(signedInListener);
					amazonSignIn();
					logger.info("onServiceReady:{}",client);
					logger.debug("onServiceReady:{}",amazonGamesClient.getPlayerClient());
					logger.debug("onServiceReady:{}",amazonGamesClient.getPlayerClient().isSignedIn());
				}
			};
		}
		amazonSignIn();
	}

	/**
	 * Guest login whose result is only logged.
	 */
	public static void asynLogin(final Context context) {
		loginAsGuest(new LoginCallback() {

			@Override
			public void callback(boolean login, Bundle bundle) {
				logger.info("login status:{} bundle:{}", login,
						bundle);
			}
		});
	}

	/**
	 * With no unid yet, it logs in as a guest on a new thread and starts the payment on the UI
	 * thread after a successful login. A failed login ends there with no charge callback. With a
	 * unid the payment starts at once.
	 */
	public static void asynStartPay(final Activity activity,
			final String productId, final String payload) {
		if (getUnid() == null) {
			new Thread(){

				@Override
				public void run() {
					loginAsGuest(new LoginCallback() {

						@Override
						public void callback(boolean login, Bundle bundle) {
							if (login) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										startPay(activity, productId, payload);
									}
								});
							}
						}
					});
				}
			}.start();
		} else {
			startPay(activity, productId, payload);
		}
	}

	/**
	 * Same resolution order as getAppKey: appId, then the fendedex_appid string, then the saved
	 * FENDEDEX_APPID pref. Only the pref value is cached.
	 */
	protected static String getAppId() {
		String id;
		if (appId != null) {
			id = appId;
		} else {
			try {
				id = sdkActivity.getString(R.string.fendedex_appid);
			} catch (Exception exception) {
				logger.warn("Exception", exception);
				id = getPref("FENDEDEX_APPID", null);
				appId = id;
			}
		}
		return id;
	}

	/**
	 * Returns null, not def, when context or key is null; def applies only when the key is missing
	 * from prefs.
	 */
	protected static String getValue(Context context, String key, String def) {
		String value = null;
		if (context != null && key != null) {
			synchronized (prefsLock) {
				value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
				logger.debug("getvalue key:{}", key);
			}
		}
		return value;
	}

	/**
	 * Several failure paths pass a message in the productId slot of chargeCallback instead of a
	 * product id.
	 */
	private static void startPayFlow(final Activity activity,
			final String productId, final String payload) {
		if (getUnid() == null) {
			Toast.makeText(activity, "user must do login to pay",
					Toast.LENGTH_LONG).show();
			chargeCallback.onResult(false, "user must do login to pay", null,null);
		} else if(serverAppInfo==null){
			new Thread(){

				@Override
				public void run() {
					try {
						serverAppLoader.run();
						logger.debug("testing start 1");

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (serverAppInfo == null) {
									chargeCallback.onResult(false, productId, null, null);
								} else {
									AppUtils.startPayFlow(activity, productId, payload);
								}
							}
						});
						logger.debug("testing start 2");

					} catch (Exception e) {
						logger.warn("Excpetion", e);
					}
				}
			}.start();
		}else if(!serverAppInfo.products.containsKey(productId)){
			logger.warn("productId [{}] is not config!",productId);
			chargeCallback.onResult(false, "productId is not config!", null,null);
		}else{

			logger.warn("fendedex googlePayCalls status:{}", googlePayCalls);
			logger.warn("fendedex amazonPayCalls status:{}", amazonPayCalls);
			// An empty pay_type_def string falls back to pay_type_google. A matching helper that
			// is null, or a type matching none of the four, ends in the failure callback below.
			String payTypeKey=activity.getResources().getString(R.string.pay_type_def);
			if(!ActivityCallback.isNotEmpty(payTypeKey)){
				payTypeKey=activity.getResources().getString(R.string.pay_type_google);
			}

			if(activity.getResources().getString(R.string.pay_type_google).equalsIgnoreCase(payTypeKey)){
				if(googlePayCalls!=null){
					logger.warn("start to pay google");
					googlePayCalls.pay(activity,new PayRequest(productId, payload));
					return;
				}
			}else if(activity.getResources().getString(R.string.pay_type_amazon).equalsIgnoreCase(payTypeKey)){
				if(amazonPayCalls!=null){
					logger.warn("start to pay amazon");
					amazonPayCalls.pay(activity,new PayRequest(productId, payload));
					return;
				}
			}else if (activity.getResources().getString(R.string.pay_type_quicksdk).equalsIgnoreCase(payTypeKey)){
				if(quickSdkCalls!=null){
					quickSdkCalls.pay(activity,new PayRequest(productId, payload));
					return;
				}
			}else if (activity.getResources().getString(R.string.pay_type_ipaynow).equalsIgnoreCase(payTypeKey)) {
				// The chooser offers two items, which pay through Ipaynow with channel values "12"
				// and "13". Cancel reports failure with the payload in the orderId slot.
				new AlertDialog.Builder(sdkActivity).setTitle(R.string.fendedex_lable_pay_option)

						.setItems(R.array.fendedex_ipaynow_array, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										ipaynowCalls = new IpaynowPayCalls(activity);
										ipaynowCalls.pay(activity, new PayRequest(productId, payload), "12", debugable);
										break;
									case 1:
										ipaynowCalls = new IpaynowPayCalls(activity);
										ipaynowCalls.pay(activity, new PayRequest(productId, payload), "13", debugable);
										break;
									default:
										break;
								}
							}
						}).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getChargeCallback().onResult(false, productId, payload, null);
					}
				}).show();
				return;

			}
			logger.warn("start to pay fail payType not Exist:{}",payTypeKey);
			chargeCallback.onResult(false, "productId is not config!", null,null);
		}
	}

	/**
	 * Reuses the saved guest_login id, or else creates one with getGuestId, so the same id is sent
	 * each time. On code 1000 it saves the unid and location and passes every data field except
	 * pwd as text. Any other outcome reports false with a null bundle. The callback runs on an
	 * executor thread.
	 */
	private static  void loginAsGuest(final LoginCallback callback) {

		String loginId = getPref("guest_login", "");
		if ("".equals(loginId)) {
			loginId = getGuestId();
		}
		AppUtils.saveValue("guest_login", loginId);

		final String guestId=loginId;
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient.guestLogin(guestId);
				if (result == null || !result.has("code")) {
					logger.warn("network_fail");
					callback.callback(false, null);
				} else if (result.has("code")
						&& result.get("code").getAsInt() == 1000) {
					JsonObject json = result.get("data").getAsJsonObject();
					AppUtils.saveUnid(json.get("unid").getAsString());
					// A missing location saves nothing, so a location stored by an earlier login
					// stays in place.
					AppUtils.saveLocation(json.has("location")?json.get("location")
							.getAsString():null);
					Bundle bundle = new Bundle();
					for (Map.Entry<String, JsonElement> entry : json
							.entrySet()) {
						if (!entry.getKey().equalsIgnoreCase("pwd"))
							bundle.putString(entry.getKey(), entry
									.getValue().getAsString());
					}

					callback.callback(true, bundle);
				} else {
					if (!result.has("codeValue")) {
						logger.warn("unknown_fail");
						callback.callback(false, null);
					}else{
						logger.warn(result.get("codeValue").getAsString()
										+ "(" + result.get("code").getAsInt() + ")"
								);
						callback.callback(false, null);
					}
				}
			}
		});
	}

	/**
	 * The only method here that deletes a pref, since saveValue ignores null values.
	 */
	protected static void removeString(String key) {
		if (appContext != null) {
			synchronized (prefsLock) {
				logger.info("remove key:{}", key);
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(appContext).edit();
				editor.remove(key);
				editor.commit();
			}
		}

	}

	protected static void saveValue(String key, String value) {
		putValue(appContext, key, value);
	}

	/**
	 * Returns whether an ad-buy callback was registered to receive the result.
	 */
	protected static boolean notifyAdBuyResult(int result) {
		boolean notified;
		if (adBuyCallback != null) {
			adBuyCallback.buyResultCallback(result);
			notified = true;
		} else {
			logger.warn("Ads config not have callback...");
			notified = false;
		}
		return notified;
	}

	/**
	 * Chartboost counts as configured only when both its app id and app key strings are non-empty.
	 */
	private static boolean isChartboostConfigured(Context context) {
		String chartboostAppId = context.getResources().getString(R.string.chartboost_appid);
		String chartboostAppKey = context.getResources().getString(R.string.chartboost_appkey);
		return ActivityCallback.isNotEmpty(chartboostAppId) && ActivityCallback.isNotEmpty(chartboostAppKey);
	}

	/**
	 * A non-null context refreshes appContext; with no context now or before it returns English.
	 * The saved APP_LANG is matched case-insensitively against Locale.toString(), such as "zh_CN"
	 * for Simplified Chinese. Any other saved value gives English, and no saved value gives null,
	 * which leaves the system locale alone in initLang.
	 */
	private static Locale resolveLocale(Context context) {
		Locale locale = null;
		if (context != null) {
			appContext = context.getApplicationContext();
		} else if (appContext == null) {
			return ENGLISH;
		}
		String lang = getPref("APP_LANG", null);
		if (lang != null) {
			logger.debug("langsetting str:{}", lang);
			locale = SIMPLIFIED_CHINESE.toString().equalsIgnoreCase(lang) ? SIMPLIFIED_CHINESE
					: TRADITIONAL_CHINESE.toString().equalsIgnoreCase(lang) ? TRADITIONAL_CHINESE : ENGLISH;
		}
		return locale;
	}

	/**
	 * Also passes the id to AppsFlyer. String.valueOf sends the text "null" there for a null id,
	 * while saveValue skips the null.
	 */
	protected static void saveUnid(String val){
		try {
			AppsFlyerLib.setAppUserId(String.valueOf(val));
		} catch (Exception e) {
			logger.warn("Exception",e);
		}
		saveValue("fendedex_unid", val);
	}

	/**
	 * Adds or replaces one pending purchase in the GOOGLE_PAY_RESULT map, which googleCheckResults
	 * drains. The whole read-modify-write holds prefsLock.
	 */
	protected static void addGooglePayResult(String key, String value) {
		synchronized (prefsLock) {
			TreeMap<String, String> results = new TreeMap<String, String>();
			String resultsStr = getPref("GOOGLE_PAY_RESULT", null);
			if (ActivityCallback.isNotEmpty(resultsStr)) {
				Type type = new TypeToken<TreeMap<String, String>>() {
				}.getType();
				results = new Gson().fromJson(resultsStr, type);
			}
			results.put(key, value);
			saveValue("GOOGLE_PAY_RESULT",
					new Gson().toJson(results));
		}
	}

	/**
	 * Compares the colon-separated hex MD5 of the signing certificate with the decrypted
	 * SignChecker.encryptedSignature, ignoring case. No certificate hash gives false, and a
	 * decryption failure throws a RuntimeException.
	 */
	protected static boolean isSignatureValid() {
		String curMd5Sum = getSignatureMd5(appContext);
		if (ActivityCallback.isNotEmpty(curMd5Sum)) {
			try {
				return curMd5Sum
						.equalsIgnoreCase(new String(DesCipher.decrypt(
								SignChecker.encryptedSignature, DesCipher.defaultKey)));
			} catch (Exception e) {
				throw new RuntimeException();
			}
		}
		return false;
	}

	/**
	 * Hands over the Google API client once it is connected; nothing is called when the connection
	 * fails.
	 */
	public static void callGoogleApi(final ArgCallback<GoogleApiClient> callback) {
		runWhenGoogleConnected(sdkActivity,new Runnable() {

			@Override
			public void run() {
				callback.callback(googleCalls.getApiClient());
			}
		});
	}

	/**
	 * Reports the install once per install. It is skipped while INSTALL_SEND_STATUS is true, and
	 * the flag is set only on a code-1000 reply, so failures are retried on the next call. The
	 * sign is the MD5 of appId + time + appKey; app id "12", time 1000 and key "k", for example,
	 * hash the text "121000k".
	 */
	public static void callShareInstall(Context context,String aaid,String androidId,String installValue){
		appContext = context.getApplicationContext();
		if("true".equalsIgnoreCase(getPref("INSTALL_SEND_STATUS", "false"))){
			Log.i("RES", "INSTALL SENT");
		}else {
			Log.i("REC", "receiver rec success send doing:"+context.getPackageName()+" "+aaid+" "+installValue);
			long now=System.currentTimeMillis();
			String appId=context.getString(R.string.fendedex_appid);
			String appKey = context.getString(R.string.fendedex_appkey);
			JsonObject request=new JsonObject();
			request.addProperty("Build.MODE", android.os.Build.MODEL);
			request.addProperty("Build.VERSION.SDK_INT", android.os.Build.VERSION.SDK_INT);
			request.addProperty("Build.VERSION.RELEASE", android.os.Build.VERSION.RELEASE);
			try {
				request.addProperty("APP.VERSION", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e1) {
				logger.warn("Exception",e1);
			}
			if (ActivityCallback.isNotEmpty(aaid)){
				request.addProperty("aaid", aaid);
			}
			if (ActivityCallback.isNotEmpty(androidId)){
				request.addProperty("androidId", androidId);
			}
			if (ActivityCallback.isNotEmpty(installValue)) {
				request.addProperty("installVal", installValue);
				// Saved so serverAppLoader can pass the same install value again on a later run.
				saveValue("INSTALL_VALUE",installValue );
			}
			request.addProperty("pn", context.getPackageName());
			request.addProperty("time", now);
			request.addProperty("appid", appId);
			request.addProperty("sign", HashUtil.md5((appId+now+appKey).getBytes()));
			JsonObject jsonObject = ApiClient.sendInstall(request.toString());
			if(jsonObject!=null&&jsonObject.has("code")&&jsonObject.get("code").getAsInt()==1000){
				saveValue("INSTALL_SEND_STATUS", "true");
			}
		}
	}

	/**
	 * Reads the FREE_REWARD_OL_FLAG online value that serverAppLoader cached; it is false until
	 * the server has sent "true".
	 */
	public static boolean canShowFreeReward() {
		return "true".equalsIgnoreCase(getOnlineConfig("FREE_REWARD_OL_FLAG", "false"));
	}

	public static void changeServer(String url) {
		ApiClient.serverUrl = url;
	}

	/**
	 * Requests each manifest permission that is not granted and for which
	 * shouldShowRequestPermissionRationale is false. The answer arrives in
	 * onRequestPermissionsResult under permissionRequestCode. onCreate calls this only on Android
	 * M and later, where checkSelfPermission exists.
	 */
	public static void checkingPermissions(Activity activity) {

		try {
			String[] permissions = activity
					.getPackageManager()
					.getPackageInfo(
							activity.getApplication().getPackageName(),
							PackageManager.GET_PERMISSIONS).requestedPermissions;
			logger.info("PermissionInfo :{}", activity.getApplication().getPackageName());
			// The Throwable is logged only to record the calling stack.
			logger.info("PermissionInfo:{}" ,new Throwable());
			List<String> permissionsRequest=new ArrayList<>();
			for (String permission : permissions) {
				try {
					int grantedInt = activity.checkSelfPermission(permission);
					logger.info("PermissionInfo granted info:{} {}", permission, grantedInt);
					if (grantedInt!=PackageManager.PERMISSION_GRANTED&&!activity.shouldShowRequestPermissionRationale(permission)) {
						permissionsRequest.add(permission);
					}
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
			if(permissionsRequest.size()>0){
				logger.info("PermissionInfo:{}" ,permissionsRequest);
				activity.requestPermissions(permissionsRequest.toArray(new String[0]),permissionRequestCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.warn("Exception", e);
		}
	}

	/**
	 * Ensures the Facebook permissions first, then loads the profile and binds it. Refused
	 * permissions report false.
	 */
	public static void connectSocialFacebook(final Activity activity,final ArgCallback<Boolean> callback) {
		facebookConnectCallback=callback;
		checkFacebookPermissions(new ArgCallback<Boolean>() {

			@Override
			public void callback(Boolean t) {
				if(t){
					connectFacebookSocial();
				}else if(callback!=null){
					callback.callback(false);
				}
			}
		});
	}

	/**
	 * Hashes only the first signature of the package. It returns null for a missing context,
	 * package manager or package, or any certificate error.
	 */
	private static String getSignatureMd5(Context context) {
		if (context == null) {
			return null;
		}

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			return null;
		}

		String packageName = context.getPackageName();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		byte[] rawCertBuffer = packInfo.signatures[0].toByteArray();

		ByteArrayInputStream certStream = new ByteArrayInputStream(
				rawCertBuffer);
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory
					.getInstance("X509").generateCertificate(certStream);
			MessageDigest digest = MessageDigest.getInstance("md5");
			byte[] rawMd5Sum = digest.digest(cert.getEncoded());
			return formatHexDigest(rawMd5Sum);
		} catch (Exception e) {
			logger.warn("Exception", e);
		} finally {
			try {
				certStream.close();
			} catch (IOException e) {
				logger.warn("Exception", e);
			}
		}
		return null;
	}

	protected static String getPref(String key, String def) {
		return getValue(appContext, key, def);
	}

	protected static void saveLocation(String val){
		saveValue("fendedex_location", val);
	}

	protected static boolean isIconFlag() {
		return iconFlag;
	}

	/**
	 * The device id here is the same stable guest id that getGuestId creates.
	 */
	public static String deviceUid(){
		return getGuestId();
	}

	/**
	 * When the active op has no controller, this returns early and keeps activeConnectOp.
	 * Otherwise it disconnects and clears the field, even when disconnect throws.
	 */
	public static void disAppConnect() {
		if(activeConnectOp!=null){
			try {
				ConnectController controller = activeConnectOp.getController();
				if(controller==null){
					return ;
				}
				controller.disconnect();
				activeConnectOp=null;
			} catch (Exception e) {
				logger.warn("Exception",e);
			}
		}
		activeConnectOp=null;
	}

	/**
	 * Logs out of Facebook locally, asks the server to unlink on the executor, and then calls back
	 * whatever the reply was.
	 */
	public static void disconnectSocialFacebook(final VoidCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				LoginManager.getInstance().logOut();
				ApiClient.disconnectSocial(getUnid(),ThirdPartyType.FACEBOOK.getValue());
				callback.callback();
			}
		});
	}

	/**
	 * Sends a Facebook app invite whose link carries the user's encrypted ids (see buildAppLink);
	 * refused permissions or a null result report false.
	 */
	public static void doAppInvites(final Activity activity,final AppInviteRef ref) {
		checkFacebookPermissions(new ArgCallback<Boolean>() {

			@Override
			public void callback(Boolean t) {
				if (t) {
					String link = buildAppLink(ref.getAppLinkUrl());
					facebookCalls.appInvites(activity, link, ref.getPreviewImageUrl(), new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							ref.callback(object!=null);
						}
					});
				} else {
					ref.callback(false);
				}
			}
		});
	}

	/**
	 * Reports true only for a code-1000 reply whose data is a non-empty URL string, and then opens
	 * that URL with a VIEW intent on the UI thread. With neither device id, it reports false
	 * without a request.
	 */
	public static void doFreeRewardClick(final Activity activity,final String objId,final ArgCallback<Boolean> callback) {

		String advertisingId;
		try {
			advertisingId =AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		} catch (Throwable e) {
			logger.warn("Exception",e);
			advertisingId = null;
		}
		String settingsAndroidId;
		try {
			settingsAndroidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			logger.warn("Exception",e);
			settingsAndroidId = null;
		}

		final String aaid = advertisingId;
		final String androidId = settingsAndroidId;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(!ActivityCallback.isNotEmpty(aaid)&&!ActivityCallback.isNotEmpty(androidId)){
					callback.callback(false);
					return;
				}
				JsonObject result = ApiClient.freeRewardClick(objId, aaid, androidId);
				if(result!=null&&result.has("code")&&result.get("code").getAsInt()==1000&&result.has("data")){
					final String data=result.get("data").getAsString();
					if(!ActivityCallback.isNotEmpty(data)){
						callback.callback(false);
					}else{
						callback.callback(true);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
							}
						});
					}
				}else{
					callback.callback(false);
				}
			}
		});
	}

	/**
	 * Queries without an up object id.
	 */
	public static void doFreeRewardGet(String deviceId,ArgCallback<String> callback) {
		doFreeRewardGet(deviceId,null,callback);
	}

	/**
	 * Same id lookup and {"code":9999} fallback as sendDeviceInfo, for a reward query on the given
	 * device id and optional up object id.
	 */
	public static void doFreeRewardGet(final String deviceId,final String upObjId,final ArgCallback<String> uplink) {
		String advertisingId;
		try {
			advertisingId =AdvertisingIdClient.getAdvertisingIdInfo(sdkActivity).getId();
		} catch (Throwable e) {
			logger.warn("Exception",e);
			advertisingId = null;
		}
		String settingsAndroidId;
		try {
			settingsAndroidId = android.provider.Settings.Secure.getString(appContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			logger.warn("Exception",e);
			settingsAndroidId = null;
		}

		final String aaid = advertisingId;
		final String androidId = settingsAndroidId;
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject defaultResult=new JsonObject();
				defaultResult.addProperty("code", 9999);
				if(!ActivityCallback.isNotEmpty(aaid)&&!ActivityCallback.isNotEmpty(androidId)){
					uplink.callback(defaultResult.toString());
					return;
				}
				JsonObject result=ApiClient.freeRewardGet(deviceId, aaid, androidId, upObjId);
				if(result==null){
					uplink.callback(defaultResult.toString());
				}else{
					uplink.callback(result.toString());
				}
			}
		});
	}

	/**
	 * Adds user_likes to the base Facebook permissions; the callback always gets the page id back.
	 */
	public static void doLikePage(final Activity activity,final String pageId,final LikePageCallback callback) {
		checkFacebookPermissions(new ArgCallback<Boolean>() {

			@Override
			public void callback(Boolean t) {
				if(t){
					facebookCalls.likePage(activity, pageId, LikeView.ObjectType.PAGE, new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							callback.callback(object!=null,pageId);
						}
					});
				}else{
					callback.callback(false,pageId);
				}
			}
		}, "user_likes");
	}

	/**
	 * A null result from the share call reports false, as do refused permissions.
	 */
	public static void doShare(final Activity activity,final ShareContentRef ref) {
		checkFacebookPermissions(new ArgCallback<Boolean>() {

			@Override
			public void callback(Boolean t) {
				if(t){
					logger.debug("share to do");
					facebookCalls.share(activity, ref.getContent(), new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							ref.callback(object!=null);
						}
					});
				}else{
					ref.callback(false);
				}
			}
		});
	}

	/**
	 * While server info is missing, it returns a new empty map and starts a background load.
	 * Otherwise it returns the live product map itself.
	 */
	protected static Map<String, ServerProduct> getServerProducts() {
		Map<String, ServerProduct> map;
		if (serverAppInfo == null) {
			loadServerApp();
			map = new TreeMap<>();
		} else {
			map = serverAppInfo.products;
		}
		return map;
	}

	/**
	 * Rewrites key_achievement without the entry whose log_id matches, ignoring case.
	 */
	protected static void removeAchievement(String log_id) {
		JsonArray jsonArray = new JsonArray();
		for (JsonElement jsonElement : getAchievements()) {
			if (!log_id.equalsIgnoreCase(jsonElement.getAsJsonObject().get("log_id").getAsString())) {
				jsonArray.add(jsonElement);
			}
		}
		saveValue("key_achievement", jsonArray.toString());
	}

	public static void enabledFyberLog() {
		SponsorPayLogger.enableLogging( true );
	}

	protected static GraphRequest.GraphJSONArrayCallback getFriendsCallback() {
		return friendsCallback;
	}

	/**
	 * On success the profile loads through a GraphUserCallback; cancel and error report false with
	 * an empty bundle on the UI thread.
	 */
	public static synchronized void facebookLogin(final Activity activity,final LoginCallback callback) {
		loginCallback=callback;
		facebookCalls.login(activity,Arrays.asList(new String[]{"email","public_profile","user_friends"}), new FacebookCalls.LoginCallback() {

			@Override
			public void onCancel() {
				logger.info("facebook onCancel");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loginCallback.callback(false, new Bundle());
					}
				});
			}

			@Override
			public void onError(final FacebookException exception) {
				logger.warn("facebook Exception",exception);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loginCallback.callback(false, new Bundle());
					}
				});
			}

			@Override
			public void onSuccess(Object results) {
				LoginResult loginResult = (LoginResult) results;
				logger.info("facebook result:{}",loginResult);
				facebookCalls.loadMe(new GraphUserCallback());
			}
		});

	}

	public static void fetchStore(Activity activity,ResultCallback<String> callback) {
		loadStore(activity, true,callback );
	}

	/**
	 * Reads the saved language without a context, so it returns English when no context was ever
	 * set.
	 */
	public static Locale findLang() {
		return resolveLocale(null);
	}

	protected static void notifyAdContentShow() {
		if (adBuyCallback != null) {
			adBuyCallback.onContentShow();
		} else {
			logger.warn("Ads config not have callback...");
		}
	}

	/**
	 * Removes the entry and marks it done by saving the key under its own MD5, which
	 * isGooglePayDone then finds. Both writes share one prefsLock hold.
	 */
	private static void removeGooglePayResult(String key) {
		synchronized (prefsLock) {
			TreeMap<String, String> results = new TreeMap<String, String>();
			String resultsStr = getPref("GOOGLE_PAY_RESULT", null);
			if (ActivityCallback.isNotEmpty(resultsStr)) {
				Type type = new TypeToken<TreeMap<String, String>>() {
				}.getType();
				results = new Gson().fromJson(resultsStr, type);
			}
			results.remove(key);
			saveValue("GOOGLE_PAY_RESULT",
					new Gson().toJson(results));
			saveValue(HashUtil.md5(key.getBytes()), key);
		}
	}

	/**
	 * Returns 0 for no network or a type other than mobile and Wi-Fi, 1 for mobile and 2 for
	 * Wi-Fi; putLBoard skips uploads on 0.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		int networkType;
		if (activeNetworkInfo == null) {
			networkType = 0;
		} else {
			int type = activeNetworkInfo.getType();
			networkType = type == ConnectivityManager.TYPE_MOBILE ? 1 : type == ConnectivityManager.TYPE_WIFI ? 2 : 0;
		}
		return networkType;
	}

	/**
	 * Key X is read from DR_OL_FIX_X, where serverAppLoader copies the server's online values.
	 */
	public static String getOnlineConfig(String key, String def) {
		return getPref("DR_OL_FIX_" + key, def);
	}

	/**
	 * Live query on the executor: a code-1000 reply with data gives the data text, anything else
	 * gives null.
	 */
	public static void getOnlineConfigOnServer(final String key, final ArgCallback<String> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient.getOnlineConfig(key);
				if(result!=null&&result.get("code").getAsInt()==1000&&result.has("data")){
					callback.callback(result.get("data").getAsString());
				}else{
					callback.callback(null);
				}
			}
		});
	}

	public static String getSaveFilePath(Context context){
		return StorageUtil.getSaveFilePath(context.getApplicationContext());
	}

	public static String getUnid() {
		return getPref("fendedex_unid",null);
	}

	public static String getUserLocation() {
		return getPref("fendedex_location", null);
	}

	public static synchronized void googleLogin(Activity activity,boolean force,final LoginCallback callback) {
		googleLogin(activity, force, callback, true);
	}

	/**
	 * Fails at once with no Google client or no connected network. When force is true and a
	 * google_plus_account_save account parses, that account is reported without signing in.
	 * Otherwise signIn runs with GoogleLoginHandler, and a thrown sign-in error is reported as a
	 * failed login through the same handler.
	 */
	public static synchronized void googleLogin(Activity activity,boolean force,final LoginCallback callback,boolean showErrors) {
		loginCallback = callback;
		if (googleCalls == null) {
			callback.callback(false, null);
		} else {
			ConnectivityManager manager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean connected = false;
			NetworkInfo activeNetwork;
			if (manager != null
					&& (activeNetwork = manager.getActiveNetworkInfo()) != null
					&& activeNetwork.isConnected()
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				connected = true;
			}
			if (connected == false) {
				callback.callback(false, null);
			} else {
				final GoogleLoginHandler loginHandler=new GoogleLoginHandler
				(activity, showErrors);
				if(force){
					String saveAccount = getPref("google_plus_account_save",null);
					if(saveAccount!=null){
						GoogleCalls.GoogleAccount googleAccount=GoogleCalls.GoogleAccount.toGoogleAccount(saveAccount);
						if(googleAccount!=null){
							loginHandler.postGoogleAccount(googleAccount);
							return ;
						}
					}
				}

				try {
					googleCalls.signIn(activity, loginHandler);
				} catch (Throwable e) {
					logger.warn("Excepion",e);
					loginHandler.postGoogleAccount(null);
				}
			}
		}
	}

	/**
	 * With no Google client, sign-out counts as done.
	 */
	public static void googleSignOut(final ArgCallback<Boolean> callback){
		if(googleCalls!=null){
			googleCalls.signOut(callback);
		}else{
			callback.callback(true);
		}
	}

	/**
	 * Same as loginAsGuest, except that the result is moved onto the UI thread of sdkActivity.
	 */
	public static void guestLogin(final Context context,
			final LoginCallback callback) {
		loginAsGuest(new LoginCallback() {

			@Override
			public void callback(final boolean login, final Bundle bundle) {

				sdkActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						callback.callback(login, bundle);
					}
				});
			}
		});
	}

	protected static void notifyAdContentDismiss() {
		if (adBuyCallback != null) {
			adBuyCallback.onContentDismiss();
		} else {
			logger.warn("Ads config not have callback...");
		}
	}

	/**
	 * A pay result counts as done once removeGooglePayResult has saved its key under the key's
	 * MD5.
	 */
	private static boolean isGooglePayDone(String key) {
		synchronized (prefsLock) {
			return getPref(HashUtil.md5(key.getBytes()),null)!=null;
		}
	}

	public static void hiddenAdmobbanner(String adBackGroundUnitId) {
		if(isHadAdmobBanner(adBackGroundUnitId)){
			admobBanners.get(adBackGroundUnitId).setVisibility(View.GONE);
		}
	}

	public static void hiddenFbbanner(String fbid) {
		if(isHadFbBanner(fbid)){
			fbBanners.get(fbid).setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the URL end in "?" or "&", then appends a dreamskyack parameter holding the Base64 of
	 * the encrypted JSON of unid, device id, app id and Facebook user id. For example, "u" becomes
	 * "u?dreamskyack=…" and "u?b=1" becomes "u?b=1&dreamskyack=…". On any exception the original
	 * url is returned.
	 */
	private static String buildAppLink(String url) {
		String link;
		if (!url.contains("?")) {
			link = url + "?";
		} else {
			link = url;
		}
		if (!link.endsWith("&") && !link.endsWith("?")) {
			link = link + "&";
		}
		String unid = getUnid();
		String did = deviceUid();
		String aid = getAppId();
		String userId = AccessToken.getCurrentAccessToken().getUserId();
		JsonObject params = new JsonObject();
		if (ActivityCallback.isNotEmpty(unid)) {
			params.addProperty("unid", unid);
		}
		if (ActivityCallback.isNotEmpty(did)) {
			params.addProperty("did", did);
		}
		if (ActivityCallback.isNotEmpty(aid)) {
			params.addProperty("aid", aid);
		}
		if (ActivityCallback.isNotEmpty(userId)) {
			params.addProperty("fbid", userId);
		}
		try {
			String encoded = URLEncoder.encode(Base64Util.encode(DesCipher.encrypt(params.toString().getBytes(), DesCipher.defaultKey)), "UTF-8");
			String fullLink = link + "dreamskyack=" + encoded;
			Uri.parse(fullLink);
			logger.debug("genlink:{}", fullLink);
			url = fullLink;
		} catch (Exception e) {
			logger.warn("Exception", e);
		}
		return url;
	}

	/**
	 * Without setLandscape, a null appContext gives false, and otherwise the answer is true only
	 * when the fendedex_landscape string is "true".
	 */
	protected static boolean isLandscape() {
		boolean res;
		if(landscape!=null){
			logger.debug("isLandscape:{}",landscape);
			res=landscape;
		}else{
			res = appContext == null ? false
					: "true".equalsIgnoreCase(appContext.getResources().getString(R.string.fendedex_landscape));
		}
		return res;
	}

	/**
	 * Registers AdManager as the lifecycle listener under code 100, so activity events reach it
	 * from then on, then initializes it.
	 */
	public static void initAdBuyCallback(final Activity activity,
			final AdBuyCallback callback) {
		adBuyCallback = callback;
		logger.info("Ads start to init ...");
		AdConfig.setListener(new AdConfigListener());
		setActivityCallback(100, new ActivityCallback() {

			@Override
			public void onActivityResult(Activity context, int requestCode, int resultCode,
					Intent data) {
				AdManager.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onStart(Activity context) {
				AdManager.onStart(context);
			}

			@Override
			public void onStop(Activity context) {
				AdManager.onStop(context);
			}

			@Override
			public void onPause(Activity context) {
				AdManager.onPause(context);
			}

			@Override
			public void onResume(Activity context) {
				AdManager.onResume(context);
			}

			@Override
			public void onDestroy(Activity context) {
				AdManager.onDestroy(context);
			}
		});
		AdManager.init(activity);
		logger.info("Ads config success ...");
	}

	public static void initBackDownCallback(VoidCallback callback) {
		backDownCallback = callback;
	}

	/**
	 * Each result first rechecks the app signature. If it is valid, paying is cleared, the pay
	 * dialog closed, and result, productId and orderId passed on, with ext dropped. An invalid
	 * signature calls SignChecker.onInvalidSignature, and the game gets no result. payType must
	 * already be set by initial().
	 */
	public static void initChargeCallback(final ChargeCallback callback) {

		chargeCallback = new PayResultCallback() {

			@Override
			public synchronized void onResult(boolean result,String productId,
					String orderId, String ext) {
				if (!isSignatureValid()) {
					SignChecker.onInvalidSignature(
							sdkActivity,
							sdkActivity.getApplication().getPackageName());

				} else {
					logger.info("pay return:{} {} {}", result,productId,orderId);
					try {
						paying=false;
						if(payDialog!=null&&payDialog.isShowing()){
							payDialog.cancel();
						}
					} catch (Exception exception) {
						logger.error("payDialog Error",exception);
					}
					callback.callback(result, productId, orderId);
				}
			}
		};
		// Builds the billing helper for payType: Google only when services are available, Amazon
		// whenever its constructor succeeds.
		if(R.string.pay_type_google==payType.intValue()){
			logger.warn("googleinit  pay start");
			try {
				if(googleServiceAvailable){
					googlePayCalls = new GooglePayCalls(sdkActivity);
				}else{
					logger.warn("googleinit  pay fail 1");
				}
			} catch (Exception e) {
				logger.warn("Exception",e);
				logger.warn("googleinit  pay fail 2");
			}
		}else if(R.string.pay_type_amazon==payType.intValue()){
			logger.warn("amazoninit  pay start");
			try {
				amazonPayCalls = new AmazonPayCalls(sdkActivity);
			} catch (Exception e) {
				logger.warn("Exception",e);
			}
		}else{
			logger.warn("not config pay method googleinit ,amazoninit....");
		}
	}

	public static void initIconFlag(boolean iconFlag) {
		AppUtils.iconFlag = iconFlag;
	}

	/**
	 * Applies resolveLocale's result to the given context's resources; a null locale changes
	 * nothing.
	 */
	public static void initLang(Context context) {
		Locale locale=resolveLocale(context);
		Resources resources = context.getResources();
		if(locale!=null) {
			Configuration conf = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			conf.locale = locale;
			logger.debug("langsetting:{}", locale);
			resources.updateConfiguration(conf, dm);
		}
	}

	public static void initial(Activity activity) {
		initial(activity, null);
	}

	/**
	 * One-time setup guarded by connectOpsInitialized comes first, and each failed part is logged
	 * and left null. The rest runs on every call: it resolves the pay type and the app id and key,
	 * then stores sdkActivity and starts server info loading, analytics, pollers, the leaderboard
	 * retry, the Google and QuickSDK helpers, the image loader, the signature check and the
	 * more-apps download. Empty credentials or empty AppsFlyer or Facebook keys throw.
	 */
	public static void initial(final Activity activity, Locale lang) {
		SdkEnvironment.init();
		appContext = activity.getApplicationContext();
		if(connectOpsInitialized==false){
			try {
				chartboostDelegate = new ChartboostDelegate();
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
			try{
				bluetoothConnectOp=new BluetoothConnectOp();
				logger.warn("connect blueConnectOp:success");
			} catch (Throwable e){
				logger.warn("connect blueConnectOp:fail");
				logger.warn("connect Exception",e);
			}
			try{
				googleConnectOp=new GoogleConnectOp();
				logger.warn("connect googleConnectOp:success");
			} catch (Throwable e){
				logger.warn("connect googleConnectOp:fail");
				logger.warn("connect Exception",e);
			}
			try{
				nearbyConnectOp=new NearbyConnectOp();
				logger.warn("connect nearbyConnectOp:success");
			} catch (Throwable e){
				logger.warn("connect nearbyConnectOp:fail");
				logger.warn("connect Exception",e);
			}
			try {
				friendsCallback=new GraphRequest.GraphJSONArrayCallback() {

					@Override
					public void onCompleted(JSONArray array,GraphResponse response) {
						if (array == null||array.length()==0) {
							return;
						}
						try {
							JsonArray friends = new Gson().fromJson(
									array.toString(), JsonArray.class);
							JsonArray list = new JsonArray();
							for (JsonElement element : friends) {
								JsonObject object = element
										.getAsJsonObject();
								JsonObject friend = new JsonObject();
								friend.addProperty("id",object.get("id").getAsString());
								friend.addProperty("name",object.get("name").getAsString());
								friend.addProperty("third_party",ThirdPartyType.FACEBOOK.getValue());
								list.add(friend);
							}
							saveValue("FRIEND_STATUS_" + getUnid() + "_" + ThirdPartyType.FACEBOOK.getValue(),
									list.toString());

						} catch (Exception exception) {
							logger.warn("Exception", exception);
						}
					}
				};
			} catch (Throwable e){
				logger.warn("Exception", e);
			}
			connectOpsInitialized=true;
		}
		// On the executor, the advertising id is logged. In debug mode it is also shown in a
		// dialog, and a library Error toasts a Google service error.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String idstr = null;
				try {
					idstr = AdvertisingIdClient.getAdvertisingIdInfo(activity)
							.getId();
				} catch (Exception e) {
					logger.warn("Exception", e);
				} catch (Error e) {
					logger.error("error", e);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									activity,
									"google service error",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				Log.i("fendedex","AdvertisingId:"+idstr);
				logger.info("AdvertisingId:{}", idstr);
				if (!ActivityCallback.isNotEmpty(idstr)) {
					logger.warn("can not load AdvertisingId !");
				} else if(debugable){
					final String advertisingId = idstr;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(activity).setCancelable(true)
									.setMessage("AdvertisingId:"+advertisingId)
									.setPositiveButton(android.R.string.ok, null).create().show();
						}
					});
				}
			}
		});

		// Resolved only once: the pay_type_def string chooses the type, compared
		// case-insensitively except for ipaynow, and anything unmatched means Google.
		if (payType == null) {
			String payTypeName=appContext.getString(R.string.pay_type_def);
			if(appContext.getString(
					R.string.pay_type_google).equalsIgnoreCase(payTypeName)){
				payType=R.string.pay_type_google;
			}else if(appContext.getString(R.string.pay_type_amazon).equalsIgnoreCase(payTypeName)){
				payType=R.string.pay_type_amazon;
			}else if(appContext.getString(R.string.pay_type_quicksdk).equalsIgnoreCase(payTypeName)) {
				payType = R.string.pay_type_quicksdk;
			}else if(appContext.getString(R.string.pay_type_ipaynow).equals(payTypeName)) {
				payType = R.string.pay_type_ipaynow;
			}else{
				payType=R.string.pay_type_google;
			}
		}
		// Resources are read only when either value is still empty, so values from setAppIdAndKey
		// or initialEncrypted win.
		if (!ActivityCallback.isNotEmpty(appId) || !ActivityCallback.isNotEmpty(appKey)) {
			appId = activity.getResources().getString(R.string.fendedex_appid);
			appKey = activity.getResources().getString(R.string.fendedex_appkey);
		}
		if (!ActivityCallback.isNotEmpty(appId) || !ActivityCallback.isNotEmpty(appKey)) {
			throw new RuntimeException("appid,appkey is empty!");
		}
		saveValue("FENDEDEX_APPID",appId);
		saveValue("FENDEDEX_APPKEY",appKey);
		sdkActivity=activity;
		// LinkedHashMap keeps the check order, and the first empty key stops initialization with
		// an exception naming it.
		Map<String,Integer> rsComp=new LinkedHashMap<>();
		rsComp.put("appsflyer_dev_key", R.string.appsflyer_dev_key);
		rsComp.put("facebook_app_id", R.string.facebook_app_id);
		for(Map.Entry<String, Integer> ets:rsComp.entrySet()){
			if(!ActivityCallback.isNotEmpty(appContext.getResources().getString(ets.getValue().intValue()))){
				throw new RuntimeException(ets.getKey()+"="+ets.getValue()+" is empty!");
			}
			logger.debug("conf: {}={}", ets.getKey(),ets.getValue());
		}
		loadServerApp();

		AppsFlyerLib.setAppsFlyerKey(appContext.getResources().getString(R.string.appsflyer_dev_key));
		AppsFlyerLib.sendTracking(appContext);
		try {
			AppEventsLogger.activateApp(appContext);
		} catch (Throwable e) {
			logger.warn("Exception", e);
		}
		// This poller waits 10 seconds, then calls googleCheckResults about once a second for as
		// long as googleCheckRunning stays true.
		if (payType
				.intValue() == R.string.pay_type_google && googleCheckRunning == false) {

			executor.execute(new Runnable() {

				@Override
				public void run() {
					googleCheckRunning=true;
					try {
						Thread.sleep(10000L);
					} catch (InterruptedException e) {
						logger.warn("Exception",e);
					}
					while(googleCheckRunning){
						try {
							Thread.sleep(1000L);
							logger.debug("GOOGLE check result...");
							googleCheckResults();
						} catch (InterruptedException e) {
							logger.warn("Exception",e);
						}
					}
				}
			});

		}
		// Same shape as the Google poller, but it asks QuickSDK to check pending orders once the
		// helper exists.
		if (payType.intValue() == R.string.pay_type_quicksdk && quickSdkCheckRunning == false) {

			executor.execute(new Runnable() {

				@Override
				public void run() {
					quickSdkCheckRunning=true;
					try {
						Thread.sleep(10000L);
					} catch (InterruptedException e) {
						logger.warn("Exception",e);
					}
					while(quickSdkCheckRunning){
						try {
							Thread.sleep(1000L);
							logger.debug("quick check result...");
							if(quickSdkCalls!=null){
								quickSdkCalls.checkPendingOrders();
							}

						} catch (InterruptedException e) {
							logger.warn("Exception",e);
						}
					}
				}
			});

		}
		if (payType.intValue() == R.string.pay_type_ipaynow && !ipaynowEnabled) {
			ipaynowEnabled=true;
		}
		// putLBoard(null, 0) adds no score but retries uploading any scores saved earlier.
		putLBoard(null, 0);
		updateLang(lang);

		try{
			if(isChartboostConfigured(activity)){
				try {
					Chartboost.startWithAppId(activity, activity.getResources().getString(R.string.chartboost_appid), activity.getResources().getString(R.string.chartboost_appkey));
				} catch (Exception exception) {
					logger.warn("Exception",exception);
				}
			}
		}catch (Throwable exception){
			logger.warn("Exception",exception);
		}
		logger.debug("debug buid:{}", true);
		// Stores the first initialization time in milliseconds, once; loadAppConfigTime returns
		// it.
		if(getPref("APP_CONFIG_TIME", null)==null){
			saveValue("APP_CONFIG_TIME",String.valueOf(System.currentTimeMillis()));
		}
		AppContextHolder.init(appContext);
		// Sends the app link that onCreate saved and deletes it after a code-1000 reply.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String rawurl = getPref("fendedex_applinks_cb",null);
					if(rawurl!=null){
						JsonObject jsonObject=ApiClient.sendAppLink(rawurl);
						if(jsonObject!=null&&jsonObject.get("code").getAsInt()==1000){
							removeString("fendedex_applinks_cb");
						}
					}
				} catch (Exception e) {
					logger.warn("Exception",e);
				}
			}
		});

		// Resends exception reports saved earlier without adding a new one.
		logException(null);
		if (googleCalls == null) {
			try {
				checkGoogleServices(activity);
				if (googleServiceAvailable) {
					googleCalls = new GoogleCalls(activity);
				}else{
					logger.warn("googleinit fail.... 1");
				}
			} catch (Throwable e) {
				logger.warn("Exception",e);
				logger.warn("googleinit fail.... 2");
			}
		}else{
			logger.warn("googleinit fail.... 3");
		}
		// QuickSDK is built only when quick_sdk_enabled is "true", and it is registered under code
		// 5542 so it receives lifecycle events.
		if (quickSdkCalls==null&&"true".equalsIgnoreCase(activity.getString(R.string.quick_sdk_enabled))){
			try {
				quickSdkCalls=new QuickSdkHelper(activity,isLandscape());
				activityCallbacks.put(5542, quickSdkCalls);
			} catch (Throwable exception) {
				logger.warn("quickSdk init Exception", exception);
			}
		}

		Context applicationContext = activity.getApplicationContext();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
		ImageLoaderConfiguration.Builder builder =
				new ImageLoaderConfiguration.Builder(applicationContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCache(new UnlimitedDiskCache(new File(getSaveFilePath(sdkActivity.getApplicationContext()))))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				;
		ImageLoader.getInstance().init(builder.build());
		// A checkSign still null, set by neither initialEncrypted nor setCheckSign, defaults to
		// true before SignChecker.check runs.
		if(SignChecker.checkSign==null){
			SignChecker.checkSign=true;
		}
		SignChecker.check(sdkActivity);

		if(!moreAppLoading.get()){
			moreAppLoading.set(true);
			executor.execute(new Runnable() {

				@Override
				public void run() {
					// Up to 11 requests with no pause between them: ++tries <= 10 lets the loop
					// run for tries 0 through 10. It stops at the first code-1000 reply, which
					// saves a non-empty data array as MORE_APPS_SAVE and preloads each pic URL
					// into the image cache.
					try {
						int tries=0;
						do {
							JsonObject jsonObject= ApiClient.loadMoreApps();
							logger.info("moreApp load:{}",jsonObject);
							if(jsonObject!=null&&jsonObject.get("code").getAsInt()==1000){
								if(jsonObject.has("data")&&jsonObject.get("data").isJsonArray()&&jsonObject.getAsJsonArray("data").size()>0){
									JsonArray data = jsonObject.getAsJsonArray("data");
									saveValue("MORE_APPS_SAVE", data.toString());
									for (JsonElement jsonElement : data) {
										String picurl=jsonElement.getAsJsonObject().get("pic").getAsString();
										ImageLoader.getInstance().loadImage(picurl,new SimpleImageLoadingListener());
									}
								}
								return;
							}
						} while (++tries <= 10);
					} catch (Exception e) {
						logger.warn("Exception",e);
					}
				}
			});
		}
		String androidId;
		try {
			androidId = Settings.Secure.getString(appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			logger.warn("Exception", e);
			androidId=null;
		}
		logger.warn("androidID:{}", androidId);
	}

	public static boolean isAdBuyEnabled() {
		return AdManager.isAdBuyEnabled();
	}

	public static boolean isAdmobEnabled() {
		return AdManager.isEnabled(AdManager.ADMOB);
	}

	/**
	 * False when no op is active, the op has no controller, or the check throws.
	 */
	public static boolean isAppConnected() {
		boolean connected = false;
		if(activeConnectOp==null){
			logger.warn("connectOp is null");
		}else{
			try {
				ConnectController controller = activeConnectOp.getController();
				if(controller==null){
					logger.warn("ConnectController is null");
				}else{
					connected = controller.isConnected();
				}
			} catch (Throwable e) {
				logger.warn("Exception",e);
			}
		}
		return connected;
	}

	public static boolean isConnectHost(){
		boolean host = false;
		if(activeConnectOp!=null){
			try {
				ConnectController controller = activeConnectOp.getController();
				if(controller!=null){
					host = controller.isHost();
				}
			} catch (Throwable e) {
				logger.warn("Exception",e);
			}
		}
		return host;
	}

	public static boolean isDebugable() {
		return debugable;
	}

	public static boolean isFbAdEnabled() {
		return AdManager.isEnabled(AdManager.FACEBOOK);
	}

	public static boolean isHadAdmobBanner(String adBackGroundUnitId) {
		return admobBanners.get(adBackGroundUnitId)!=null;
	}

	public static boolean isHadFbBanner(String fbid) {
		return fbBanners.get(fbid)!=null;
	}

	public static boolean isInterstitialEnabled() {
		return AdManager.isInterstitialEnabled();
	}

	public static boolean isMoreAppEnabled() {
		return AdManager.isMoreAppEnabled();
	}

	/**
	 * Runs the loader inline on the caller's thread when the info is missing, so the caller blocks
	 * on the network; it returns null when that load failed.
	 */
	protected static ServerAppInfo getServerAppInfo(){
		logger.info("serverAppinfo 1:{}",serverAppInfo);
		ServerAppInfo res;
		if(serverAppInfo!=null){
			res=serverAppInfo;
		}else{
			serverAppLoader.run();
			logger.info("serverAppinfo 2:{}",serverAppInfo);
			res=serverAppInfo;
		}
		return res;
	}

	/**
	 * Posts to sdkActivity's UI thread, so it can be called from any thread once initial() has
	 * run.
	 */
	private static void showToast(final String message) {
		sdkActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(sdkActivity, message, Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					logger.warn(message);
					logger.warn("Exception", e);
				}
			}
		});
	}

	protected static PayResultCallback getChargeCallback() {
		return chargeCallback;
	}

	protected static LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public static String loadAppConfigTime() {
		return getPref("APP_CONFIG_TIME", "[EMPTY]");
	}

	/**
	 * With no current, unexpired token, the callback is called directly with null; a profile
	 * without a name also gives null.
	 */
	public static void loadConnectSocialFacebookName(final ArgCallback<String> callback) {
		logger.info("facebook load my data");
		GraphRequest.GraphJSONObjectCallback nameCallback = new GraphRequest.GraphJSONObjectCallback() {

			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if (object == null) {
					callback.callback(null);
				} else {
					try {
						String name = object.getString("name");
						callback.callback(name);
					} catch (JSONException e) {
						logger.warn("Exception", e);
						callback.callback(null);
					}
				}
			}
		};
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && !accessToken.isExpired()) {
			logger.info("facebook start to load me");
			GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), nameCallback).executeAsync();
		} else {
			logger.warn("facebook token error");
			nameCallback.onCompleted(null, null);
		}
	}

	/**
	 * Returns the friend list JSON saved for the current unid and the given third-party type, or
	 * null.
	 */
	public static String loadFriendDataByType(int type) {
		return getPref("FRIEND_STATUS_" + getUnid() + "_" + type, null);
	}

	/**
	 * Merges server products (price shown as "US$" plus the number, so 0.99 becomes "US$0.99") and
	 * store products (price as given) into one JSON array sorted by productId. A store product
	 * replaces a server product with the same id.
	 */
	public static String loadProductJson() {
		Map<String,JsonObject> pmap=new TreeMap<>();
		if(serverAppInfo!=null){
			for (ServerProduct pro:serverAppInfo.products.values()){
				ProductJson product=new ProductJson();
				product.productId=pro.productId;
				product.price="US$"+pro.price;
				product.title=pro.title;
				pmap.put(pro.productId, product.toJson());
			}
		}
		for (StoreProduct pro:products.values()){
			ProductJson product=new ProductJson();
			product.productId=pro.productId;
			product.price=pro.price;
			product.title=pro.title;
			pmap.put(pro.productId, product.toJson());
		}

		JsonArray outjsonarr=new JsonArray();
		for (JsonObject pp:pmap.values()){
			outjsonarr.add(pp);
		}
		logger.warn("make google json:{} {}",pmap.values(),new Gson().toJson(outjsonarr));
		return new Gson().toJson(outjsonarr);
	}

	/**
	 * Logs under the guest device id rather than the account unid.
	 */
	public static void logEvent(String key, String enddata
			,ArgCallback<EventData> callback) {
		logEvent(getGuestId(), key, enddata,callback);
	}

	/**
	 * An empty unid answers EventData(false, null) without a request. Success needs code 1000 and
	 * a data field, whose JSON text is returned, so string data keeps its quotes.
	 */
	public static void logEvent(final String unid,final String key,
			final String enddata,final ArgCallback<EventData> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if(!ActivityCallback.isNotEmpty(unid)){
					callback.callback(new EventData(false, null));
					return ;
				}
				JsonObject result = ApiClient.logEvent(unid, key, enddata);
				logger.debug("log event result:{}", result);
				boolean done=result!=null&&result.has("code")
						&&result.get("code").getAsInt()==1000
						&&result.has("data");
				String data=done?result.get("data").toString():null;
				callback.callback(new EventData(done, data));

			}
		});
	}

	/**
	 * Same as logEvent but keyed by the account unid, so it fails at once before any login.
	 */
	public static void logEventByUnid(String key, String enddata,
			ArgCallback<EventData> callback) {
		logEvent(getUnid(), key, enddata, callback);
	}

	protected static void resetLoginFlag() {
		loginInProgress = false;
	}

	protected static boolean isLoginInProgress() {
		return loginInProgress;
	}

	protected static GoogleCalls getGoogleCalls() {
		return googleCalls;
	}

	/**
	 * Gives every result to the Google, Facebook and Google billing helpers when present, then to
	 * every registered listener whatever the request code. Each listener's errors are logged so
	 * the later ones still run.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		logger.warn("onActivityResult:{} {} {}", requestCode, resultCode, data);
		if (googleCalls != null) {
			googleCalls.onActivityResult(requestCode, resultCode, data);
		}
		if (facebookCalls != null) {
			facebookCalls.onActivityResult(requestCode, resultCode, data);
		}
		logger.warn("googlePayCalls retinto");
		if (googlePayCalls != null) {
			logger.warn("googlePayCalls retinto:{}", googlePayCalls);
			googlePayCalls.onActivityResult(activity, requestCode, resultCode, data);
		}
		for (Map.Entry<Integer, ActivityCallback> entry : activityCallbacks.entrySet()) {
			logger.info("AcrMap:{}", entry.getKey());
			try {
				entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
			} catch (Throwable e) {
				logger.warn("AcrError:" + entry.getKey(), e);
			}
		}
	}

	/**
	 * Saves an inbound app link under fendedex_applinks_cb for the sender that initial() starts.
	 * It initializes the Facebook SDK and builds facebookCalls here, so the Facebook features need
	 * onCreate to have run.
	 */
	@SuppressLint("InlinedApi")
	public static void onCreate(Activity activity) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			activity.setTheme(android.R.style.Theme_Material_Light);
		}

		try {
			Uri targetUrlFromInboundIntent = AppLinks.getTargetUrl(activity.getIntent());
			if (targetUrlFromInboundIntent != null) {
				logger.info("start by applink:{}",targetUrlFromInboundIntent);
				SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()) ;
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("fendedex_applinks_cb", targetUrlFromInboundIntent.toString());
				edit.commit();
			}
		} catch (Exception e) {
			logger.warn("Exception",e);
		}

		logger.info("fendedex sdk version:{}", VERSION);

		if (isChartboostConfigured(activity)) {
			try {
				Chartboost.setDelegate(chartboostDelegate);
				Chartboost.onCreate(activity);
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		}
		try {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			facebookCalls=new FacebookCalls(activity.getApplicationContext());
		} catch (Error e) {
			logger.warn("Exception", e);
		}
		for (ActivityCallback ref : activityCallbacks.values()) {
			try {
				ref.onCreate(activity);
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			checkingPermissions(activity);
		}
	}

	/**
	 * Destroys every banner view and empties both banner maps.
	 */
	public static void onDestroy(Activity activity) {
		if ((chartboostStarted) && (isChartboostConfigured(activity)))
			try {
				Chartboost.onDestroy(activity);
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		for (ActivityCallback e : activityCallbacks.values()) {
			try {
				e.onDestroy(activity);
			} catch (Exception exception) {
				logger.warn("AdApp is not config...");
			}
		}
		for (AdView adView : fbBanners.values()) {
			adView.destroy();
		}
		fbBanners.clear();
		for (com.google.android.gms.ads.AdView adView : admobBanners.values()) {
			adView.destroy();
		}
		admobBanners.clear();
	}

	/**
	 * Consumes the back key only when a back callback has been set.
	 */
	public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		if(backDownCallback!=null&&keyCode == KeyEvent.KEYCODE_BACK){
			backDownCallback.callback();
			return true;
		}
		return false;
	}

	public static void onNewIntent(Activity activity,Intent intent) {
		for (ActivityCallback re : activityCallbacks.values()) {
			try {
				re.onNewIntent(intent);
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		}
	}

	public static void onPause(Activity activity) {
		if ((chartboostStarted) && (isChartboostConfigured(activity)))
			try {
				Chartboost.onPause(activity);
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		try {
			AppEventsLogger.deactivateApp(activity);
		} catch (Error e) {
			logger.warn("Exception", e);
		}
		for (ActivityCallback le : activityCallbacks.values()) {
			try {
				le.onPause(activity);
			} catch (Exception exception) {
				logger.warn("AdApp is not config...");
			}
		}
	}

	/**
	 * Collects the short names (text after the last dot) of denied permissions that have an entry
	 * in PermissionNames, sorted and without duplicates, and shows them in one toast. A mapped
	 * name x.y.CAMERA, for example, shows as CAMERA.
	 */
	public static void onRequestPermissionsResult(
			Activity activity,int requestCode,
            String[] permissions,
            int[] grantResults){
		Set<String> set=new TreeSet<>();
		for (int i = 0; i < permissions.length; i++){
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				String perName=PermissionNames.names.get(permissions[i]);
				if(ActivityCallback.isNotEmpty(perName)){
					String shortName = perName.substring(perName.lastIndexOf('.') + 1);
					if(ActivityCallback.isNotEmpty(shortName)){
						set.add(shortName);
					}
				}
			}
		}
		if(set.size()>0){
			StringBuffer stringBuffer = new StringBuffer();
			for (String s:set){
				if(stringBuffer.length()>0){
					stringBuffer.append(",");
				}
				stringBuffer.append(s);
			}
			Toast.makeText(activity,MessageFormat.format(activity.getString(R.string.fendedex_permission_toast),stringBuffer.toString()),Toast.LENGTH_LONG).show();
		}
		logger.info("PermissionInfo result:{} {}", permissions, grantResults);
	}

	public static void onRestart(Activity activity) {
		for(ActivityCallback re:activityCallbacks.values()){
			try {
				re.onRestart(activity);
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		}
	}

	/**
	 * While no payment is running and Google pay is configured, it retries the Google services
	 * check and builds both Google helpers once services appear.
	 */
	public static void onResume(Activity activity) {
		if (!paying) {
			try {
				if (!googleServiceAvailable && R.string.pay_type_google == payType.intValue()) {
					checkGoogleServices(activity);
					if (googleServiceAvailable) {
						googleCalls = new GoogleCalls(activity);
						googlePayCalls = new GooglePayCalls(activity);
					}
				}
			} catch (Throwable e) {
				logger.warn("Throwable", e);
			}
		}
		try {
			AppEventsLogger.activateApp(activity);
		} catch (Throwable e) {
			logger.warn("Exception", e);
		}
		if ((chartboostStarted) && (isChartboostConfigured(activity)))
			try {
				Chartboost.onResume(activity);
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		if (amazonPayCalls != null) {

			try {
				AmazonPayCalls.refresh();
			} catch (Exception exception) {
				logger.warn("Exception", exception);
			}
		}

		for (ActivityCallback ref : activityCallbacks.values()) {
			long start = System.currentTimeMillis();
			logger.info("init ref start:{} ", ref);
			try {
				ref.onResume(activity);
			} catch (Throwable e) {
				logger.warn("AdApp is not config...",e);
			}
			logger.info("init ref end:{} time:{}", ref, System.currentTimeMillis() - start);
		}
	}

	/**
	 * chartboostStarted becomes true after the first successful Chartboost.onStart; the other
	 * lifecycle methods call Chartboost only after that.
	 */
	public static void onStart(Activity activity) {
		if (isChartboostConfigured(activity))
			try {
				Chartboost.onStart(activity);
				chartboostStarted = true;
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		for (ActivityCallback re : activityCallbacks.values()) {
			try {
				re.onStart(activity);
			} catch (Throwable e) {
				logger.warn("Exception", e);
			}
		}
	}

	/**
	 * Disconnects the Google API client on every stop; runWhenGoogleConnected connects again when
	 * needed.
	 */
	public static void onStop(Activity activity) {
		if (googleCalls != null) {
			googleCalls.disconnect();
		}
		if ((chartboostStarted) && (isChartboostConfigured(activity))) {
			try {
				Chartboost.onStop(activity);
			} catch (Exception e) {
				logger.warn("Exception", e);
			}
		}
		for (ActivityCallback ref : activityCallbacks.values()) {
			try {
				ref.onStop(activity);
			} catch (Exception exception) {
				logger.warn("AdApp is not config...");
			}
		}
	}

	protected static FacebookCalls getFacebookCalls() {
		return facebookCalls;
	}

	/**
	 * Starts JPush with its debug mode switched on.
	 */
	public static void pushInit(Context context) {
		JPushInterface.setDebugMode(true);

		JPushInterface.init(context);
	}

	/**
	 * On the executor, under a lock on the "LBOARD_DATA" literal (one interned String, so all
	 * calls wait in turn), it loads the LBOARD_DATA queue. It appends the new score unless bdlabel
	 * is null, fills in a missing unid and saves the queue, returning early when offline. Entries
	 * with a non-empty unid are then sent; those acknowledged with code 1000 are removed and the
	 * queue saved again.
	 */
	public static void putLBoard(final String bdlabel,final int score
			) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				synchronized ("LBOARD_DATA") {
					try {
						Gson gson=new Gson();
						String unid=AppUtils.getUnid();
						String saved=getPref("LBOARD_DATA", null);
						JsonArray array=new JsonArray();
						if(ActivityCallback.isNotEmpty(saved)){
							array=gson.fromJson(saved, JsonArray.class);
						}
						if(bdlabel!=null){
							JsonObject obJsonObject=new JsonObject();
							if(ActivityCallback.isNotEmpty(unid)){
								obJsonObject.addProperty("unid",unid);
							}
							obJsonObject.addProperty("bid", bdlabel);
							obJsonObject.addProperty("score",score);
							obJsonObject.addProperty("put_time", System.currentTimeMillis());
							array.add(obJsonObject);
						}
						List<JsonObject> wlist=new ArrayList<>();
						for (int i=0;i<array.size();i++){
							JsonObject elx = array.get(i).getAsJsonObject();
							if(ActivityCallback.isNotEmpty(unid)&&!elx.has("unid")){
								elx.addProperty("unid", unid);
							}
							wlist.add(array.get(i).getAsJsonObject());
						}
						if (wlist.size()==0)
							return;
						AppUtils.saveValue("LBOARD_DATA", gson.toJson(wlist));
						if(AppUtils.getNetworkType(appContext)==0){
							return ;
						}
						// Iterates over a copy because acknowledged entries are removed from wlist
						// inside the loop.
						List<JsonObject> copyList = new ArrayList<>(wlist);
						for (JsonObject ele : copyList){
							if (!ele.has("put_time")){
								ele.addProperty("put_time", System.currentTimeMillis());
							}
							if (ele.has("unid")&&!JsonNull.INSTANCE.equals(ele.get("unid"))&&ActivityCallback.isNotEmpty(ele.get("unid").getAsString())){

								JsonObject result=ApiClient.putLBoard(ele.getAsJsonPrimitive("unid").getAsString(),ele.getAsJsonPrimitive("bid").getAsString(),ele.getAsJsonPrimitive("score").getAsInt(),ele.getAsJsonPrimitive("put_time").getAsLong());
								if(result!=null&&result.has("code")&&result.getAsJsonPrimitive("code").getAsInt()==1000){
									wlist.remove(ele);
									AppUtils.saveValue("LBOARD_DATA", gson.toJson(wlist));
								}
							}
						}
					} catch (Exception e) {
						logger.warn("Exception",e);
					}
				}
			}
		});
	}

	protected static ThreadPoolExecutor getExecutor() {
		return executor;
	}

	public static void qsExit(Activity activity, ArgCallback<Boolean> callback) {
		if (quickSdkCalls != null) {
			quickSdkCalls.exit(activity, callback);
		} else {
			callback.callback(true);
		}
	}

	/**
	 * Maps each third-party type (Google, Facebook) to the friend ids saved under
	 * FRIEND_STATUS_<unid>_<type>, then queries area 3 with that map. Types with no saved list are
	 * left out.
	 */
	public static void queryForLBoardFriends(String boardid,final int compare,final int scope,QueryLBoardInf callback){
		final Map<Integer, List<String>> friendMap=new TreeMap<>();
		Gson gson=new Gson();
		int []keys=new int[]{ThirdPartyType.GOOGLE.getValue(),ThirdPartyType.FACEBOOK.getValue()};
		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			String saved = getPref("FRIEND_STATUS_" + getUnid()+"_"+key,null);
			if(saved!=null){
				JsonArray friends = gson.fromJson(saved, JsonArray.class);
				List<String> list = new ArrayList<>();
				for (JsonElement jsonElement : friends) {
					list.add(jsonElement.getAsJsonObject().getAsJsonPrimitive("id").getAsString());
				}
				friendMap.put(key, list);
			}
		}
		queryLBoard(boardid, compare, 3, scope, friendMap, callback);
	}

	/**
	 * Scope 0 by default.
	 */
	public static void queryForLBoardFriends(String boardid,final int compare,QueryLBoardInf callback){
		queryForLBoardFriends(boardid, compare, 0, callback);
	}

	/**
	 * Area 2 queries by location with no friend data.
	 */
	public static void queryForLBoardLocation(String boardid,final int compare,final int scope,QueryLBoardInf callback){
		queryLBoard(boardid, compare, 2, scope, null, callback);
	}

	public static void queryForLBoardLocation(String boardid,final int compare,QueryLBoardInf callback ){
		queryForLBoardLocation(boardid, compare, 0, callback);
	}

	/**
	 * Area 1 queries the whole board with no friend data.
	 */
	public static void queryForLBoardWorld(String boardid,final int compare,final int scope,final QueryLBoardInf callback){
		queryLBoard(boardid, compare, 1, scope, null, callback);
	}

	public static void queryForLBoardWorld(String boardid,final int compare,final QueryLBoardInf callback){
		queryForLBoardWorld(boardid, compare, 0, callback);
	}

	public static void queryFreeRewardObjs(ArgCallback<String> callback) {
		sendDeviceInfo(sdkActivity, callback);
	}

	public static void queryLastEvent(String key, ArgCallback<EventData> callback) {
		queryLastEvent(getGuestId(), key, callback);
	}

	/**
	 * An empty unid answers EventData(false, null) without a request. Success needs code 1000 and
	 * a data field, returned as its JSON text.
	 */
	public static void queryLastEvent(final String unid, final String key, final ArgCallback<EventData> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if(!ActivityCallback.isNotEmpty(unid)){
					callback.callback(new EventData(false, null));
					return ;
				}
				JsonObject result = ApiClient.queryLastEvent(unid, key);
				logger.debug("query event result:{}", result);
				boolean done=result!=null&&result.has("code")
						&&result.get("code").getAsInt()==1000
						&&result.has("data");
				String data=done?result.get("data").toString():null;
				callback.callback(new EventData(done, data));
			}
		});
	}

	public static void queryLastEventByUnid(String key, ArgCallback<EventData> callback) {
		queryLastEvent(getUnid(), key, callback);
	}

	/**
	 * Builds a new FacebookCalls on the given activity for each query; refused permissions give a
	 * null status.
	 */
	public static void queryLikeStatus(final Activity activity, final String pageId, final ArgCallback<FbLikedStatus> callback) {
		checkFacebookPermissions(new ArgCallback<Boolean>() {

			@Override
			public void callback(Boolean t) {
				if (!t) {
					callback.callback(null);
				} else {
					final FacebookCalls calls = new FacebookCalls(activity);
					calls.queryObjectId(pageId, new ArgCallback<FbLikedStatus>() {

						@Override
						public void callback(FbLikedStatus status) {
							callback.callback(status);
						}
					});
				}
			}
		}, "user_likes");
	}

	/**
	 * A code-1000 reply with data gives the data's JSON text, anything else null.
	 */
	public static void queryPhaseLboardConf(final String boardId, final ArgCallback<String> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient.queryPhaseLboardConf(boardId);
				if(result!=null&&result.has("code")&&result.get("code").getAsInt()==1000&&result.has("data")){
					callback.callback(result.get("data").toString());
				}else{
					callback.callback(null);
				}
			}
		});
	}

	/**
	 * The data object is mapped onto LBoardRef with Gson; a failed reply gives null.
	 */
	public static void queryPhaseLboardRank(final String boardId, final ArgCallback<LBoardRef> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient.queryPhaseLboardRank(boardId, getUnid());
				if(result!=null&&result.has("code")&&result.get("code").getAsInt()==1000&&result.has("data")){
					callback.callback(new Gson().fromJson(result.get("data"), LBoardRef.class));
				}else{
					callback.callback(null);
				}
			}
		});
	}

	/**
	 * The first successful call stores the server seconds with the local seconds and starts
	 * ServerTimeThread; later calls answer locally. Server time 1000 fetched at local 500 and
	 * asked at local 530, for example, gives 530 - 500 + 1000 = 1030. The request holds timeLock,
	 * so concurrent callers wait for it, and a failure returns null and leaves serverTime unset.
	 */
	public static void queryTime(final ArgCallback<Long> callback) {
		logger.info("queryTime VERSION={}", VERSION);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = null;
				synchronized (timeLock) {
					if (serverTime != null) {
						callback.callback(System.currentTimeMillis() / 1000L - serverTime[1] + serverTime[0]);
					} else {
						logger.info("queryTime:nowtime");
						try {
							result = ApiClient.queryTime();
							if (result == null) {
								callback.callback(null);
								return;
							}
							if (result != null && result.has("code")
									&& result.getAsJsonPrimitive("code").getAsInt() == 1000 && result.has("data")) {
								serverTime = new long[]{result.get("data").getAsLong(),
										System.currentTimeMillis() / 1000L};
								callback.callback(serverTime[0]);
								new ServerTimeThread().start();
								return;
							}
						} catch (Exception e) {
							logger.warn("Exception", e);
						}
						callback.callback(null);
						logger.warn("nowtime error:{}", result);
					}
				}
			}
		});
	}

	/**
	 * With no QuickSDK helper the login fails at once with a null bundle.
	 */
	public static synchronized void quickSdkLogin(Activity activity, LoginCallback callback) {
		loginCallback = callback;
		if (quickSdkCalls == null) {
			callback.callback(false, null);
		} else {
			quickSdkCalls.login(activity, callback);
		}
	}

	/**
	 * Creates the id once and keeps it in GUEST_TAG_FLAG. It is the telephony device id followed
	 * by the Android id, or a random UUID when both are missing. A missing device id with Android
	 * id "abc", for example, gives "abc".
	 */
	protected static String getGuestId() {
		String guestId = getPref("GUEST_TAG_FLAG", null);
		if (guestId == null) {
			String deviceId;
			try {
				deviceId = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				logger.warn("Exception", e);
				deviceId = null;
			}
			String androidId;
			try {
				androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				logger.warn("Exception", e);
				androidId = null;
			}
			StringBuffer buffer = new StringBuffer();
			if (deviceId != null) {
				buffer.append(deviceId);
			}
			if (androidId != null) {
				buffer.append(androidId);
			}
			if (buffer.length() == 0) {
				buffer.append(UUID.randomUUID());
			}
			saveValue("GUEST_TAG_FLAG", buffer.toString());
			guestId = buffer.toString();
		}
		return guestId;
	}

	public static void reloadStore(Activity activity, ResultCallback<String> callback) {
		loadStore(activity, false, callback);
	}

	/**
	 * Any reply other than code 1000 with data gives an empty InstallClickObj. Otherwise the
	 * counts are filled from installClick, codeClickCount, install and click, each only when
	 * present.
	 */
	public static void rewardInstallClick(final int clickUserUnid, final int clickType,final ArgCallback<InstallClickObj> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient
						.rewardInstallClick(getUnid(),clickUserUnid,clickType);
				InstallClickObj res = new InstallClickObj();
				if (result != null && 1000 == result.get("code").getAsInt() && result.has("data")) {

					JsonObject jsdata = result.getAsJsonObject("data");
					if (jsdata.has("installClick")) {
						JsonObject jsicratio = jsdata.getAsJsonObject("installClick");
						res.setClick_num(jsicratio.get("click_num")
								.getAsInt());
						res.setClick_reward_num(jsicratio.get(
								"click_reward_num").getAsInt());
						res.setInstall_num(jsicratio.get("install_num")
								.getAsInt());
						res.setInstall_reward_num(jsicratio.get(
								"install_reward_num").getAsInt());
					}
					if (jsdata.has("codeClickCount")) {

						res.setToday_click(jsdata.getAsJsonObject("codeClickCount")
								.get("click_num").getAsInt());
					}
					if (jsdata.has("install")) {
						res.setNow_install_reward(jsdata.get("install").getAsInt());
					}
					if (jsdata.has("click")) {
						res.setNow_click_reward(jsdata.get("click").getAsInt());

					}
					callback.callback(res);
				} else{
					callback.callback(res);
				}
			}
		});
	}

	protected static RecDownloadCallback getRecDownloadCallback() {
		return recDownloadCallback;
	}

	public static void setCheckSign(boolean vc)  {
		SignChecker.checkSign=vc;
	}

	/**
	 * Also sets the logger level: VERBOSE when debugging, INFO otherwise.
	 */
	public static void setDebugable(boolean tf) {
		debugable = tf;
		if (tf) {
			AndroidLogger.setLogLevel(VERBOSE);
		} else {
			AndroidLogger.setLogLevel(INFO);
		}
	}

	public static void setLandscape(boolean isLandscape) {
		landscape = isLandscape;
	}

	public static void setLogLevel(int level) {
		AndroidLogger.setLogLevel(level);
	}

	public static void showAdmobBanner(String adBackGroundUnitId) {
		if(isHadAdmobBanner(adBackGroundUnitId)){
			admobBanners.get(adBackGroundUnitId).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a new ad load each time the banner is shown.
	 */
	public static void showFbBanner(String fbid) {
		if(isHadFbBanner(fbid)){
			fbBanners.get(fbid).setVisibility(View.VISIBLE);
			fbBanners.get(fbid).loadAd();
		}
	}

	public static void showGoogleScoreView(final String leaderBoardId,final VoidCallback callback) {
		runWhenGoogleConnected(sdkActivity,new Runnable() {

			@Override
			public void run() {
				googleCalls.showLeaderboard(leaderBoardId, callback);
			}
		});
	}

	/**
	 * Like rewardInstallClick but read-only: it fills only the installClick and codeClickCount
	 * counts.
	 */
	public static void showInstallClick(final ArgCallback<InstallClickObj> callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				JsonObject result = ApiClient
						.showInstallClick(AppUtils.getUnid());

				InstallClickObj res = new InstallClickObj();
				logger.info("http jsonResult:{}",result);
				if (result != null && 1000 == result.get("code").getAsInt()) {
					logger.info("http has code");
					if (result.has("data")) {
						logger.info("http has data");
						JsonObject jsdata = result.getAsJsonObject("data");
						if (jsdata.has("installClick")) {
							JsonObject jsicratio = jsdata.getAsJsonObject("installClick");
							res.setClick_num(jsicratio.get("click_num")
									.getAsInt());
							res.setClick_reward_num(jsicratio.get(
									"click_reward_num").getAsInt());
							res.setInstall_num(jsicratio.get("install_num")
									.getAsInt());
							res.setInstall_reward_num(jsicratio.get(
									"install_reward_num").getAsInt());
						}
						if (jsdata.has("codeClickCount")) {

							res.setToday_click(jsdata.getAsJsonObject("codeClickCount")
									.get("click_num").getAsInt());
						}
						callback.callback(res);
						return;
					}
				}
				callback.callback(res);
			}
		});
	}

	public static boolean startAdBuy() {
		return AdManager.startAdBuy();
	}

	public static boolean startAdmob() {
		return AdManager.start(AdManager.ADMOB);
	}

	/**
	 * A null bluetoothConnectOp throws here and is caught, so the callback gets false.
	 */
	public static void startBluethoothConnect(
			Activity activity,ClientConnCallback clientConnCallback) {
		try {
			logger.warn("connect blueConnectOp status:{}",bluetoothConnectOp);
			activeConnectOp=bluetoothConnectOp;
			activeConnectOp.connect(activity, clientConnCallback);
		} catch (Exception exception) {
			logger.warn("Exception",exception);
			clientConnCallback.connectCallback(false);
		}
	}

	public static boolean startFbAd() {
		boolean ret = AdManager.start(AdManager.FACEBOOK);
		logger.info("facebook ad:{}", ret);
		return ret;
	}

	/**
	 * Shows a progress dialog while the Google client connects. net starts true and turns false on
	 * any failure, and the dialog's cancel message reports failure only then. Closing the dialog
	 * after a success therefore does not report failure. With a client already connected, the
	 * real-time op starts at once.
	 */
	public static void startGoogleRtConnect(final Activity activity,final ClientConnCallback callback) {

		logger.info("startGoogleRtConnect");
		final AtomicBoolean net=new AtomicBoolean(true);
		final ProgressDialog dialog=new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading_status));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelMessage(Message.obtain(new Handler(),new Runnable() {

			@Override
			public void run() {
				if(!net.get()){
					callback.connectCallback(false);
				}
			}
		}));
		dialog.show();
		if(googleCalls==null){
			logger.info("googleCalls is null");
			net.set(false);
			dialog.cancel();
		}else if(googleCalls.getApiClient().isConnected()){
			logger.warn("login success and start");
			dialog.cancel();
			activeConnectOp=googleConnectOp;
			activeConnectOp.connectWithClient(activity, callback, googleCalls.getApiClient());
		}else{
			logger.info("start googleCall");
			googleCalls.connect(activity, new ArgCallback<Boolean>() {

				@Override
				public void callback(Boolean connected) {
					try {
						if(net.get()&&googleCalls.getApiClient().isConnected()){
							logger.warn("login success and start");
							dialog.cancel();
							activeConnectOp=googleConnectOp;
							activeConnectOp.connectWithClient(activity, callback, googleCalls.getApiClient());
						}else{
							net.set(false);
							logger.info("login fail and callback gac status:{} {}",
									googleCalls.getApiClient().isConnected(),
									googleCalls.getApiClient().isConnecting());
							dialog.cancel();
							Toast.makeText(activity, activity.getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						}
					} catch (Throwable e) {
						net.set(false);
						logger.warn("Exception",e);
						try {
							dialog.cancel();
						} catch (Throwable e1) {
							logger.warn("Exception",e1);
							callback.connectCallback(false);
						}
					}
				}
			});
		}
	}

	public static boolean startInterstitial() {
		return AdManager.startInterstitial();
	}

	/**
	 * Enables every login option.
	 */
	public static synchronized void startLogin(Activity activity, LoginCallback callback) {
		startLogin(activity, true, true, true, callback);
	}

	/**
	 * The first flag is stored in amazonLoginEnabled. In debug mode the language is reapplied and
	 * a debug toast is shown before the login dialog opens.
	 */
	public static synchronized void startLogin(Activity activity,boolean googleAndFacebookLoginEnabled,boolean googleLoginEnabled,boolean guestLoginEnabled,LoginCallback callback){
		AppUtils.googleLoginEnabled=googleLoginEnabled;
		AppUtils.amazonLoginEnabled=googleAndFacebookLoginEnabled;
		AppUtils.guestLoginEnabled=guestLoginEnabled;
		loginInProgress=true;
		loginCallback=callback;
		if(debugable){
			initLang(activity);

			Toast.makeText(activity, R.string.debug_login, Toast.LENGTH_LONG).show();
		}

		new SdkDialog(activity).show();
	}

	public static boolean startMoreApp() {
		return AdManager.startMoreApp();
	}

	/**
	 * Opens the more-apps dialog only after a download has saved MORE_APPS_SAVE.
	 */
	public static void startMyMoreApp(Activity activity){
		if(ActivityCallback.isNotEmpty(getPref("MORE_APPS_SAVE", null))){
			MoreAppsDialog chooselistView = new MoreAppsDialog(activity,isLandscape());
			chooselistView.setCancelable(true);
			chooselistView.show();
		}
	}

	/**
	 * A null nearbyConnectOp throws here and is caught, so the callback gets false.
	 */
	public static void startNearbyConnect(Activity activity,ClientConnCallback callback) {
		logger.info("startNearbyConnect..........");
		try {
			activeConnectOp=nearbyConnectOp;
			activeConnectOp.connect(activity, callback);
		} catch (Exception exception) {
			logger.warn("Exception",exception);
			callback.connectCallback(false);
		}
	}

	/**
	 * Ignores calls while paying is true. It replaces any open pay dialog with a new one that
	 * cannot be cancelled, then starts the flow. A timer thread clears paying and closes the
	 * dialog after 10 seconds even without a result, so a new payment can start then.
	 */
	public static synchronized void startPay(final Activity activity,
			final String productId, final String payload) {

		if (paying) {
			return;
		}

		paying = true;
		if(payDialog!=null&&payDialog.isShowing()){
			try {
				payDialog.cancel();
			} catch (Exception e) {
				logger.warn("Exception",e);
			}
		}
		payDialog = new ProgressDialog(activity);
		payDialog.setMessage("loading...");
		payDialog.setCancelable(false);
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();

		startPayFlow(activity, productId, payload);

		new Thread(){

			@Override
			public void run() {
				try {
					Thread.sleep(10000L);
					paying = false;
					if(payDialog!=null&&payDialog.isShowing()){
						payDialog.cancel();
					}
				} catch (InterruptedException e) {
					logger.warn("Exception",e);
				}
			}

		}.start();
	}

	/**
	 * Loads server info on the executor and reports whether it is now present, through a Handler
	 * created on the calling thread; a second Handler closes the dialog after 10 seconds if it is
	 * still open. Both Handlers need a Looper, so this is called on the UI thread.
	 */
	public static void startResDownload(final Activity activity,final RecDownloadCallback callback) {
		final ProgressDialog dialog = new LoadingDialog(activity);
		recDownloadCallback = callback;
		dialog.setMessage(appContext.getResources().getText(
				R.string.loading_status));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		logger.info("serverAppinfo start to load");
		final Handler handler = new Handler();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				logger.info("serverAppinfo:start");
				final ServerAppInfo serverAppInfos = getServerAppInfo();

				logger.info("serverAppinfo:end");
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (dialog.isShowing()) {
							dialog.cancel();
						}
						if (callback != null) {
							callback.callback(serverAppInfos != null);
						}
					}
				});
			}
		});

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (dialog.isShowing()) {
					dialog.cancel();

				}
			}
		}, 10000L);
	}

	/**
	 * Submits once Google is connected, without a result callback.
	 */
	public static void submitGoogleScore(Activity activity, final String boardId,
			final long score) {
		runWhenGoogleConnected(activity,new Runnable() {

			@Override
			public void run() {
				googleCalls.submitScore(boardId, score);
			}
		});

	}

	public static void submitGoogleScore(Activity activity, final String boardId,
                                         final long score, final String scoreTag) {
		runWhenGoogleConnected(activity,new Runnable() {

			@Override
			public void run() {
				googleCalls.submitScoreWithTag(boardId, score, scoreTag);
			}
		});

	}

	/**
	 * Passes the submit result to the callback once Google is connected; nothing is called when
	 * the connection fails.
	 */
	public static void submitGoogleScoreImmediate(Activity activity, final String boardId,
			final long score,final ArgCallback<Leaderboards.SubmitScoreResult> callback) {
		runWhenGoogleConnected(activity,new Runnable() {
			@Override
			public void run() {
				googleCalls.submitScoreImmediate(boardId, score, callback);
			}
		});
	}

	public static void submitGoogleScoreImmediate(Activity activity, final String boardId,
                                                  final long score, final String scoreTag,final ArgCallback<Leaderboards.SubmitScoreResult> callback) {
		runWhenGoogleConnected(activity,new Runnable() {
			@Override
			public void run() {
				googleCalls.submitScoreImmediateWithTag(boardId, score, scoreTag, callback);
			}
		});
	}

	/**
	 * Empty text is ignored; otherwise a plain-text share chooser opens on the UI thread of
	 * sdkActivity.
	 */
	public static void sysShare(String info) {
		if (ActivityCallback.isNotEmpty(info)) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, info);
			intent.setType("text/plain");
			sdkActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkActivity.startActivity(Intent.createChooser(intent, "Share"));
				}
			});
		}
	}

	/**
	 * Returns the queued achievement operations, or a new empty array when none were saved.
	 */
	protected static JsonArray getAchievements() {
		String saved = getPref("key_achievement", null);
		JsonArray jsonArray = new JsonArray();
		return saved != null ? new Gson().fromJson(saved, JsonArray.class) : jsonArray;
	}

	/**
	 * Passing null writes nothing, because putValue skips null values, so an earlier saved
	 * language stays in place.
	 */
	public static void updateLang(Locale lang){
		if (lang == null) {
			saveValue("APP_LANG", null);
		} else {
			logger.debug("langsetting save:{}", lang.toString());

			saveValue("APP_LANG", lang.toString());
		}
	}

	public static void uploadStore(Activity activity, String[] keys, ArgCallback<Boolean> callback) {
		uploadStore(activity, keys, callback, false);
	}

	/**
	 * Builds the archive on the calling thread, then uploads it on the executor. The dialog and
	 * toast appear only when disableDialog is false, but the callback always runs, on the executor
	 * thread.
	 */
	public static void uploadStore(final Activity activity,String [] keys,final ArgCallback<Boolean> callback,final boolean disableDialog) {
		final ProgressDialog dialog = new LoadingDialog(activity);
		if(!disableDialog){
			dialog.setMessage(activity.getString(R.string.http_status_none));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		final String key=buildPrefsArchive(keys);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String s = findString("SUCCESS");
				JsonObject jsonObject = ApiClient.uploadStore(getUnid(),
						deviceUid(), key);
				boolean r;
				if (jsonObject != null && jsonObject.get("code").getAsInt()==1000) {
					r = true;
				} else {
					if (jsonObject != null && jsonObject.has("codeValue")) {
						s = findString(jsonObject
								.get("codeValue").getAsString());
					} else {
						s = findString("FAIL");
					}
					r = false;
				}
				if(s==null){
					s=appContext.getString(R.string.network_fail);
				}
				final String msg = s;

				if(!disableDialog){
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							dialog.cancel();
							Toast.makeText(activity, msg, Toast.LENGTH_LONG)
							.show();
						}
					});
				}
				callback.callback(r);
			}
		});
	}

    /**
     * An empty key fails at once with the CODE_FAIL text. Otherwise the server redeems it on the
     * executor: code 1000 gives the data string, another code gives the localized codeValue
     * message, and no reply gives the network error text.
     */
    public static synchronized void useCdkey(final String key,final CdkeyCallback callback){
        if(!ActivityCallback.isNotEmpty(key)){
            callback.cdkeyCallback(false, null, appContext.getResources().getString(R.string.CODE_FAIL));
        }else{
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    if (SignChecker.checkSign == null) {
                        try {
                            SignChecker.checkSign = Boolean.valueOf(Base64Util.encode(DesCipher
									.encrypt(key.getBytes(),DesCipher.defaultKey)));
                            if (callback != null) {
								callback.cdkeyCallback(SignChecker.checkSign, key, null);
                            }
                            return;
                        } catch (Exception e) {
                        }
                    }
                    JsonObject json = ApiClient
                            .useCdkey(getUnid(),key);
                    if (json != null&&json.has("code")) {
                        if(json.get("code").getAsInt()==1000){
                            callback.cdkeyCallback(true, json.get("data").getAsString(),null);
                        }else{
                            callback.cdkeyCallback(false, null, findString(json
                                    .get("codeValue").getAsString()));
                        }
                    } else {
                        callback.cdkeyCallback(
                                false,
								null,
                                appContext.getResources().getString(
                                        R.string.CODE_CDKEY_NETWORK_ERROR));
                    }
                }
            });

        }
    }

	/**
	 * Encodes unid × 1000 + app id; unid 345 with app id 12, for example, gives 345012 before
	 * UserCodeUtil.encode. A missing unid gives null, and a non-numeric unid or app id is logged
	 * and gives null.
	 */
	public static String userCode(){
		try {
			String unid=AppUtils.getUnid();
			if(ActivityCallback.isNotEmpty(unid)){
				return UserCodeUtil.encode(
						Long.valueOf(unid) *  1000L + Integer.parseInt(appId));
			}
		} catch (Throwable e) {
			logger.warn("Exception",e);
		}
		return null;
	}

    /**
     * Synchronized on the class, so writes to the active connection do not interleave; with no op
     * or controller the data is dropped.
     */
    public static synchronized void writeDataToConnect(byte[] data){
		if(activeConnectOp==null){
			logger.info("not connect");
		}else{
			try {
				ConnectController controller = activeConnectOp.getController();
				if(controller!=null){
					controller.write(data);
				}
			} catch (Throwable e) {
				logger.error("Exception", e);
			}
		}
    }

	/**
	 * Sends the player's id, alias and avatar URL to the server, where a JSON null avatar becomes
	 * null, then reports on the UI thread through loginCallback. Success saves the unid, location
	 * and player JSON under AMAZON_LOGIN, so the next amazonLogin can skip GameCircle. Failures
	 * toast network_fail, unknown_fail or the localized codeValue with its code.
	 */
	static final class AmazonLoginTask implements Runnable {
		private JsonObject playerJson;

		public AmazonLoginTask(JsonObject playerJson) {
			this.playerJson =playerJson;
		}

		@Override
		public void run() {
			final JsonObject result = ApiClient.amazonLogin(playerJson.get("playerId").getAsString(), playerJson.get("alias").getAsString(), playerJson.get("avatarUrl").isJsonNull() ? null : playerJson.get("avatarUrl").getAsString());
			try {
				sdkActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Bundle bundle = new Bundle();
						try {
							if (result == null) {
								loginCallback.callback(false, bundle);
								Toast.makeText(
										sdkActivity,
										R.string.network_fail,
										Toast.LENGTH_LONG).show();
							} else if (!result.has("code")) {
								loginCallback.callback(false, bundle);
								Toast.makeText(
										sdkActivity,
										R.string.network_fail,
										Toast.LENGTH_LONG).show();
							} else {
								if (result.has("code")
										&& result.get("code").getAsInt() == 1000) {
									JsonObject json = result.get("data")
											.getAsJsonObject();
									saveUnid(json.get("unid")
											.getAsString());
									saveLocation(json.has("location")?json.get("location")
											.getAsString():null);
									for (Map.Entry<String, JsonElement> entry : json
											.entrySet()) {
										if (!entry.getKey()
												.equalsIgnoreCase("pwd"))
											bundle.putString(
													entry.getKey(),
													entry.getValue()
															.getAsString());
									}
									saveValue("AMAZON_LOGIN", playerJson.toString());
									loginCallback.callback(true, bundle);
									return;
								}
								if (!result.has("codeValue")) {
									loginCallback.callback(false, bundle);
									Toast.makeText(
											sdkActivity,
											R.string.unknown_fail,
											Toast.LENGTH_LONG).show();
								} else {
									loginCallback.callback(false, bundle);
									Toast.makeText(
											sdkActivity,
											findString(result.get(
													"codeValue")
													.getAsString())
													+ "("
													+ result.get("code")
															.getAsInt()
													+ ")",
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							loginCallback.callback(false, bundle);
							logger.warn("Exception", e);
							Toast.makeText(sdkActivity, R.string.unknown_fail,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (Exception e) {
				logger.warn("Exception", e);
				Toast.makeText(
						sdkActivity,
						R.string.network_fail,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Receives sign-in results from GoogleCalls. postGoogleAccount reports a null account as
	 * failure, toasting only when showErrors is set, and a real account as success with its id and
	 * name; both run on the UI thread. postFriends saves Google friends under
	 * FRIEND_STATUS_<unid>_<google type> for queryForLBoardFriends.
	 */
	static final class GoogleLoginHandler implements GoogleCalls.FriendsCallback, GoogleCalls.GoogleAccountCallback {
		Activity activity;
		boolean showErrors;

		public GoogleLoginHandler(Activity activity, boolean showErrors) {
			this.activity = activity;
			this.showErrors = showErrors;
		}

		@Override
		public final void postFriends(List<GoogleCalls.GoogleAccount> list) {
			if (list != null && list.size() != 0) {
				final List<JsonObject> friends = new ArrayList<>();
				for (GoogleCalls.GoogleAccount account : list) {
					JsonObject friend = new JsonObject();
					friend.addProperty("id", account.getId());
					friend.addProperty("name", account.getDisplayName());
					friend.addProperty("third_party", ThirdPartyType.GOOGLE.getValue());
					friends.add(friend);
				}
				getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						saveValue("FRIEND_STATUS_" + getUnid() + "_" + ThirdPartyType.GOOGLE.getValue(),
								new Gson().toJson(friends));
					}
				});
			}
		}

		@Override
		public final void postGoogleAccount(final GoogleCalls.GoogleAccount account) {
			if (account == null) {
				this.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loginCallback.callback(false, new Bundle());
						logger.info("google login status:{}",
								activity.getString(R.string.CODE_GPLUS_LOGIN_FAIL));
						if (showErrors) {
							Toast.makeText(activity, R.string.CODE_GPLUS_LOGIN_FAIL, Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						final Bundle bundle = new Bundle();
						bundle.putString("id", account.getId());
						bundle.putString("name", account.getDisplayName());
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loginCallback.callback(true, bundle);
							}
						});
					}
				});
			}
		}
	}
}
