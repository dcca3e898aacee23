/*
 * The SDK contract the game's activity forwards its calls to, covering start-up, accounts,
 * payment, progress reports and Facebook features. _UseSdk, UseFeiliuSdk and _showContactWay
 * answer booleans, while GetSdkChannel and useSDKLoginUI answer strings. Every other method
 * returns nothing.
 */
package com.lorlevex.base;

/**
 * The SDK channel the game's activity (NativeLibs) dispatches to; the launcher activity implements it.
 */
public interface GameInterface {

	boolean _UseSdk();

	String GetSdkChannel();

	boolean UseFeiliuSdk();

	String useSDKLoginUI();

	void Init();

	void sdkLogin();

	void SwitchAccount();

	void _sdkLogout();

	void _reConnection();

	void sdkExit();

	void _charge(PayBeans beans);

	void _PurchaseSuccess(Integer money);

	void SdkSubmitExtendData(UserData data);

	void _createRole(String data);

	void _RoleUpgrade(String level);

	void _GuideFinish();

	void _setServerInfo(String data);

	void _shareToFacebook(String name, String caption, String description, String pictureURL);

	void _facebookFriendsInvite();

	void _getFacebookFriends();

	void _showFacebook();

	void _taiwanDowmload(String info);

	void _taiwanGetReward(String info);

	void _popCommunityView();

	boolean _showContactWay();

	void _testPas();

	void _testNil();
}
