// Stands in for the game's server: answers ApiClient's paths from memory and its start values.
package com.fendedex.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A small in-memory game server on 127.0.0.1 (port chosen at run time); every method is synchronized. */
public final class GameServer {

	private static final String HOST = "127.0.0.1";
	/** Every player is in this location, so the location board is the world board. */
	private static final String LOCATION = "US";
	private static final long PHASE_SECONDS = 7 * 24 * 3600;
	/** Refusal keys; a key's code is 1001 + its index. */
	private static final List<String> KEYS = List.of("SIGN_ERROR", "ACCOUNT_EXISTS", "PASSWORD_ERROR", "NOT_FOUND",
			"CDKEY_INVALID", "CDKEY_USED", "ORDER_UNPAID");
	private static final Gson GSON = new Gson();

	private final HttpServer http;
	private final String appId;
	private final String appKey;
	private final long startSeconds = System.currentTimeMillis() / 1000;
	private String googleKey = "";
	private long nextUnid = 10001;
	private long nextOrder = 1;

	private final Map<String, JsonObject> products = new LinkedHashMap<>();
	private final Map<String, String> onlineValues = new LinkedHashMap<>();
	private final Map<String, String> cdkeys = new HashMap<>();
	private final Set<String> usedCdkeys = new HashSet<>();
	private final JsonArray moreApps = new JsonArray();
	private final Map<String, JsonObject> freeRewards = new LinkedHashMap<>();
	/** Identity ("guest:id", "account:id", "amazon:id", "quick:uid", "<thirdPartyType>:id") to unid. */
	private final Map<String, String> unids = new HashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	/** unid to {current archive, backup archive}. */
	private final Map<String, String[]> stores = new HashMap<>();
	private final Map<String, String> events = new HashMap<>();
	private final Map<String, Map<String, Integer>> boards = new HashMap<>();
	/** Device (aaid/androidId) to the free-reward objects it clicked and not yet got. */
	private final Map<String, Set<String>> rewardClicks = new HashMap<>();
	/** Device + "\n" + object id of each free reward given, so each is given once. */
	private final Set<String> rewarded = new HashSet<>();
	/** Sharer unid to {clicks, installs, clicks rewarded, installs rewarded, today's clicks, day of those}. */
	private final Map<String, long[]> referrals = new HashMap<>();
	private final Set<String> referralEvents = new HashSet<>();
	private final Map<String, JsonObject> orders = new HashMap<>();
	private final Set<String> paidOrders = new HashSet<>();
	private final Map<String, JsonObject> lastRequests = new HashMap<>();

	private GameServer(String appId, String appKey) throws IOException {
		this.appId = appId;
		this.appKey = appKey;
		http = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		http.createContext("/", this::handle);
	}

	public static GameServer start(String appId, String appKey) throws IOException {
		GameServer server = new GameServer(appId, appKey);
		server.http.start();
		return server;
	}

