/*
 * Fills the login fields from saved preferences, binds every button to onClick, and hides the
 * third-party buttons whose flags are off. An account login runs ApiClient.login on the executor,
 * saves the account, and posts a ResultTask through the page's handler; the other buttons hand the
 * activity and the dialog to AppUtils.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

/**
 * First page of SdkDialog: account login (prefilled with the saved account), a way to register,
 * and the guest, Google, Facebook and Amazon logins that startLogin enabled.
 */
class LoginPage extends DialogPage {

    public LoginPage(int layoutId, Activity activity, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
        super(activity, layoutId, dialog, progressDialog, handler);
    }

    @Override
    void init() {
        super.init();
        // An empty string is the default when nothing is saved, so the fields start blank.
        field(R.id.login_account_edit).setText(AppUtils.getPref(ACCOUNT_KEY, ""));
        field(R.id.login_password_edit).setText(AppUtils.getPref(PWD_KEY, ""));
        // Every button routes to this page's onClick, which tells them apart by view id.
        for (int i : new int[]{R.id.login_button, R.id.register_button, R.id.guest_login, R.id.google_login, R.id.facebook_login, R.id.amazon_login}) {
            bindClick(i);
        }
        // startLogin stores its googleAndFacebookLoginEnabled flag in amazonLoginEnabled.
        show(R.id.guest_login, AppUtils.guestLoginEnabled);
        show(R.id.google_login, AppUtils.googleLoginEnabled);
        show(R.id.facebook_login, AppUtils.amazonLoginEnabled);
        show(R.id.amazon_login, AppUtils.amazonLoginEnabled);
    }

    private EditText field(int id) {
        return getContentView().findViewById(id);
    }

    private void show(int id, boolean shown) {
        // GONE rather than INVISIBLE, so hidden buttons take no room in the layout.
        getContentView().findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_button) {
            final String accountId = field(R.id.login_account_edit).getText().toString();
            final String pwd = field(R.id.login_password_edit).getText().toString();
            // If either field is empty a toast is shown and no login is started and no progress
            // shown.
            if (!ActivityCallback.isNotEmpty(accountId) || !ActivityCallback.isNotEmpty(pwd)) {
                Toast.makeText(activity, R.string.login_empty, Toast.LENGTH_LONG).show();
                return;
            }
            getProgressDialog().show();
            AppUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The login call and the save run on the executor, off the UI thread; only the
                    // result goes back through the handler.
                    JsonObject reply = ApiClient.login(accountId, pwd);
                    saveAccount(accountId, pwd, reply);
                    getHandler().post(new ResultTask(reply, 0));
                }
            });
        } else if (id == R.id.register_button) {
            // Pages are switched by class name; this one names RegisterDialog.
            switchPage(RegisterDialog.class.getName());
        } else if (id == R.id.guest_login) {
            AppUtils.guestLogin(activity, dialog);
        } else if (id == R.id.google_login) {
            // Google sign-in gives no server login: on success the player signs in as this device's guest.
            AppUtils.googleLogin(activity, false, new LoginCallback() {
                @Override
                public void callback(boolean success, Bundle data) {
                    if (success) {
                        AppUtils.guestLogin(activity, dialog);
                    } else {
                        // On failure the Google reply data goes to the dialog unchanged.
                        dialog.callback(false, data);
                    }
                }
            });
        } else if (id == R.id.facebook_login) {
            AppUtils.facebookLogin(activity, dialog);
        } else if (id == R.id.amazon_login) {
            AppUtils.amazonLogin(activity, dialog);
        }
    }
}
