package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.fendedex.sdk.r.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The login dialog: shows one page at a time, starting on LoginPage, and is the login callback its
 * pages hand to AppUtils' logins. Results go to the game's callback captured at creation, never to
 * AppUtils.loginCallback, which those logins overwrite with this dialog.
 */
class SdkDialog extends Dialog implements LoginCallback {

    /**
     * Every page class must be listed here, because switchPage passes its layout id as an int.
     */
    private static final Map<String, Integer> LAYOUTS = new HashMap<String, Integer>();

    static {
        LAYOUTS.put(LoginPage.class.getName(), R.layout.fendedex_login_page);
        LAYOUTS.put(RegisterDialog.class.getName(), R.layout.fendedex_register_page);
    }

    private final Activity activity;

    /**
     * Read at construction, before any page's login replaces AppUtils' callback with this dialog.
     * Read later, results would come back to this dialog.
     */
    private final LoginCallback gameCallback = AppUtils.getLoginCallback();

    private final ProgressDialog progressDialog;

    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    SdkDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        progressDialog = new LoadingDialog(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The game waits for a login: only a successful one closes the dialog.
        setCancelable(false);
        // Runs last because the page is built from the fields set above.
        switchPage(LoginPage.class.getName());
    }

    /** Puts up the page of that class, built through its (layoutId, Activity, SdkDialog, ProgressDialog, Handler) constructor. */
    void switchPage(String className) {
        DialogPage page;
        try {
            page = (DialogPage) Class.forName(className)
                    .getConstructor(int.class, Activity.class, SdkDialog.class, ProgressDialog.class, Handler.class)
                    .newInstance(LAYOUTS.get(className), activity, this, progressDialog, handler);
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor, or a constructor that throws, ends here with the
            // class name as the message.
            throw new IllegalArgumentException(className, e);
        }
        page.init();
        setContentView(page.getContentView());
    }

    /** Every login attempt is reported to the game; a failed one leaves the page up for a retry. */
    @Override
    public void callback(boolean success, Bundle data) {
        gameCallback.callback(success, data);
        // Reset after every attempt, whatever its outcome.
        AppUtils.resetLoginFlag();
        if (success) {
            dismiss();
        }
    }
}
