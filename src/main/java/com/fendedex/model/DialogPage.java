/*
 * The base class of the pages SdkDialog switches between. init inflates the page's layout and must
 * run before bindClick or getContentView, which both use that view. The progress dialog and
 * handler come from the owner and are shared by its pages. A server reply counts as success only
 * when its code is 1000. ResultTask turns a reply into SdkDialog.callback: on success it saves the
 * unid and location and passes the reply's data fields, minus any password, in a Bundle; on
 * failure it shows a toast and passes an empty Bundle.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A page of SdkDialog: inflates its layout, routes clicks of bound views to onClick and turns
 * server replies into login results.
 */
abstract class DialogPage implements View.OnClickListener {

    /**
     * The saved-value key under which saveAccount keeps the last successful account id.
     */
    static final String ACCOUNT_KEY = "fendedex_account_id";

    /**
     * The saved-value key for that account's password, kept as the text given.
     */
    static final String PWD_KEY = "fendedex_account_pwd";

    final Activity activity;

    private final int layoutId;

    final SdkDialog dialog;

    private final ProgressDialog progressDialog;

    private final Handler handler;

    private View contentView;

    DialogPage(Activity activity, int layoutId, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    void init() {
        // Inflated with no parent view. Before this runs, contentView is null, so bindClick would
        // throw.
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    void bindClick(int viewId) {
        // All bound views report to this page's onClick, so a subclass tells them apart by view
        // id.
        contentView.findViewById(viewId).setOnClickListener(this);
    }

    View getContentView() {
        return contentView;
    }

    ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    Handler getHandler() {
        return handler;
    }

    void switchPage(String className) {
        dialog.switchPage(className);
    }

    private static boolean isSuccess(JsonObject reply) {
        // A null reply, a missing code or any number other than 1000 counts as failure; a
        // non-numeric code makes getAsInt throw.
        return reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000;
    }

    /** Keeps the account of a successful reply so the login page offers it next time. */
    void saveAccount(String accountId, String pwd, JsonObject reply) {
        // A failed reply leaves the saved account as it was.
        if (isSuccess(reply)) {
            AppUtils.saveValue(ACCOUNT_KEY, accountId);
            AppUtils.saveValue(PWD_KEY, pwd);
        }
    }

    /** Handles a server reply on the UI thread; type is 0 for a login, 1 for a registration. */
    class ResultTask implements Runnable {

        private final JsonObject reply;

        private final int type;

        ResultTask(JsonObject reply, int type) {
            this.reply = reply;
            this.type = type;
        }

        @Override
        public void run() {
            AppUtils.logger.info("account result type:{} code:{}", type, reply == null ? null : reply.get("code"));
            // Checked first so that a spinner already closed is left alone.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Bundle bundle = new Bundle();
            if (isSuccess(reply)) {
                JsonObject data = reply.getAsJsonObject("data");
                // A success reply must carry data with a unid, or this line throws.
                AppUtils.saveUnid(data.get("unid").getAsString());
                // An absent location is saved as null.
                AppUtils.saveLocation(data.has("location") ? data.get("location").getAsString() : null);
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    // The password field is skipped in any letter case, such as "PWD" or "Pwd", so
                    // it never reaches the game's Bundle.
                    if (!entry.getKey().equalsIgnoreCase("pwd")) {
                        // Every other field must be a JSON primitive: a number 5 is stored as "5",
                        // while an object, array or null value throws.
                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                dialog.callback(true, bundle);
                // Returns so that the failure handling below does not also run.
                return;
            }
            String message;
            if (reply == null) {
                message = activity.getString(R.string.network_fail);
            } else if (reply.has("codeValue")) {
                // Shows the text findString gives for codeValue followed by the code in brackets;
                // for code 1002 that is the text then "(1002)".
                message = AppUtils.findString(reply.get("codeValue").getAsString()) + "(" + reply.get("code").getAsInt() + ")";
            } else {
                message = activity.getString(R.string.unknown_fail);
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            // Failure is reported with an empty Bundle.
            dialog.callback(false, bundle);
        }
    }
}
