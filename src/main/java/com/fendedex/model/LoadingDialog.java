/*
 * Adds only a message to ProgressDialog, read from the activity's string resources when the dialog
 * is built.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fendedex.sdk.r.R;

/**
 * A progress dialog showing loading_status.
 */
class LoadingDialog extends ProgressDialog {

    LoadingDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.loading_status));
    }
}
