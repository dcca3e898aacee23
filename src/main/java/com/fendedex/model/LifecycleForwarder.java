/*
 * Forwards each Activity lifecycle callback it overrides, plus activity results and new intents,
 * unchanged to the QuickSDK Sdk singleton. Every override is final, so subclasses such as
 * QuickSdkHelper inherit this forwarding and cannot replace it.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.Sdk;

class LifecycleForwarder extends ActivityCallback {

    @Override
    public final void onCreate(Activity activity) {
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public final void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public final void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public final void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public final void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public final void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public final void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onNewIntent receives no Activity, so only the Intent is passed on to the SDK.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }
}
