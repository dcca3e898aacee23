package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.host.GameServer;
import com.google.gson.JsonParser;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The QuickSDK pay type and login (values-mcc460). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc460")
public class QuickSdkTest {

	/**
	 * Fixed QuickSDK user; the assertions below expect "qs1" as the uid posted to quickLogin and
	 * "Lin" as the userName the login callback reports.
	 */
	private static final UserInfo LIN = new UserInfo("qs1", "Lin", "token", "p1", "pLin");

	@Test
	public void loginAndExitGoThroughQuickSdk() throws Exception {
		MainActivity activity = Host.start();
		List<String> answers = new CopyOnWriteArrayList<>();
		// With no logged-in user, the first login answers false with no userName in its bundle,
		// which prints as "false null".
		User.setLoginUser(null);
		AppUtils.quickSdkLogin(activity, (ok, bundle) -> answers.add(ok + " " + bundle.getString("userName")));
		assertTrue(Host.await(() -> answers.size() == 1, 5000));
		User.setLoginUser(LIN);
		AppUtils.quickSdkLogin(activity, (ok, bundle) -> answers.add(ok + " " + bundle.getString("userName")));
		assertTrue(Host.await(() -> answers.size() == 2, 10000));
		AppUtils.qsExit(activity, ok -> answers.add("exit " + ok));
		assertTrue(Host.await(() -> answers.size() == 3, 5000));
		assertEquals(List.of("false null", "true Lin", "exit true"), answers);
		assertEquals("qs1", Host.server().lastRequest("quickLogin").get("uid").getAsString());
	}

	@Test
	public void paidOrderIsSettledByTheResultLoopAndWithheld() throws Exception {
		// The user is set before PayFixture starts the activity, and the wait on getUnid makes
		// sure login has finished before the pay is made.
		User.setLoginUser(LIN);
		PayFixture game = new PayFixture();
		AppUtils.quickSdkLogin(game.activity, (ok, bundle) -> { });
		assertTrue(Host.await(() -> AppUtils.getUnid() != null, 10000));
		game.pay(() -> AppUtils.startPay(game.activity, "gems_100", "p1"));
		// Pending order ids are kept as a JSON array in this preference; its first element is the
		// order that startPay just created.
		assertTrue(Host.await(() -> AppUtils.getPref("QUICKSDK_PAY_START", null) != null, 10000));
		String orderId = JsonParser.parseString(AppUtils.getPref("QUICKSDK_PAY_START", null)).getAsJsonArray().get(0).getAsString();
		// the loop asks the server about the pending order, which stays pending while unpaid
		GameServer server = Host.server();
		assertTrue(Host.await(() -> server.lastRequest("queryOrder") != null, 25000));
		assertEquals(orderId, server.lastRequest("queryOrder").get("orderId").getAsString());
		assertEquals("[\"" + orderId + "\"]", AppUtils.getPref("QUICKSDK_PAY_START", null));
		// a refusal with no data (here for another app id) leaves the order pending and the loop going
		AppUtils.setAppIdAndKey("other", "other");
		assertTrue(Host.await(() -> "other".equals(server.lastRequest("queryOrder").get("appid").getAsString()), 5000));
		AppUtils.setAppIdAndKey(null, null);
		// After markPaid, queryOrder returns the order: the loop reports success with product and
		// order id, and the preference ends as an empty array.
		server.markPaid(orderId);
		assertEquals("true gems_100 " + orderId, game.result());
		game.assertWithheld();
		assertEquals("[]", AppUtils.getPref("QUICKSDK_PAY_START", null));
	}
}
