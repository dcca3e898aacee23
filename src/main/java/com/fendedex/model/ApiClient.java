/*
 * Wraps each game-server call as a static method with named arguments, and every one of them goes
 * through post. Post builds the JSON body, adds appid, time and an MD5 sign of appid, time and the
 * app key, then sends it on the calling thread and waits for the reply. All the methods share
 * serverUrl and one Gson instance. A call never throws; any failure returns null instead.
 */
package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the game server: each method POSTs its arguments, signed, as a JSON object to
 * serverUrl + "/" + its own name and returns the reply object, or null on any failure.
 */
final class ApiClient {

	/**
	 * Holds the base address, which post joins with "/" and the method name. It is set from
	 * outside, and post reads it again on each call.
	 */
	static String serverUrl;

	/**
	 * Applies to the connect and the read separately, so one call can wait longer than 15 seconds
	 * in all.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Turns each argument into a JSON tree and parses replies; one Gson instance can be shared
	 * across threads.
	 */
	private static final Gson GSON = new Gson();

	private ApiClient() {
	}

	/**
	 * The json argument is sent as a JSON string value, so the server gets its text quoted rather
	 * than as a nested object.
	 */
	static JsonObject loadAppInfo(String json) {
		return post("loadAppInfo", "json", json);
	}

	static JsonObject sendGooglePayResult(String key, String value) {
		return post("sendGooglePayResult", "key", key, "value", value);
	}

	static JsonObject queryFreeRewardObjs(String aaid, String androidId) {
		return post("queryFreeRewardObjs", "aaid", aaid, "androidId", androidId);
	}

	static JsonObject loadStore(String unid, String deviceUid, boolean backup) {
		return post("loadStore", "unid", unid, "deviceUid", deviceUid, "backup", backup);
	}

	/**
	 * The int arguments go as JSON numbers; friendMapJson, like other JSON text arguments, is sent
	 * as a quoted string.
	 */
	static JsonObject queryLBoard(String boardId, String unid, int compare, int area, int scope, String friendMapJson) {
		return post("queryLBoard", "boardId", boardId, "unid", unid, "compare", compare, "area", area, "scope", scope,
				"friendMapJson", friendMapJson);
	}

	static JsonObject guestLogin(String guestId) {
		return post("guestLogin", "guestId", guestId);
	}

	static JsonObject login(String accountId, String pwd) {
		return post("login", "accountId", accountId, "pwd", pwd);
	}

	static JsonObject register(String accountId, String pwd, String email) {
		return post("register", "accountId", accountId, "pwd", pwd, "email", email);
	}

	static JsonObject facebookLogin(String id, String name, String token) {
		return post("facebookLogin", "id", id, "name", name, "token", token);
	}

	static JsonObject amazonLogin(String playerId, String alias, String avatarUrl) {
		return post("amazonLogin", "playerId", playerId, "alias", alias, "avatarUrl", avatarUrl);
	}

	static JsonObject quickLogin(String uid, String userName, String token, String platformUid, String platformUsername) {
		return post("quickLogin", "uid", uid, "userName", userName, "token", token, "platformUid", platformUid,
				"platformUsername", platformUsername);
	}

	static JsonObject bindThirdParty(String unid, int thirdPartyType, String fbUserId, String name, boolean connect) {
		return post("bindThirdParty", "unid", unid, "thirdPartyType", thirdPartyType, "fbUserId", fbUserId, "name", name,
				"connect", connect);
	}

	static JsonObject disconnectSocial(String unid, int thirdPartyType) {
		return post("disconnectSocial", "unid", unid, "thirdPartyType", thirdPartyType);
	}

	static JsonObject sendInstall(String json) {
		return post("sendInstall", "json", json);
	}

	static JsonObject freeRewardClick(String objId, String aaid, String androidId) {
		return post("freeRewardClick", "objId", objId, "aaid", aaid, "androidId", androidId);
	}

	static JsonObject freeRewardGet(String deviceId, String aaid, String androidId, String upObjId) {
		return post("freeRewardGet", "deviceId", deviceId, "aaid", aaid, "androidId", androidId, "upObjId", upObjId);
	}

	static JsonObject getOnlineConfig(String key) {
		return post("getOnlineConfig", "key", key);
	}