	/** The base URL to give AppUtils.changeServer. */
	public String url() {
		return "http://" + HOST + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized GameServer product(String productId, double price, String title) {
		products.put(productId, obj("productId", productId, "price", price, "title", title));
		return this;
	}

	public synchronized GameServer onlineValue(String key, String value) {
		onlineValues.put(key, value);
		return this;
	}

	public synchronized GameServer cdkey(String key, String reward) {
		cdkeys.put(key, reward);
		return this;
	}

	public synchronized GameServer googleKey(String base64PublicKey) {
		googleKey = base64PublicKey;
		return this;
	}

	public synchronized GameServer moreApp(String name, String pic, String link) {
		moreApps.add(obj("name", name, "pic", pic, "link", link));
		return this;
	}

	public synchronized GameServer freeReward(String objId, String name, String link) {
		freeRewards.put(objId, obj("objId", objId, "name", name, "link", link));
		return this;
	}

	/** What a billing service's server notice does: the order now answers paid. */
	public synchronized void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	/** The JSON object last posted to the method's path, or null. */
	public synchronized JsonObject lastRequest(String method) {
		return lastRequests.get(method);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(1);
		int status = 200;
		JsonObject reply = null;
		try {
			JsonObject request = JsonParser.parseReader(
					new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			synchronized (this) {
				lastRequests.put(method, request);
				reply = reply(method, request);
			}
			if (reply == null) {
				status = 404;
			}
		} catch (RuntimeException e) {
			System.err.println("GameServer " + method + ": " + e);
			status = 400;
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The reply to a request, or null for an unknown path. */
	private JsonObject reply(String method, JsonObject q) {
		String sign = md5(s(q, "appid") + s(q, "time") + appKey);
		if (!appId.equals(s(q, "appid")) || !sign.equals(s(q, "sign"))) {
			return refusal("SIGN_ERROR", null);
		}
		try {
			JsonElement data = answer(method, q);
			return data == null ? null : obj("code", 1000, "data", data);
		} catch (Refusal r) {
			return refusal(r.getMessage(), r.data);
		}
	}

	private JsonElement answer(String method, JsonObject q) {
		String unid = s(q, "unid");
		switch (method) {
			case "loadAppInfo": {
				JsonArray values = new JsonArray();
				onlineValues.forEach((k, v) -> values.add(obj("key", k, "value", v)));
				return obj("products", GSON.toJsonTree(products.values()), "onlineValues", values, "googleKey", googleKey);
			}
			case "getOnlineConfig":
				return GSON.toJsonTree(found(onlineValues.get(s(q, "key"))));
			case "queryTime":
				return GSON.toJsonTree(System.currentTimeMillis() / 1000);
			case "guestLogin":
				return user("guest:" + s(q, "guestId"));
			case "register":
				if (passwords.containsKey(s(q, "accountId"))) {
					throw new Refusal("ACCOUNT_EXISTS", null);
				}
				passwords.put(s(q, "accountId"), s(q, "pwd"));
				return user("account:" + s(q, "accountId"), "accountId", s(q, "accountId"));
			case "login":
				if (s(q, "pwd") == null || !s(q, "pwd").equals(passwords.get(s(q, "accountId")))) {
					throw new Refusal("PASSWORD_ERROR", null);
				}
				return user("account:" + s(q, "accountId"), "accountId", s(q, "accountId"));
			case "facebookLogin":
				return user("1:" + s(q, "id"), "name", s(q, "name"));
			case "amazonLogin":
				return user("amazon:" + s(q, "playerId"), "alias", s(q, "alias"));
			case "quickLogin":
				return user("quick:" + s(q, "uid"), "userName", s(q, "userName"));
			case "bindThirdParty": {
				String identity = s(q, "thirdPartyType") + ":" + s(q, "fbUserId");
				String owner = unids.get(identity);
				boolean bind = owner == null || owner.equals(unid) || q.get("connect").getAsBoolean();
				if (bind) {
					unids.put(identity, unid);
				}
				return obj("status", bind);
			}
			case "disconnectSocial": {
				String prefix = s(q, "thirdPartyType") + ":";
				unids.entrySet().removeIf(e -> e.getKey().startsWith(prefix) && e.getValue().equals(unid));
				return obj("status", true);
			}
			case "uploadStore": {
				String[] store = stores.get(unid);
				stores.put(unid, new String[] {s(q, "base64Archive"), store == null ? null : store[0]});
				return new JsonObject();
			}
			case "loadStore": {
				String[] store = stores.get(unid);
				return GSON.toJsonTree(
						found(store == null ? null : store[q.get("backup").getAsBoolean() ? 1 : 0]));
			}
			case "logEvent":
				events.put(unid + "\n" + s(q, "key"), s(q, "data"));
				return GSON.toJsonTree(s(q, "data"));
			case "queryLastEvent":
				return GSON.toJsonTree(found(events.get(unid + "\n" + s(q, "key"))));
			case "putLBoard":
				boards.computeIfAbsent(s(q, "boardId"), k -> new HashMap<>()).put(unid, q.get("score").getAsInt());
				return new JsonObject();
			case "queryLBoard":
				return queryLBoard(q, unid);
			case "queryPhaseLboardConf":
				return obj("boardId", s(q, "boardId"), "phase", phase(), "start", phaseStart(),
						"end", phaseStart() + PHASE_SECONDS);
			case "queryPhaseLboardRank": {
				List<Map.Entry<String, Integer>> rows = ranked(s(q, "boardId"), 0);
				for (int i = 0; i < rows.size(); i++) {
					if (rows.get(i).getKey().equals(unid)) {
						return obj("boardId", s(q, "boardId"), "phase", phase(), "rank", i + 1, "score", rows.get(i).getValue());
					}
				}
				throw new Refusal("NOT_FOUND", null);
			}
			case "useCdkey": {
				String key = s(q, "key");
				if (!cdkeys.containsKey(key)) {
					throw new Refusal("CDKEY_INVALID", null);
				}
				if (!usedCdkeys.add(key)) {
					throw new Refusal("CDKEY_USED", null);
				}
				return GSON.toJsonTree(cdkeys.get(key));
			}
			case "queryFreeRewardObjs": {
				JsonArray objs = new JsonArray();
				freeRewards.values().forEach(o -> objs.add(obj("objId", o.get("objId"), "name", o.get("name"))));
				return objs;
			}
			case "freeRewardClick": {
				JsonObject o = freeRewards.get(s(q, "objId"));
				if (o == null) {
					throw new Refusal("NOT_FOUND", null);
				}
				rewardClicks.computeIfAbsent(device(q), k -> new HashSet<>()).add(s(q, "objId"));
				return o.get("link");
			}
			case "freeRewardGet": {
				Set<String> clicked = rewardClicks.getOrDefault(device(q), new HashSet<>());
				String upObjId = s(q, "upObjId");
				List<String> got = new ArrayList<>(clicked);
				if (upObjId != null) {
					got.retainAll(Set.of(upObjId));
				}
				clicked.removeAll(got);
				got.removeIf(id -> !rewarded.add(device(q) + "\n" + id));
				if (got.isEmpty()) {
					throw new Refusal("NOT_FOUND", null);
				}
				return obj("reward", GSON.toJsonTree(got));
			}
			case "rewardInstallClick": {
				// unid followed the link clickUserUnid shared (clickType 1 click, 2 install); each counted once.
				String sharer = s(q, "clickUserUnid");
				int type = q.get("clickType").getAsInt();
				if (referralEvents.add(unid + "\n" + sharer + "\n" + type)) {
					long[] counts = referral(sharer);
					counts[type == 1 ? 0 : 1]++;
					counts[4] += type == 1 ? 1 : 0;
				}
				// the caller collects its own pending rewards
				long[] mine = referral(unid);
				long click = mine[0] - mine[2];
				long install = mine[1] - mine[3];
				mine[2] = mine[0];
				mine[3] = mine[1];
				JsonObject reply = installClick(mine);
				reply.addProperty("click", click);
				reply.addProperty("install", install);
				return reply;
			}
			case "showInstallClick":
				return installClick(referral(unid));
			case "loadMoreApps":
				return moreApps.deepCopy();
			case "sendInstall":
			case "sendAppLink":
			case "uploadFriends":
			case "sendGooglePayResult":
				return new JsonObject();
			case "createOrder": {
				if (!products.containsKey(s(q, "productId"))) {
					throw new Refusal("NOT_FOUND", null);
				}
				String orderId = "o" + nextOrder++;
				orders.put(orderId, obj("orderId", orderId, "userId", unid, "productId", s(q, "productId")));
				return orders.get(orderId);
			}
			case "queryOrder": {
				JsonObject order = orders.get(s(q, "orderId"));
				if (order == null || !paidOrders.contains(s(q, "orderId"))) {
					throw order == null ? new Refusal("NOT_FOUND", obj("clearData", true))
							: new Refusal("ORDER_UNPAID", obj("clearData", false));
				}
				return order;
			}
			default:
				return null;
		}
	}

	/** area 1 world, 2 location, 3 the caller and the players bound to friendMapJson's ids; scope 0 all, n top n. */
	private JsonObject queryLBoard(JsonObject q, String unid) {
		int area = q.get("area").getAsInt();
		int scope = q.get("scope").getAsInt();
		Set<String> friends = new HashSet<>();
		friends.add(unid);
		if (area == 3 && s(q, "friendMapJson") != null) {
			JsonObject map = JsonParser.parseString(s(q, "friendMapJson")).getAsJsonObject();
			for (Map.Entry<String, JsonElement> type : map.entrySet()) {
				type.getValue().getAsJsonArray().forEach(id -> friends.add(unids.get(type.getKey() + ":" + id.getAsString())));
			}
		}
		JsonObject data = new JsonObject();
		JsonArray others = new JsonArray();
		int rank = 0;
		for (Map.Entry<String, Integer> row : ranked(s(q, "boardId"), q.get("compare").getAsInt())) {
			if (area == 3 && !friends.contains(row.getKey())) {
				continue;
			}
			JsonObject value = obj("unid", row.getKey(), "score", row.getValue(), "rank", ++rank);
			if (row.getKey().equals(unid)) {
				data.add("myValue", value);
			} else if (scope == 0 || rank <= scope) {
				others.add(value);
			}
		}
		data.add("otherValues", others);
		return data;
	}

	/** The board's rows, compare 0 higher score first, 1 lower first. */
	private List<Map.Entry<String, Integer>> ranked(String boardId, int compare) {
		Comparator<Map.Entry<String, Integer>> order = Map.Entry.comparingByValue();
		return boards.getOrDefault(boardId, Map.of()).entrySet().stream()
				.sorted(compare == 1 ? order : order.reversed()).toList();
	}

	private long phase() {
		return (System.currentTimeMillis() / 1000 - startSeconds) / PHASE_SECONDS + 1;
	}

	private long phaseStart() {
		return startSeconds + (phase() - 1) * PHASE_SECONDS;
	}

	/** The identity's unid (made on first use) and location, plus the given fields. */
	private JsonObject user(String identity, Object... more) {
		JsonObject user = obj(more);
		user.addProperty("unid", unids.computeIfAbsent(identity, k -> String.valueOf(nextUnid++)));
		user.addProperty("location", LOCATION);
		return user;
	}

	private long[] referral(String unid) {
		long[] counts = referrals.computeIfAbsent(unid, k -> new long[6]);
		long today = System.currentTimeMillis() / 86400000L;
		if (counts[5] != today) {
			counts[4] = 0;
			counts[5] = today;
		}
		return counts;
	}

	private static JsonObject installClick(long[] counts) {
		return obj("installClick", obj("click_num", counts[0], "click_reward_num", counts[2], "install_num", counts[1],
				"install_reward_num", counts[3]), "codeClickCount", obj("click_num", counts[4]));
	}

	private static String device(JsonObject q) {
		return s(q, "aaid") + "/" + s(q, "androidId");
	}

	private static String found(String value) {
		if (value == null) {
			throw new Refusal("NOT_FOUND", null);
		}
		return value;
	}

	private static JsonObject refusal(String key, JsonObject data) {
		return obj("code", 1001 + KEYS.indexOf(key), "codeValue", key, "data", data);
	}

	/** A JSON object of the names and values; null values are left out. */
	private static JsonObject obj(Object... namesAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				o.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
			}
		}
		return o;
	}

	private static String s(JsonObject q, String name) {
		JsonElement e = q.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refused request: the message is the codeValue key; data goes with the reply when not null. */
	private static final class Refusal extends RuntimeException {
		final JsonObject data;

		Refusal(String key, JsonObject data) {
			super(key);
			this.data = data;
		}
	}
}
