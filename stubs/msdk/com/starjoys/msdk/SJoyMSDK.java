/*
 * Stand-in for the publisher SDK (sign-in, billing and role reporting service), which cannot be had
 * here. It keeps the game's callback from doInit and answers each request on the calling thread:
 * init checks the app config and the network, sign-in and switch hand out a fresh token, exit is
 * accepted, role reports are logged, and payment, with no billing behind it, always answers unpaid.
 * The lifecycle relays have nothing to do.
 */
package com.starjoys.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public class SJoyMSDK {
    static final String TAG = "SJoyMSDK";
    /** The app config shipped in the assets. */
    static final String CONFIG_FILE = "sjoy_config.properties";

    private static SJoyMSDK sInstance;

    private SJoyMsdkCallback mCallback;

    public static synchronized SJoyMSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SJoyMSDK();
        }
        return sInstance;
    }

    public void doInit(Activity activity, String appKey, SJoyMsdkCallback callback) {
        mCallback = callback;
        Log.d(TAG, "doInit appKey " + appKey);
        if (getAppConfig(activity) == null) {
            callback.onInitFail("no app config");
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onInitFail("no network");
            return;
        }
        callback.onInitSuccess();
    }

    /** Null when the config file is not in the assets. */
    public AppConfig getAppConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties values = new Properties();
            values.load(in);
            return new AppConfig(values);
        } catch (IOException e) {
            return null;
        }
    }

    public void userLogin(Activity activity) {
        mCallback.onLoginSuccess(newToken());
    }

    public void userSwitch(Activity activity) {
        mCallback.onUserSwitchSuccess(newToken());
    }

    public void doExitGame(Activity activity) {
        mCallback.onExitGameSuccess();
    }

    public void userPay(Activity activity, HashMap<String, String> order) {
        Log.d(TAG, "userPay " + order);
        mCallback.onPayFail("unpaid: no billing service");
    }

    public void roleCreate(HashMap<String, String> info) {
        Log.d(TAG, "roleCreate " + info);
    }

    public void roleEnterGame(HashMap<String, String> info) {
        Log.d(TAG, "roleEnterGame " + info);
    }

    public void roleUpgrade(HashMap<String, String> info) {
        Log.d(TAG, "roleUpgrade " + info);
    }

    public void roleUpdate(HashMap<String, String> info) {
        Log.d(TAG, "roleUpdate " + info);
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    private static Bundle newToken() {
        Bundle data = new Bundle();
        data.putString("token", UUID.randomUUID().toString());
        return data;
    }
}
