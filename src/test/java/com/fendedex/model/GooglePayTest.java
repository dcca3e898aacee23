/*
 * Checks AppUtils' Google Play pay flow: the product list merged from the server and the store,
 * failed pays reported to the charge callback, and a paid purchase that is withheld and later
 * posted to the server along with its signature. One RSA key pair is made when the class loads.
 * Its private key signs purchase data and its public key, Base64 of the X.509 encoding, is given
 * to the server, so signatures made with the private key verify against the server's key.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayBilling;
import com.dr.mhly.host.Host;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google Play, the default pay type. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

	/**
	 * Static, so every test in the class shares the same keys.
	 */
	private static final KeyPair STORE = newKeyPair();
	private static final String STORE_KEY = Base64.getEncoder().encodeToString(STORE.getPublic().getEncoded());

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			// Rethrown unchecked because a static initializer cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private static String sign(PrivateKey key, String data) throws Exception {
		// RSA PKCS#1 v1.5 signatures are deterministic, which lets the paid test recompute the
		// signature and compare it for equality; the bytes come from the platform-default charset.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(data.getBytes());
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	/** Play services are there; the server sells two products, the store lists one, and the server has the store's key. */
	@Before
	public void products() throws Exception {
		Games.setAvailability(ConnectionResult.SUCCESS);
		// The server sells gems_500 at 4.99, and the store lists it with its own localized price
		// and title.
		Host.server().product("gems_500", 4.99, "500 gems").googleKey(STORE_KEY);
		PlayBilling.listProduct("gems_500", "4,99 €", "500 Gems");
	}

	@Test
	public void productListHasTheServersAndTheStoresProducts() throws Exception {
		Host.start();
		// The list changes once the store's data arrives, so the test waits for the euro price. In
		// the final list, gems_100, which the store does not list, keeps the server's details,
		// while gems_500 takes the store's price and title.
		assertTrue(Host.await(() -> AppUtils.loadProductJson().contains("€"), 10000));
		assertEquals("[{\"productId\":\"gems_100\",\"price\":\"US$0.99\",\"title\":\"100 gems\"},"
				+ "{\"productId\":\"gems_500\",\"price\":\"4,99 €\",\"title\":\"500 Gems\"}]", AppUtils.loadProductJson());
	}

	@Test
	public void failedPaysReachTheChargeCallback() throws Exception {
		PlayBilling.setStoreKey(null);
		PayFixture game = new PayFixture();
		game.pay(() -> AppUtils.startPay(game.activity, "gems_100", "p1"));
		// Plain startPay fails at once when no user is logged in.
		assertEquals("false user must do login to pay null", game.result());
		// asynStartPay logs in as guest first; the order is made for that unid, then Play answers cancelled
		game.pay(() -> AppUtils.asynStartPay(game.activity, "gems_100", "p2"));
		assertEquals("false gems_100 null", game.result());
		JsonObject order = Host.server().lastRequest("createOrder");
		assertEquals(AppUtils.getUnid() + " p2", order.get("unid").getAsString() + " " + order.get("extras").getAsString());
		// A product id that the server does not sell fails with the config message.
		game.pay(() -> AppUtils.startPay(game.activity, "gems_1", "p3"));
		assertEquals("false productId is not config! null", game.result());
		game.assertWithheld();
	}

	@Test
	public void paidPurchaseIsWithheldAndSentToTheServerByTheResultLoop() throws Exception {
		// The store signs with the private key that matches STORE_KEY.
		PlayBilling.setStoreKey(STORE.getPrivate());
		PayFixture game = new PayFixture();
		game.pay(() -> AppUtils.asynStartPay(game.activity, "gems_100", "p1"));
		assertEquals("true gems_100 p1", game.result());
		game.assertWithheld();
		// the loop sends the pending purchase and drops it once the server takes it
		assertTrue(Host.await(() -> "{}".equals(AppUtils.getPref("GOOGLE_PAY_RESULT", null)), 20000));
		JsonObject sent = Host.server().lastRequest("sendGooglePayResult");
		// The request carries the purchase data as key and its signature as value; the data names
		// the product bought.
		String data = sent.get("key").getAsString();
		assertEquals("gems_100", JsonParser.parseString(data).getAsJsonObject().get("productId").getAsString());
		assertEquals(sign(STORE.getPrivate(), data), sent.get("value").getAsString());
	}

	@Test
	public void purchaseVerifierRefusesAForeignSignatureAndDataThatIsNotJson() throws Exception {
		String data = "{\"orderId\":\"o7\",\"productId\":\"gems_100\"}";
		// Both a signature made with an unrelated key and a correctly signed string that is not
		// JSON are refused with GooglePayException.
		assertThrows(GooglePayException.class, () -> PurchaseVerifier.verify(STORE_KEY, data, sign(newKeyPair().getPrivate(), data)));
		assertThrows(GooglePayException.class, () -> PurchaseVerifier.verify(STORE_KEY, "not json", sign(STORE.getPrivate(), "not json")));
	}
}
