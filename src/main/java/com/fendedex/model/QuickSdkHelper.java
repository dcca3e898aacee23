/*
 * Network calls run on the AppUtils executor, and their results are posted back to the activity's
 * UI thread before any callback runs. Login flows from the SDK login through LoginNotifier and
 * ApiClient.quickLogin to loginCallback, which receives the server's data. Payment flows from
 * createOrder on the server to Payment.pay in the SDK, after which the order id waits in
 * pendingOrders until checkPendingOrders sees the server confirm it. activity, userInfo,
 * loginCallback and exitCallback are shared fields that later calls overwrite, so an outcome
 * reaches only the callback of the latest login or exit.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges QuickSDK login, payment, exit and role reporting to the app's own server. Notifiers are
 * registered once in the constructor and read the callback fields set by the login, pay and
 * exit calls.
 */
class QuickSdkHelper extends LifecycleForwarder {

    static final Logger LOGGER = LoggerFactory.getLogger(QuickSdkHelper.class);
    /**
     * Used for toasts, role reports and posting results to the UI thread. The constructor sets it,
     * and each pay call replaces it with the paying activity.
     */
    Activity activity;

    /**
     * Receives every LoginNotifier outcome. login replaces it, so only the most recent caller is
     * answered.
     */
    LoginCallback loginCallback;
    /**
     * Order ids whose payment has been started but not yet confirmed by the server. A
     * ConcurrentSkipListSet keeps them unique and sorted while the UI thread and the order check
     * change it, and each change is saved under QUICKSDK_PAY_START as JSON.
     */
    Set<String> pendingOrders = new ConcurrentSkipListSet<>();
    /**
     * Holds the account from the latest successful login or switch. Logout, a failed or cancelled
     * login and a null login result reset it to null, and pay reads it for the role name and id.
     */
    UserInfo userInfo;

    PayRequest payInfo;

    /**
     * Receives the ExitNotifier outcome, true on success and false on failure. Each exit call sets
     * it.
     */
    private ArgCallback<Boolean> exitCallback;

