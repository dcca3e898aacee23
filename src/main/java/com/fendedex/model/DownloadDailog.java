package com.fendedex.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fendedex.sdk.r.R;

/** Tells the player the app's resources are ready; RecDownloadRunnable shows it once the app info arrived. */
final class DownloadDailog extends AlertDialog {

	DownloadDailog(Activity activity) {
		super(activity);
		setMessage(activity.getText(R.string.fendedex_download_ready));
		// A null listener still lets OK close the dialog; the cast picks the OnClickListener
		// overload of setButton.
		setButton(BUTTON_POSITIVE, activity.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
