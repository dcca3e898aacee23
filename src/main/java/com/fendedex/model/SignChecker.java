package com.fendedex.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fendedex.sdk.r.R;

/** The package signature check: pay results reach the game only from a package with the product's signature. */
final class SignChecker {
	/** Whether initial checks the signature; null until set. */
	static Boolean checkSign;
	/**
	 * The product's signature digest, DES-encrypted with DesCipher.defaultKey. The digest is not in this repository,
	 * so this is the ciphertext of an empty string, which matches no certificate.
	 */
	static byte[] encryptedSignature = encryptDigest("");

	/**
	 * A cipher failure is rethrown unchecked, so it fails the class's static initialization.
	 */
	private static byte[] encryptDigest(String digest) {
		try {
			return DesCipher.encrypt(digest.getBytes(), DesCipher.defaultKey);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void check(Activity activity) {
		// Only an explicit TRUE runs the check; null, meaning unset, skips it like false.
		if (Boolean.TRUE.equals(checkSign) && !AppUtils.isSignatureValid()) {
			onInvalidSignature(activity, activity.getPackageName());
		}
	}

	/** Tells the user this package's signature is invalid and offers its store page. */
	static void onInvalidSignature(final Activity activity, final String packageName) {
		AppUtils.logger.warn("invalid signature: {}", packageName);
		// Posted to the UI thread so the alert can be raised from any calling thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Back and outside touches do not close it; its only button opens the package's
				// store page.
				new AlertDialog.Builder(activity).setCancelable(false)
						.setMessage(activity.getString(R.string.fendedex_sign_invalid, packageName))
						.setPositiveButton(R.string.fendedex_sign_store, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + packageName)));
							}
						}).show();
			}
		});
	}
}