    /**
     * Reads the product code and key from string resources and throws before any SDK call if
     * either fails ActivityCallback.isNotEmpty. Otherwise it initialises the SDK, sets the
     * orientation and registers the init, login, logout, switch, pay and exit notifiers.
     */
    public QuickSdkHelper(Activity activity, boolean isLandScape) throws Exception {
        String productCode = activity.getString(com.fendedex.sdk.r.R.string.quick_sdk_product_code);
        String key = activity.getString(com.fendedex.sdk.r.R.string.quick_sdk_product_key);

        if (!ActivityCallback.isNotEmpty(productCode) || !ActivityCallback.isNotEmpty(key))
            throw new Exception("quickSdk init config fail!");

        this.activity = activity;
        Sdk.getInstance().init(activity, productCode, key);

        QuickSDK.getInstance().setIsLandScape(isLandScape);

        // The setters are chained, so all notifiers are registered on the QuickSDK singleton in
        // one expression.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        LOGGER.info("初始化成功");
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        LOGGER.info("初始化失败:{}", message);
                        // An init failure is shown as a long toast as well as logged, while
                        // success is only logged.
                        Toast.makeText(QuickSdkHelper.this.activity, "QS SDK FAIL:" + message, Toast.LENGTH_LONG).show();
                    }
                }).setLoginNotifier(new LoginNotifier() {

                    @Override
                    public void onSuccess(final UserInfo info) {
                        // On a non-null result the role is reported first, and submitRoleInfo
                        // already stores info in userInfo. The server login then runs on the
                        // executor, and its answer is handled on the UI thread.
                        if (null != info) {
                            LOGGER.info("登陆成功\n\rUserID:  " + info.getUID() + "\n\rUserName:  " + info.getUserName());
                            submitRoleInfo(info);
                            userInfo = info;

                            AppUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Blocking server call that carries the SDK account's UID,
                                    // name, token and platform ids. A null response is reported
                                    // below as a network failure.
                                    final JsonObject response = ApiClient.quickLogin(info.getUID(), info.getUserName(), info.getToken(), info.getPlatformUid(), info.getPlatformUsername());
                                    QuickSdkHelper.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Failures hand this Bundle over empty; success fills
                                            // it from the server's data.
                                            Bundle bundle = new Bundle();
                                            try {
                                                if (response == null) {
                                                    loginCallback.callback(false, bundle);
                                                    LOGGER.info("quickSdk login status:{}", QuickSdkHelper.this.activity.getString(com.fendedex.sdk.r.R.string.network_fail));

                                                } else if (!response.has("code")) {
                                                    loginCallback.callback(false, bundle);
                                                    LOGGER.info("quickSdk login status:{}", QuickSdkHelper.this.activity.getString(com.fendedex.sdk.r.R.string.network_fail));

                                                } else if (response.has("code") && response.get("code").getAsInt() == 1000) {
                                                    JsonObject data = response.get("data").getAsJsonObject();
                                                    AppUtils.saveUnid(data.get("unid").getAsString());
                                                    // location is optional; when it is absent, null is
                                                    // saved.
                                                    AppUtils.saveLocation(data.has("location") ? data.get("location").getAsString() : null);
                                                    // Every data entry is copied as a string except pwd,
                                                    // which is matched ignoring case, so PWD and Pwd are
                                                    // dropped too. A value that is an object or JSON
                                                    // null makes getAsString throw, and the catch
                                                    // reports failure instead.
                                                    for (Map.Entry<String, JsonElement> entry : data.entrySet())
                                                        if (!entry.getKey().equalsIgnoreCase("pwd"))
                                                            bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                                    loginCallback.callback(true, bundle);

                                                } else if (!response.has("codeValue")) {
                                                    loginCallback.callback(false, bundle);
                                                    LOGGER.info("quickSdk login status:{}", QuickSdkHelper.this.activity.getString(com.fendedex.sdk.r.R.string.unknown_fail));

                                                } else {
                                                    loginCallback.callback(false, bundle);
                                                    LOGGER.info("quickSdk login status:{}", AppUtils.findString(response.get("codeValue").getAsString()) + "(" + response.get("code").getAsInt() + ")");

                                                }
                                            } catch (Exception e) {
                                                loginCallback.callback(false, bundle);
                                                LOGGER.warn("Exception", e);
                                                LOGGER.info("quickSdk login status:{}", QuickSdkHelper.this.activity.getString(com.fendedex.sdk.r.R.string.unknown_fail));
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            loginCallback.callback(false, new Bundle());
                            QuickSdkHelper.this.userInfo = null;
                        }
                    }

                    // Failure and cancel both clear userInfo and answer with false and an empty
                    // Bundle, the same as a null login result.
                    @Override
                    public void onFailed(String message, String extension) {
                        LOGGER.info("登陆失败:" + message);
                        QuickSdkHelper.this.userInfo = null;
                        loginCallback.callback(false, new Bundle());
                    }

                    @Override
                    public void onCancel() {
                        LOGGER.info("取消登陆");
                        QuickSdkHelper.this.userInfo = null;
                        loginCallback.callback(false, new Bundle());
                    }

                }).setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // Both logout outcomes clear userInfo, so a later pay reaches the null
                        // userInfo path until the next login.
                        QuickSdkHelper.this.userInfo = null;
                        LOGGER.info("注销成功");
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        QuickSdkHelper.this.userInfo = null;
                        LOGGER.info("注销失败:{}", message);
                    }
                }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        // A switch only replaces userInfo. No server login runs and loginCallback
                        // is not called, and a null info keeps the previous account.
                        if (null != info) {
                            LOGGER.info("切换账号成功\n\rUserID:  " + info.getUID() + "\n\rUserName:  " + info.getUserName());
                            QuickSdkHelper.this.userInfo = info;
                        }
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        LOGGER.info("切换账号失败:" + message);
                    }

                    @Override
                    public void onCancel() {
                        LOGGER.info("取消切换账号");
                    }

                }).setPayNotifier(new PayNotifier() {
                    // SDK payment results are only logged. A completed payment is reported to the
                    // app only when checkPendingOrders finds the order confirmed on the server.
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extension) {
                        LOGGER.info("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        LOGGER.info("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        LOGGER.info("支付取消，cpOrderID:" + cpOrderID);
                    }
                }).setExitNotifier(new ExitNotifier() {

                    @Override
                    public void onSuccess() {
                        // exitCallback is set by exit; a notifier arriving before any exit call
                        // would find it null.
                        exitCallback.callback(true);
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        exitCallback.callback(false);

                    }
                }
        );
    }

    /**
     * Queries the server for each pending order, one blocking call at a time with a 500 ms pause
     * after each, all on the calling thread. For example, three pending orders take at least 1.5 s
     * plus the three requests.
     */
    public final void checkPendingOrders() {
        // iterate over a snapshot because entries are removed while checking
        for (final String orderId : new TreeSet<>(pendingOrders)) {
            JsonObject response = ApiClient.queryOrder(orderId);
            // A null response, or one without code, leaves the order pending for the next check.
            if (null != response && response.has("code"))
                if (response.get("code").getAsInt() == 1000) {
                    // A confirmed order is reported through the charge callback with the server's
                    // product and order ids. Its removal and the save follow in the same UI-thread
                    // task.
                    final OrderData order = OrderData.fromJson(response.get("data").getAsJsonObject());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.getChargeCallback().onResult(true, order.productId, order.orderId, null);
                            pendingOrders.remove(orderId);
                            // Gson writes the sorted set as a JSON array of strings, e.g.
                            // ["a1","b2"], so the saved value matches the set right after the
                            // removal.
                            AppUtils.saveValue(AppUtils.QUICKSDK_PAY_START, new Gson().toJson(pendingOrders));
                        }
                    });
                } else {
                    // Any other code drops the order only when data carries clearData true, and
                    // that removal happens at once on the calling thread. Otherwise the order is
                    // queried again on the next check.
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null && data.has("clearData") && data.get("clearData").getAsBoolean()) {
                        pendingOrders.remove(orderId);
                        AppUtils.saveValue(AppUtils.QUICKSDK_PAY_START, new Gson().toJson(pendingOrders));
                    }
                }

            // The pause also runs after the last order. An interrupted sleep is only logged, which
            // clears the thread's interrupt status, and the loop goes on.
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                LOGGER.warn("Exception", e);
            }
        }
    }

    /**
     * Stores the callback before asking the SDK to exit, so that ExitNotifier, which reads
     * exitCallback, answers this caller.
     */
    public final void exit(Activity activity, ArgCallback<Boolean> callback) {
        exitCallback = callback;
        Sdk.getInstance().exit(activity);
    }

    /**
     * Stores the callback before starting the SDK login, because every LoginNotifier outcome is
     * delivered through loginCallback.
     */
    public final void login(Activity activity, LoginCallback callback) {
        loginCallback = callback;
        User.getInstance().login(activity);
    }

    /**
     * Creates an order on the app server from the executor, then hands it to the SDK payment on
     * the UI thread. A server code other than 1000, a missing response or any Throwable while
     * building the SDK order answers the charge callback with false and the product id. Reaching
     * the end only means the SDK payment was started.
     */
    public final void pay(final Activity activity, final PayRequest payInfo) {
        this.payInfo = payInfo;
        // From here on, UI posts, toasts and role reports use the paying activity.
        this.activity = activity;
        AppUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Blocks the executor thread. The product id and extras come from the request, and
                // the sub-channel comes from string resources.
                final JsonObject response = ApiClient.createOrder(AppUtils.getUnid(), payInfo.getProductId(),
                        11, payInfo.getExtras(), activity.getString(com.fendedex.sdk.r.R.string.fendedex_sub_channel));
                LOGGER.info("payorder:{}", response);
                if (response != null && response.has("code") && response.get("code").getAsInt() == 1000) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                OrderData localOrder = OrderData.fromJson(response.get("data").getAsJsonObject());
                                // The product is looked up in the server app info by the requested
                                // id. A missing entry leaves it null, and the getters below then
                                // throw into the catch, which reports failure.
                                ServerProduct product = AppUtils.getServerAppInfo().products.get(payInfo.getProductId());
                                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                                // The server id, server name, level, VIP level and balance match
                                // the values sent by submitRoleInfo.
                                gameRoleInfo.setServerID("1");
                                gameRoleInfo.setServerName("中国");
                                // userInfo comes from the last successful login or account switch;
                                // before that it is null, and the NullPointerException is caught
                                // below and answered as a failed payment.
                                gameRoleInfo.setGameRoleName(userInfo.getUserName());
                                gameRoleInfo.setGameRoleID(userInfo.getUID());
                                gameRoleInfo.setGameUserLevel("1");
                                gameRoleInfo.setVipLevel("0");
                                gameRoleInfo.setGameBalance("0");
                                gameRoleInfo.setPartyName("");

                                OrderInfo orderInfo = new OrderInfo();
                                // The server's order id becomes the CP order id that PayNotifier
                                // logs as cpOrderID. The order is for one unit at the server's
                                // product price.
                                orderInfo.setCpOrderID(localOrder.orderId);
                                orderInfo.setGoodsName(product.title);
                                orderInfo.setCount(1);
                                orderInfo.setAmount(product.price);
                                orderInfo.setGoodsID(product.productId);
                                orderInfo.setExtrasParams(payInfo.getExtras());

                                Payment.getInstance().pay(QuickSdkHelper.this.activity, orderInfo, gameRoleInfo);

                                // The id is recorded only after Payment.pay returns, and it is
                                // saved at once so checkPendingOrders can confirm it later. If pay
                                // throws, the id is never recorded.
                                pendingOrders.add(localOrder.orderId);
                                AppUtils.saveValue(AppUtils.QUICKSDK_PAY_START, new Gson().toJson(pendingOrders));

                            } catch (Throwable e) {
                                LOGGER.warn("Exception", e);
                                AppUtils.getChargeCallback().onResult(false, payInfo.getProductId(), null, null);
                            }
                        }
                    });

                } else {
                    // A null response, a missing code or any code other than 1000 is reported on
                    // the UI thread as a failed charge with no order id.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.warn("pay error xxxxx");
                            AppUtils.getChargeCallback().onResult(false, payInfo.getProductId(), null, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the account as userInfo and reports a fixed role for it to the SDK, using the UID as
     * role id and the user name as role name. Each non-null login result calls it.
     */
    public final void submitRoleInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID("1");
        gameRoleInfo.setServerName("中国");
        gameRoleInfo.setGameRoleName(userInfo.getUserName());
        gameRoleInfo.setGameRoleID(userInfo.getUID());
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setVipLevel("0");
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setGameUserLevel("1");
        // The creation time is sent in whole seconds, e.g. 12345678 ms becomes "12345".
        gameRoleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000L));
        gameRoleInfo.setPartyId("1");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("1");
        gameRoleInfo.setPartyRoleId("1");
        gameRoleInfo.setPartyRoleName("英雄");
        gameRoleInfo.setProfessionId("38");
        gameRoleInfo.setProfession("英雄");
        gameRoleInfo.setFriendlist("无");
        // Uses the helper's activity field, which holds the activity from the constructor or from
        // the last pay call.
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
    }
}
