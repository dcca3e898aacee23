/*
 * Validates the sign-up form and, when every check passes, registers the account with the app
 * server off the UI thread. The checks run in a fixed order and stop at the first failure with a
 * toast: non-empty account and password, then their allowed characters and lengths, then a
 * matching confirmation, then an optional email. The server answer is saved with saveAccount and
 * handed to the dialog's Handler as a ResultTask, while the cancel button goes back to the login
 * page.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RegisterDialog extends DialogPage {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegisterDialog.class);

    public RegisterDialog(int layoutId, Activity activity, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
        super(activity, layoutId, dialog, progressDialog, handler);
    }

    @Override
    public final void init() {
        super.init();
        // Only these two buttons get click handling, and onClick tells them apart by view id.
        for (int i : new int[]{R.id.signup_button, R.id.cannel_login}) {
            bindClick(i);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.signup_button) {
            // Values are read exactly as typed, without trimming, so a trailing space fails the
            // pattern check below.
            final String accountId = ((EditText) getContentView().findViewById(R.id.reg_username_edit)).getEditableText().toString();
            if (!ActivityCallback.isNotEmpty(accountId)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                LOGGER.warn("account id:{}", accountId);
                // Each rejected field cancels the progress dialog if it is showing, so the spinner
                // does not stay up over the form.
                if (getProgressDialog().isShowing())
                    getProgressDialog().cancel();
                return;
            }

            final String pwd = ((EditText) getContentView().findViewById(R.id.reg_password_edit)).getEditableText().toString();
            if (!ActivityCallback.isNotEmpty(pwd)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                LOGGER.warn("account pwd empty");
                if (getProgressDialog().isShowing())
                    getProgressDialog().cancel();
                return;
            }

            // The whole account id must be 4 to 20 letters, digits, underscores or hyphens: ab_1
            // passes, abc is too short, and a.bc fails on the dot.
            if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
                LOGGER.warn("account id:{}", accountId);
                Toast.makeText(getContentView().getContext(), R.string.accountid_size, Toast.LENGTH_LONG).show();
                if (getProgressDialog().isShowing())
                    getProgressDialog().cancel();
                return;
            }

            // Passwords use the same characters but need 6 to 20 of them, e.g. abc123 passes and
            // abc12 does not.
            if (!pwd.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
                LOGGER.warn("account pwd format invalid");
                Toast.makeText(getContentView().getContext(), R.string.pwd_size, Toast.LENGTH_LONG).show();
                if (getProgressDialog().isShowing())
                    getProgressDialog().cancel();
                return;
            }

            String pwd2 = ((EditText) getContentView().findViewById(R.id.reg_password_edit_2)).getEditableText().toString();
            // The confirmation is compared only after the first password has passed its format
            // check.
            if (!pwd.equals(pwd2)) {
                Toast.makeText(getContentView().getContext(), R.string.pwd_not_the_same, Toast.LENGTH_LONG).show();
                if (getProgressDialog().isShowing())
                    getProgressDialog().cancel();
                return;
            }

            final EditText regEmail = getContentView().findViewById(R.id.reg_email_edit);
            final String email = regEmail.getText().toString().trim();
            // An empty email is allowed; the format check runs on the trimmed value that is sent.
            // Unlike the other checks, this path leaves the progress dialog as it is.
            if (!("".equals(email) || email.matches("[_0-9a-zA-Z\\.]+@\\w+\\.\\w+"))) {
                Toast.makeText(getContentView().getContext(), R.string.email_format_error, Toast.LENGTH_LONG).show();
                return;
            }

            // The dialog is shown only when it is not already visible.
            if (!getProgressDialog().isShowing()) {
                getProgressDialog().show();
            }

            AppUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The blocking register call runs on the executor, and its response goes
                    // unchanged to saveAccount and then to the Handler, which runs ResultTask with
                    // it and the value 1.
                    JsonObject object = ApiClient.register(accountId, pwd, email);
                    saveAccount(accountId, pwd, object);
                    getHandler().post(new ResultTask(object, 1));
                }
            });

        } else if (view.getId() == R.id.cannel_login) {
            // Cancel switches to the login page by its class name and makes no server call.
            switchPage(LoginPage.class.getName());
        }
    }
}
