/*
 * Hosts a UnityPlayer view inside a NativeActivity, forwards lifecycle, key and touch events to
 * it, and exposes public string-based methods that relay game events to SDK hooks. onCreate builds
 * the player, stores this instance in myActivity and m_GameActivity, starts SimpleService and,
 * when _UseSdk() is true, runs Init(). Most relay methods post a Runnable with runOnUiThread that
 * calls a hook such as sdkExit or _charge on m_GameActivity, so they depend on onCreate having set
 * that field. Messages back to the Unity side go through UnityPlayer.UnitySendMessage to the
 * object named Platform. Other methods read device facts from system services and /proc or /sys
 * files, or hand push scheduling to SimpleService.
 */
package com.lorlevex.sdk;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlevex.base.GameInterface;
import com.lorlevex.base.LoadMethodEx;
import com.lorlevex.base.PayBeans;
import com.lorlevex.base.UserData;
import com.lorlevex.service.SimpleService;
import com.unity3d.player.UnityPlayer;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public abstract class NativeLibs extends NativeActivity implements GameInterface {
	/**
	 * Set to this same instance in onCreate, and every relay runnable calls its hooks through it,
	 * so it stays null until onCreate reaches its second branch.
	 */
	public NativeLibs m_GameActivity = null;

	Localization m_Localiza = null;

	/**
	 * Static handle to the most recently created instance; OpenDialog builds its AlertDialog with
	 * it as the context.
	 */
	public static NativeLibs myActivity;

	/**
	 * Last payment request parsed by charge; the posted runnable reads this field when it runs,
	 * not when charge was called.
	 */
	public PayBeans m_beans;
	/**
	 * Last parsed result of submitExtendData; RoleUpgrade posts nothing while this is still null.
	 */
	public UserData m_userData;

	/**
	 * Gate for quits: sdkExit is posted only while this is false, and setbool resets it to false.
	 */
	boolean is_exit = false;

	protected UnityPlayer mUnityPlayer;
	/**
	 * Plain flag behind GetShowAccount and SetShowAccount; it starts true.
	 */
	private boolean m_showAccount = true;

	public void popCommunityView() {
		// _UseSdk() is checked here on the calling thread before posting, whereas Unity_Account,
		// Unity_finish and similar methods check it inside the runnable when it runs.
		if (_UseSdk()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					m_GameActivity._popCommunityView();
				}
			});
		}
	}

	public void setShopFresh(String a) {
	}

	public void Unity_Account() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					m_GameActivity.SwitchAccount();
				}
			}
		});

	}

	public void Unity_finish() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("unity", "unity \u67d0\u4e9b\u539f\u56e0\u9700\u8981 finish");
					// Finishes the activity from the UI thread, and only when _UseSdk() is true at
					// the moment the runnable runs.
					NativeLibs.this.finish();
				}
			}
		});

	}

	public void quits() {

		if (!is_exit) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (_UseSdk()) {
						m_GameActivity.sdkExit();
					}
				}
			});
		}

	}

	public void reconnection() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("unity", " \u65ad\u7ebf\u91cd\u8fde");
					m_GameActivity._reConnection();
				}
			}
		});

	}

	public void SDkLoginout() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("unity", " SDkLoginout");
					m_GameActivity._sdkLogout();
				}
			}
		});
	}

	public void setbool() {

		this.is_exit = false;

	}

	public String showContactWay() {
		if (m_GameActivity != null) {
			// Appending "" turns the hook's result into its string form, whatever its type; before
			// onCreate has set m_GameActivity the answer is "false".
			return m_GameActivity._showContactWay() + "";
		}

		return "false";

	}

	public void SDKSwitchAccount(String inner_id) {
		if (_UseSdk()) {
			Log.e("Unity", "SDKSwitchAccount  &&  accountId = " + inner_id);
			// Runs on the calling thread with no UI post; UnitySendMessage delivers inner_id to
			// the SDKSwitchAccount method of the Platform object.
			UnityPlayer.UnitySendMessage("Platform", "SDKSwitchAccount", inner_id);
		}
	}

	/**
	 * 退出
	 */
	public void ExitBySDK() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					m_GameActivity.sdkExit();
				}
			}
		});
	}

	public void GameQuit() {
		if (_UseSdk()) {
			// The message argument is empty, so only the method name GameQuit carries meaning to
			// the receiver.
			UnityPlayer.UnitySendMessage("Platform", "GameQuit", "");
		}
	}

	public void GameSwitchAccount() {
		if (_UseSdk()) {
			Log.e("Unity", "GameSwitchAccount");
			UnityPlayer.UnitySendMessage("Platform", "GameSwitchAccount", "");
		}
	}

	public void CloseWebView() {
	}

	public void OpenWebView(String url) {
	}

	/**
	 * 新手引导结束
	 */
	public void GuideFinish() {

		if (_UseSdk()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					m_GameActivity._GuideFinish();
				}
			});
		}

	}

	public void onLogin(String userName) {
	}

	public void onOrderPaySucc(String money) {

	}

	/**
	 * 等级升级
	 */
	public void AchievedLevel(final String level) {

		// Calls the same _RoleUpgrade hook as RoleUpgrade, but without its checks for level "0"
		// and for m_userData.
		if (_UseSdk()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					m_GameActivity._RoleUpgrade(level);

				}
			});
		}

	}

	public void onPay() {

	}

	public void onPlaceOrder(String prodName, String money, String cporderid) {

	}

	public void onRegister(String userName) {

	}

	public void extInfo1() {
		Log.e("SuperSdk", "Login..................");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("SuperSdk", "Login_UseSdk..................");
				}
			}
		});
	}

	public void extInfo2() {
		Log.e("SuperSdk", "Login..................");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("SuperSdk", "Login_UseSdk..................");
				}
			}
		});
	}

	public String UseSdk() {
		// Gives _UseSdk() as the text "true" or "false" for callers that only take strings.
		return String.valueOf(_UseSdk());
	}

	public void createRole(String data) {
		Log.e("Unity", "createRole..................");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					m_GameActivity._createRole(data);
				}
			}
		});
	}

	public void Exit() {
		// Finishes directly on the calling thread with no _UseSdk() check, unlike Unity_finish.
		this.finish();
	}

	public void Quit() {
		Log.e("SuperSdk", "Login..................");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					m_GameActivity.sdkExit();
				}
			}
		});
	}

	public void Login() {
		Log.e("SuperSdk", "Login..................");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					Log.e("SuperSdk", "Login_UseSdk..................");

					m_GameActivity.sdkLogin();
				}
			}
		});
	}

	public void charge(String data) {
		// Parsing happens on the calling thread before the post; the runnable then hands whatever
		// m_beans holds when it runs to _charge.
		m_beans = PayBeans.resolve(data);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_UseSdk()) {
					m_GameActivity._charge(m_beans);
				}
			}
		});
	}

	public void PurchaseSuccess(final String money) {

		if (_UseSdk()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Integer.valueOf runs inside the runnable, so a non-numeric money string such
					// as "6.00" throws NumberFormatException on the UI thread, not in the caller.
					m_GameActivity._PurchaseSuccess(Integer.valueOf(money));
				}
			});
		}

	}

	public void RoleUpgrade(final String level) {
		// Level "0" is ignored, and nothing is posted until submitExtendData has filled m_userData
		// at least once.
		if (!"0".equals(level) && m_userData != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (_UseSdk()) {
						m_GameActivity._RoleUpgrade(level);
					}

				}
			});
		}

	}

	public void ServerInfo(final String data) {

		Log.i("Unity", "setServerInfo......" + data);
		// _UseSdk() is tested twice: here on the calling thread, and again inside the runnable
		// when it runs on the UI thread.
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (_UseSdk()) {
						m_GameActivity._setServerInfo(data);
					}
				}
			});
		}

	}

	public void submitExtendData(String data) {

		m_userData = UserData.resolve(data);
		// The local copy pins this parsed object for the runnable, so a later submitExtendData
		// that replaces m_userData does not change what this post submits.
		final UserData userData = m_userData;
		Log.i("SuperSdk", "CollectData......" + data);
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (_UseSdk()) {
						m_GameActivity.SdkSubmitExtendData(userData);
					}
				}
			});

			// Runs synchronously after the post and receives the raw string rather than the parsed
			// UserData; when called off the UI thread it may run before SdkSubmitExtendData does.
			if (m_GameActivity.UseFeiliuSdk()) {
				FeiLiuAccountInformationStatistics(data);
			}

		}

	}

	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature is requested before super.onCreate, while no window content exists
		// yet.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 如果是应用启动入口的话，则不处理
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// This instance is finished without building a player, so mUnityPlayer, myActivity and
			// m_GameActivity are left unset for it.
			finish();
		} else {

			// takeSurface(null) keeps NativeActivity from claiming the window surface itself,
			// leaving rendering to the UnityPlayer view set as content below.
			getWindow().takeSurface(null);
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			getWindow().setFormat(PixelFormat.RGBX_8888);

			YvLoginInit.initApplicationOnCreate(this, "YOUR_YUNVA_APP_ID");

			Log.e("Unity", "onCreate2");
			mUnityPlayer = new UnityPlayer(this);

			// hide_status_bar defaults to true when the player settings lack it, so fullscreen is
			// the default.
			if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();

			// Published only after the player is in place; OpenDialog uses this static as its
			// dialog context.
			myActivity = this;

			startService(new Intent(this, SimpleService.class));

			Log.e("Unity", "onCreate3");
			// From here on, every hook call through m_GameActivity reaches this instance's own
			// implementations.
			m_GameActivity = this;
			if (m_Localiza == null) {
				m_Localiza = new Localization(m_GameActivity);
			}

			if (_UseSdk()) {

				// runOnUiThread runs the action at once when called on the UI thread, as onCreate
				// is, so Init executes before onCreate returns.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						m_GameActivity.Init();
					}
				});
			}
		}
	}

	public void shareToFacebook(final String name, final String caption, final String description, final String pictureURL) {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._shareToFacebook(name, caption, description, pictureURL);
				}
			});
		}
	}

	public void facebookFriendsInvite() {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._facebookFriendsInvite();
				}
			});
		}
	}

	public void getFacebookFriends() {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._getFacebookFriends();
				}
			});
		}
	}

	public void showFacebook() {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._showFacebook();
				}
			});
		}
	}

	public String testString(String text) {
		Log.i("Andoird_log", " testString : " + text);
		return "3";
	}

	/**
	 * 创建角色
	 */

	public void onCreateRole(String role) {
	}

	public String taiwanDowmload(String info) {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._taiwanDowmload(info);
				}
			});
		}

		// Returns info unchanged straight away; the hook runs on the UI thread, immediately if
		// already there, otherwise later.
		return info;
	}

	public String taiwanGetReward(String info) {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					m_GameActivity._taiwanGetReward(info);
				}
			});
		}

		return info;
	}

	public String getAppVersion() {
		String versionName = "";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;

			// An empty or null versionName comes back as "". On an exception, versionName is returned as it
			// stands at that point.
			if (versionName != null && versionName.length() > 0) {
				return versionName;
			} else {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
			return versionName;
		}

	}

	public String getCPUVersion() {
		String cpuName = "unkonw";

		try {
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo"); // 获取cpu信息

			if (pp != null) {
				// 获取输出流
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				// Scans at most 99 lines of /proc/cpuinfo for the first one containing "Hardware"
				// and keeps the trimmed text after its first colon: "Hardware\t: ABC123" gives
				// "ABC123". With no match the result stays "unkonw".
				for (int i = 1; i < 100; i++) {
					String line = input.readLine(); // 读取cpu信息等
					if (line != null && line.contains("Hardware")) {
						// The split limit of 2 keeps any later colons inside the value.
						cpuName = (line.split("\\:", 2))[1].trim(); // 取得cpu型号
						break; // 取得cpu型号之后跳过循环
					}
				}
				input.close();
				pp.destroy();
			} else {
				Log.e("Unity", "\u83b7\u53d6cpu\u578b\u53f7\u5931\u8d25");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("Unity", "\u83b7\u53d6cpu\u578b\u53f7\u629b\u5f02\u5e38");
		}

		Log.e("Unity", "cpu \u578b\u53f7\u4e3a: " + cpuName);

		return cpuName;

	}

	String getEquipmentVersion() {

		String model = Build.MODEL; // 设备型号

		Log.e("Unity", "\u8bbe\u5907\u578b\u53f7\u4e3a: " + model);

		return model;

	}

	int getCpuCores() {

		int result = 1;

		try {

			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}

			}

			// Counts entries named cpu plus a single digit, such as cpu0 to cpu7 for eight cores;
			// names like cpufreq or cpuidle fail the pattern. Any exception, including one from a
			// null listing, leaves the default of 1.
			File dir = new File("/sys/devices/system/cpu/");

			File[] files = dir.listFiles(new CpuFilter());

			if (files.length == 0) {
				Log.e("unity", "\u83b7\u53d6cpu\u6838\u6570\u5b57\u6bb5\u83b7\u53d6\u5931\u8d25");
			} else {
				result = files.length;
				Log.e("SuperSdk", "CPU Count: " + result);
			}

		} catch (Exception e) {
			Log.e("SuperSdk", "CPU Count: Failed.");
			Log.e("unity", "\u83b7\u53d6cpu\u6838\u6570\u5931\u8d25");
			e.printStackTrace();
		}

		return result;

	}

	String getTotalMemory() {

		// Stays 0 when the file cannot be read or the number does not parse, and 0 is still
		// formatted and returned.
		long mTotal = 0;

		try {

			FileReader fr = new FileReader("/proc/meminfo");

			if (fr != null) {

				BufferedReader reader = new BufferedReader(fr, 8192);

				// Only the first line of /proc/meminfo is read: "MemTotal:  2048000 kB" splits so
				// that fields[1] is "2048000", a kibibyte count that becomes 2048000 × 1024 =
				// 2097152000 bytes.
				String line = reader.readLine();// meminfo

				String[] fields = line.split("\\s+");// 按照空格继续分割

				if (fields.length == 0) {

					fields[1] = "0";

					Log.e("Unity", "\u83b7\u53d6\u624b\u673a\u603b\u5185\u5b58\u5b57\u6bb5\u4e3a\u7a7a");

				}

				try {

					mTotal = Integer.valueOf(fields[1]).intValue() * 1024L;

				} catch (NumberFormatException e) {

					Log.e("unity", "\u83b7\u53d6\u603b\u5185\u5b58\u5b57\u6bb5\u8f6c\u6362\u5f02\u5e38\uff01\uff01\uff01\uff01");
					mTotal = 0;
				}
				reader.close();

			}

		} catch (IOException e) {

			Log.e("Unity", "\u83b7\u53d6\u624b\u673a\u603b\u5185\u5b58\u5931\u8d25,\u629b\u5f02\u5e38");

		}

		// 字节数转为可读格式
		String totalMemory = Formatter.formatFileSize(getBaseContext(), mTotal);

		Log.e("SuperSdk", "TotalMemory's space is " + totalMemory);

		return totalMemory;

	}

	public String getMinCpuFreq() {

		String result = "";

		// 定义一个ProcessBuilder对象
		ProcessBuilder pb = null;

		// 定义获取CPU频率的命令，实际就是这个：cat
		// /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq
		String[] comm = new String[] { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
		try {
			// 实例化ProcessBuilder
			pb = new ProcessBuilder(comm);
			// 开始执行命令
			Process pp = pb.start();
			// 获取命令执行的结果
			InputStream in = pp.getInputStream();
			byte[] buffer = new byte[24];
			// 每次读取24个字节，直到读完
			while (in.read(buffer) != -1) {
				result = result + new String(buffer);
			}
			// 关闭
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Setting "0" here makes the later parse give 0 instead of failing.
			result = "0";
			Log.e("Unity", "\u83b7\u53d6cpu\u6700\u5927\u9891\u7387\u629b\u5f02\u5e38");
		}

		if ("" == result) {
			result = "0";
		}

		int max_Freq = 0;
		try {
			max_Freq = Integer.valueOf(result.trim());

		} catch (NumberFormatException e) {

			Log.e("unity", "\u83b7\u53d6cpu\u6700\u5927\u9891\u7387\u6570\u636e\u8f6c\u6362\u5f02\u5e38");

		}

		// Dividing by 1,000,000 turns kHz into GHz: 2265600 gives 2.2656, rounded half-up to 2.27
		// and returned as "2.27GHZ"; 1800000 gives "1.8GHZ", and an unreadable value ends as
		// "0.0GHZ".
		BigDecimal n = new BigDecimal((float) max_Freq / 1000000);
		float s = n.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		result = String.valueOf(s);
		result += "GHZ";
		Log.e("Unity", "cpu \u6700\u5927\u9891\u7387\u4e3a\u4e3a: " + result.trim());
		return result;

	}

	public void sdkloginCallBack(String account) {

		if (_UseSdk()) {

			Log.e("Unity", "\u83b7\u53d6 ID\u6210\u529f sdklogin account = " + account);
			// Sends account to the Android_login method of the Platform object, only when
			// _UseSdk() is true, without posting to the UI thread.
			UnityPlayer.UnitySendMessage("Platform", "Android_login", account);
		}

	}

	public String GetMac() {

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			String mac = wifi.getConnectionInfo().getMacAddress();
			// Falls back to "unknown mac" when the Wi-Fi service is missing or reports no address.
			if (mac != null)
				return mac;
		}
		return "unknown mac";
	}

	@Override
	public String useSDKLoginUI() {
		return "";
	}

	public String isLitePackage() {
		return "";
	}

	public String isSpecialService() {
		return "";
	}

	/**
	 * 获取第三方channel
	 */
	public String GetinitChannel() {

		return GetSdkChannel();
	}

	public boolean GetShowAccount() {
		return m_showAccount;
	}

	public void SetShowAccount(boolean m_showAccount) {
		this.m_showAccount = m_showAccount;
	}

	protected void onDestroy() {

		// SimpleService is told first, then the activity is torn down, and the player quits last;
		// the null check covers instances finished in onCreate before a player existed.
		SimpleService.ActivityDestroy();
		Log.e("SuperSdk", "onDestroy..............");
		super.onDestroy();
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
		}
	}

	protected void onPause() {
		// Each lifecycle callback calls the framework first and then hands the same state change
		// to the player.
		super.onPause();
		mUnityPlayer.pause();
	}

	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e("Android_log", "onKeyUp " + event.getKeyCode());

		// Only ACTION_MULTIPLE events are injected here; single presses take the normal route and
		// reach onKeyDown and onKeyUp, which inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("Android_log", "onKeyDown " + keyCode);
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e("Android_log", "onKeyUp " + keyCode);
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touch and generic motion events go straight to the player, and its return value tells
		// the framework whether they were consumed.
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public String isShowFaceBookBtn() {

		return "false";

	}

	String mWeburl;
	final int OPENWEB = 0;
	final int CLOSEWEB = 1;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OPENWEB:

				break;
			case CLOSEWEB:

				break;

			default:
				break;
			}

		}
	};

	LinearLayout m_topLayout;
	FrameLayout m_webLayout;

	/**
	 * Returns null for null input and the input itself when MD5 or UTF-8 is unavailable; otherwise
	 * 32 lowercase hex digits, two for each of the 16 digest bytes.
	 */
	public static String Md5Secret(String strPassword) {
		if (strPassword == null) {
			return null;
		}
		String strRet = null;
		try {
			// 生成一个MD5核心方法
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(strPassword.getBytes("utf-8"));
			// MD5字符串
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Adding 256 maps a negative byte into 0 to 255, the & 0xff below gives the same
				// range, and one-digit results are padded, so byte 10 becomes "0a" and byte -1
				// becomes "ff".
				if (i < 0)
					i += 256;
				if (Integer.toHexString(i & 0xff).length() == 1)
					buf.append("0").append(Integer.toHexString(i & 0xff));
				else
					buf.append(Integer.toHexString(i & 0xff));
			}
			strRet = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			return strPassword;
		} catch (UnsupportedEncodingException e) {
			return strPassword;
		}

		return strRet;
	}

	public int GetNetState() {

		int netstate = 0; // 0为无网络,1为wifi 2为移动网络

		ConnectivityManager conm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conm != null) {
			// Wi-Fi is checked first, so a device connected to both reports 1; mobile is consulted
			// only when Wi-Fi is not CONNECTED.
			NetworkInfo ni = conm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

				netstate = 1; // WIFI

			} else {

				ni = conm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

					netstate = 2; // 移动网络

				}
			}
		}
		return netstate;
	}

	public String GetIModel() {

		return Build.MODEL;
	}

	public String GetDeviceName() {

		return Build.BRAND + " " + Build.MODEL;
	}

	public String GetDeviceID() {

		String id = "unknown device id";
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			// Falls back to "unknown device id" when the service is missing or gives no id.
			String deviceId = manager.getDeviceId();
			if (deviceId != null)
				return deviceId;
		}
		return id;
	}

	public String GetMetrics() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// width pixels
		// heigth pixels
		int w = metric.widthPixels;
		int h = metric.heightPixels;

		// Height comes first: a display 1080 pixels wide and 1920 tall gives "1920x1080".
		return h + "x" + w;
	}

	public long getUsableSpace() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Available blocks times block size, then integer division down to mebibytes: 500000
		// blocks of 4096 bytes make 2048000000 bytes, reported as 1953.
		long space = availableBlocks * blockSize;
		long size = space / 1024 / 1024;

		return size;

	}

	public String GetInternalPath() {

		try {
			File filesDir = this.getFilesDir();
			if (filesDir != null) {
				String absolutePath = filesDir.getAbsolutePath();
				if (absolutePath != null) {
					return absolutePath;
				}
			}
		} catch (Exception e) {
			Log.e("UnityPlayerNativeActivity", ("GetInternalPath error:" + e.getMessage()));
		}

		// An empty string stands for failure, whether getFilesDir returned null or threw.
		return "";
	}

	void CloseWebViews() {

	}

	public String getEquipmentinfo() {
		String Equipment_version = getEquipmentVersion();
		String Cpu_version = getCPUVersion();
		String Cpu_frequency = getMinCpuFreq();
		String Total_Memory = getTotalMemory();
		String Cpu_cores = String.valueOf(getCpuCores());
		// Joins five probes with "&" in fixed order: model, CPU hardware name, frequency, total
		// memory, core count, for example "X1&unkonw&2.27GHZ&<memory>&8". Each call starts two
		// external processes and reads /proc and /sys afresh.
		String result = Equipment_version + "&" + Cpu_version + "&" + Cpu_frequency + "&" + Total_Memory + "&" + Cpu_cores;
		Log.e("SuperSdk", "\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u4e3a: " + result);
		return result;

	}

	void FinishLocalization() {

	}

	void OpenWebViews(String url) {
	}

	public void SetChargeUrl(String url) {

		Log.e("Unity", "SetChargeUrl......" + url);

	}

	public void setFullSprite(final String name, final String url) {

	}

	public void setTwelveSprite(final String url) {

	}

	public void setEighteenSprite(final String url) {

	}

	public void OpenDialog(final String title, final String message, final DialogInterface.OnClickListener listenner) {

		runOnUiThread(new Runnable() {
			public void run() {

				// The dialog uses the static myActivity as context and cannot be cancelled, so the
				// user must press one of its two buttons, and both go to the same listener.
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
				String m_message = message;
				String p_zhu = "\u786e\u5b9a";
				String n_zhu = "\u53d6\u6d88";
				// A message shaped like "text_ok_cancel" supplies its own button labels. The split
				// limit is 3, so any further underscores stay inside the negative label.
				String[] mess = message.split("_", 3);
				if (mess.length > 2) {
					m_message = mess[0];
					p_zhu = mess[1];
					n_zhu = mess[2];
				}

				if (message != null && !message.isEmpty()) {
					builder.setTitle(title);
				}
				builder.setMessage(m_message).setCancelable(false).setPositiveButton(p_zhu, listenner).setNegativeButton(n_zhu, listenner);

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	public void setFullToughening(String isuse, String attr_info) {

	}

	public String GetIMEI() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Passes getDeviceId's result through as is, unlike GetDeviceID, which replaces a null id
		// with fallback text; "unknow" appears only when the service is missing.
		return tm != null ? tm.getDeviceId() : "unknow";

	}

	public void setFreeBox(String isuse, String times) {

	}

	public void setArenaAndCamp(String data) {

	}

	public void FeiLiuLoginStatistics(String jsonObject) {

	}

	/**
	 * submitExtendData calls this when UseFeiliuSdk() is true; in this class the body does
	 * nothing.
	 */
	public void FeiLiuAccountInformationStatistics(String jsonObject) {

	}

	public void FeiLiuAcceptTaskStatistics(String jsonObject) {

	}

	public void FeiLiuCompleteTaskStatistics(String jsonObject) {

	}

	public void FeiLiuTaskFailureStatistics(String jsonObject) {

	}

	public void FeiLiuMoneyRewardStatistics(String jsonObject) {

	}

	public void FeiLiuPropConsumptionStatistics(String jsonObject) {

	}

	public void FeiLiuConSumptionStatistics(String jsonObject) {

	}

	public void FeiLiuOrderStatistics(String jsonObject) {

	}

	public void FeiLiuPaySuccessStatistics(String jsonObject) {

	}

	public void FeiLiuPayFailureStatistics(String jsonObject) {

	}

	public void OpenPushMessage(String userId) {
		Log.d("unity", "\u6536\u5230call OpenPushMessage\u53d1\u9001\u6d88\u606f\u7684test " + userId);
		// Each push method only logs and passes its arguments to the matching static method of
		// SimpleService.
		SimpleService.openPush(userId);
	}

	public void ClosePushMessage(String userId) {
		Log.d("unity", "\u6536\u5230call ClosePushMessage\u53d1\u9001\u6d88\u606f\u7684test " + userId);
		SimpleService.closePush(userId);
	}

	public void SetPushMessage(String id, int hour, int minute, String titile, String message, boolean sound) {
		Log.d("unity", "\u6536\u5230call SetPushMessage\u53d1\u9001\u6d88\u606f\u7684test " + hour + minute + titile + message + sound);
		SimpleService.setOnePush(id, hour, minute, titile, message, sound);
	}

	public void SetSpecialPushMessage(String id, int second, String titile, String message, boolean sound) {
		Log.d("unity", "\u6536\u5230call SetSpecialPushMessage\u53d1\u9001\u6d88\u606f\u7684test " + second + titile + message + sound);
		SimpleService.setDisposablePush(id, second, titile, message, sound);
	}

	public void ClearNotifications() {
		Log.d("unity", "\u6536\u5230call ClearNotifications\u53d1\u9001\u6d88\u606f\u7684test ");
		SimpleService.ClearNotifications();
	}

	public void RemovePushMessage(String message_id) {
		Log.d("unity", "\u6536\u5230call RemovePushMessage\u53d1\u9001\u6d88\u606f\u7684test " + message_id);
		SimpleService.RemovePushMessage(message_id);
	}

	// supersdk
	public Object _ZSSDKDispatcher(String key) {
		Log.i("Andoird_log ", "android " + key);
		// Hands key, with no argument array, to LoadMethodEx.Load along with m_GameActivity and
		// returns its result unchanged.
		Object o = LoadMethodEx.Load(null, key, null, this.m_GameActivity);
		Log.i("Andoird_log ", "o =  " + o);
		return o;
	}

	public Object _ZSSDKDispatcher(String key, String[] data) {
		Log.i("Andoird_log ", "android " + key + " = " + data);
		// data must be non-null, because this logging loop reads data.length before Load is
		// reached.
		for (int i = 0; i < data.length; i++) {
			Log.i("Andoird_log ", "data[" + i + "] = " + data[i]);
		}
		Object o = LoadMethodEx.Load(null, key, data, this.m_GameActivity);
		Log.i("Andoird_log ", "o =  " + o);
		return o;
	}

	public String getScreenInches() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = 0, y = 0, diagonalPixels = 0;
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		Log.e("unity", "xdpi=" + dm.xdpi + "; ydpi=" + dm.ydpi);
		Log.e("unity", "density=" + density + "; densityDPI=" + densityDPI);

		int screenWidth = dm.widthPixels; // 屏幕分辨率宽
		int screenHeight = dm.heightPixels; // 屏幕分辨率高

		Log.e("unity", "screenWidthDip=" + screenWidth + "; screenHeightDip=" + screenHeight);

		x = Math.pow(screenWidth, 2); // 求平方
		y = Math.pow(screenHeight, 2);
		diagonalPixels = Math.sqrt(x + y); // 开方根
		// Diagonal pixels divided by densityDpi: 1080x1920 at 480 dpi gives sqrt(1166400 +
		// 3686400) ≈ 2202.9 pixels, about 4.59 inches. densityDpi is the generalized density
		// bucket, not the measured xdpi or ydpi logged above.
		double screenInches = diagonalPixels / densityDPI;
		Log.e("unity", "Inches is  " + screenInches);

		return String.valueOf(screenInches);
	}

	public void testPas() {

		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Posted only when _UseSdk() is true on the calling thread, like testNil
					// below.
					m_GameActivity._testPas();
				}
			});
		}
	}

	public void testNil() {
		if (_UseSdk()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					m_GameActivity._testNil();
				}
			});
		}
	}

}