	static JsonObject sendAppLink(String url) {
		return post("sendAppLink", "url", url);
	}

	/**
	 * With no arguments, the body holds only appid, time and sign.
	 */
	static JsonObject loadMoreApps() {
		return post("loadMoreApps");
	}

	static JsonObject logEvent(String unid, String key, String data) {
		return post("logEvent", "unid", unid, "key", key, "data", data);
	}

	static JsonObject putLBoard(String unid, String boardId, int score, long putTime) {
		return post("putLBoard", "unid", unid, "boardId", boardId, "score", score, "putTime", putTime);
	}

	static JsonObject queryLastEvent(String unid, String key) {
		return post("queryLastEvent", "unid", unid, "key", key);
	}

	static JsonObject queryPhaseLboardConf(String boardId) {
		return post("queryPhaseLboardConf", "boardId", boardId);
	}

	static JsonObject queryPhaseLboardRank(String boardId, String unid) {
		return post("queryPhaseLboardRank", "boardId", boardId, "unid", unid);
	}

	static JsonObject queryTime() {
		return post("queryTime");
	}

	static JsonObject rewardInstallClick(String unid, int clickUserUnid, int clickType) {
		return post("rewardInstallClick", "unid", unid, "clickUserUnid", clickUserUnid, "clickType", clickType);
	}

	static JsonObject showInstallClick(String unid) {
		return post("showInstallClick", "unid", unid);
	}

	static JsonObject uploadStore(String unid, String deviceUid, String base64Archive) {
		return post("uploadStore", "unid", unid, "deviceUid", deviceUid, "base64Archive", base64Archive);
	}

	static JsonObject useCdkey(String unid, String key) {
		return post("useCdkey", "unid", unid, "key", key);
	}

	static JsonObject uploadFriends(String fbUserId, String friendsJson) {
		return post("uploadFriends", "fbUserId", fbUserId, "friendsJson", friendsJson);
	}

	static JsonObject createOrder(String unid, String productId, int payType, String extras, String subChannel) {
		return post("createOrder", "unid", unid, "productId", productId, "payType", payType, "extras", extras,
				"subChannel", subChannel);
	}

	static JsonObject queryOrder(String orderId) {
		return post("queryOrder", "orderId", orderId);
	}

	/** Posts the names and values, with appid, time and sign, to the method's path; null on any failure. */
	private static JsonObject post(String method, Object... namesAndValues) {
		// Any exception from building, connecting, writing or parsing lands in the catch below and
		// yields null.
		try {
			JsonObject body = new JsonObject();
			// Arguments alternate name and value, so ("unid","u1","key","k") gives
			// {"unid":"u1","key":"k"}. An odd count or a non-String name throws, and the catch
			// turns that into null.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				// A null value becomes JsonNull, so null arguments are sent as JSON null.
				body.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
			}
			String appid = AppUtils.getAppId();
			long time = System.currentTimeMillis();
			// These are added after the arguments, so they replace any argument named appid, time
			// or sign.
			body.addProperty("appid", appid);
			body.addProperty("time", time);
			// The sign is the MD5 of the three values joined as text: appid "7", time 1000 and key
			// "k" hash "71000k". The key is not itself sent in the body.
			body.addProperty("sign", HashUtil.md5((appid + time + AppUtils.getAppKey()).getBytes()));

			// The method name becomes the last path segment of the address.
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + method).openConnection();
			try {
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// Closing the stream finishes the request body before getResponseCode reads the
				// status.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				int status = connection.getResponseCode();
				// Only 200 counts as success; other 2xx codes such as 201 or 204 also return null.
				if (status != HttpURLConnection.HTTP_OK) {
					AppUtils.logger.warn("server {} answered HTTP {}", method, status);
					return null;
				}
				try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
					// The reply must be a JSON object. An empty body makes fromJson return null,
					// and an array throws and is caught.
					return GSON.fromJson(in, JsonObject.class);
				}
			} finally {
				// Runs on every path once the connection is open, including the early return on a
				// bad status.
				connection.disconnect();
			}
		} catch (Exception e) {
			AppUtils.logger.warn("server " + method + " failed", e);
			return null;
		}
	}
}
