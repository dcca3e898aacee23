// Stand-in for Play services' GoogleApiAvailability: answers the availability a test or a run set with
// Games.setAvailability (SERVICE_MISSING when none is set).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.games.Games;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return Games.getAvailability();
	}

	// Missing, outdated or disabled services can be installed, updated or enabled by the user.
	public boolean isUserResolvableError(int status) {
		// The library also counts SERVICE_INVALID (9) as resolvable, but here only 1 to 3 count.
		return status >= ConnectionResult.SERVICE_MISSING && status <= ConnectionResult.SERVICE_DISABLED;
	}

	public Dialog getErrorDialog(Activity activity, int status, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (" + status + ")")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(cancelListener)
				.create();
	}
}
