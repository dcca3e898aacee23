/*
 * Verifies signed purchase data before turning it into a Purchase, and reports every kind of
 * failure as a GooglePayException.
 */
package com.fendedex.model;

import com.google.gson.JsonParser;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks Google Play purchase data against its signature with the app's base64 X.509 public key. */
final class PurchaseVerifier {

	static Purchase verify(String googleKey, String purchaseData, String signature) throws GooglePayException {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64Util.decode(googleKey))));
			// The signature covers the purchase data's bytes exactly as given, in the platform's
			// default charset, before any parsing.
			verifier.update(purchaseData.getBytes());
			if (verifier.verify(Base64Util.decode(signature))) {
				return new Purchase(JsonParser.parseString(purchaseData).getAsJsonObject());
			}
		} catch (Exception e) {
			// A bad key, bad base64, an unknown algorithm, or JSON that fails after a match all
			// end here, wrapped with their cause.
			throw new GooglePayException("bad purchase data or signature", e);
		}
		// Reached only when verification ran and returned false.
		throw new GooglePayException("signature does not match the purchase data", null);
	}
}
