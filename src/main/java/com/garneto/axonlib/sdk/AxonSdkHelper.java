/*
 * Bridges native game code to a pluggable third-party SDK. Static entry points such as initSdk or
 * pay post an odd message id to a Handler, and SDKHandler routes each id to the matching do or on
 * method of the SDKCallback registered through init. Results come back as the even id that follows
 * each request, with the outcome in Message fields, and the callback forwards them to the static
 * native methods. The singleton holds the Activity and callback that the handler,
 * getParamsFromFile and the default exit dialog all read, so init must run before any message is
 * sent. Activity lifecycle events are relayed straight to the callback when one is set.
 */
package com.garneto.axonlib.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garneto.axonlib.AxonUtils;

public class AxonSdkHelper {
    /**
     * Created only in init; until then sendSdkMessage and sendSdkEmptyMessage dereference a null
     * handler and throw.
     */
    private SDKHandler mHandler;

    /**
     * Lazily created single instance through which the static entry points, the handler and the
     * file helper all reach the stored Activity and callback.
     */
    private static AxonSdkHelper sInstance;

    public static String userInfo = "";
    public static String sdkInfo = "";

    /**
     * When false, an exit request (id 7) shows the built-in confirm dialog instead of calling the
     * callback's doExit; changed through setSdkDebugFlag.
     */
    public static boolean NEED_SDK = false;

    public SDKCallback mCallback;
    public Activity mActivity;

    /**
     * Creation is not synchronised, so the first call is expected from one thread before others
     * use the instance.
     */
    public static AxonSdkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AxonSdkHelper();
        }

        return sInstance;
    }

    public void doInitInGame() {

    }

    /**
     * Overwrites msg.what with msgType, so a caller only fills arg1, obj and the like; for example
     * posting arg1 = -1 with id 10 makes the handler run onPay with a failed result.
     */
    public void sendSdkMessage(int msgType, Message msg) {
        msg.what = msgType;
        mHandler.sendMessage(msg);
    }

    public void sendSdkEmptyMessage(int msgType) {
        mHandler.sendEmptyMessage(msgType);
    }

    public void init(Activity activity, SDKCallback callback) {
        mActivity = activity;
        mCallback = callback;

        // A Handler built without a Looper argument binds to the Looper of the thread calling
        // init, so every do and on callback later runs on that thread, whichever thread posted the
        // message.
        mHandler = new SDKHandler();
    }

    public SDKCallback getCallback() {
        return mCallback;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Reads the whole file through AxonUtils using the stored Activity, then splits it; a missing
     * or empty file yields an empty array, which callers treat as too few fields.
     */
    public static String[] getParamsFromFile(String fileName, String split) {
        String data = AxonUtils.readStringFromFile(AxonSdkHelper.getInstance().getActivity(), fileName);
        if (data == null || data.equals("")) {
            return new String[0];
        } else {
            return splitParamsFromString(data, split);
        }
    }

    /**
     * The separator is used as a regular expression by String.split, and trailing empty fields are
     * dropped, so "a\tb\t\t" split on "\t" gives two elements, not four.
     */
    public static String[] splitParamsFromString(String source, String split) {
        if (source == null || source.equals("") || split == null || split.equals("")) {
            return new String[0];
        } else {
            return source.split(split);
        }
    }

    // Odd message ids are requests to the sdk, the following even ids are their results
    static class SDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before init, or while the callback or activity is null, are
            // dropped silently rather than kept for later.
            SDKCallback callback = AxonSdkHelper.getInstance().getCallback();
            if (callback == null) {
                return;
            }

            Activity gameActivity = AxonSdkHelper.getInstance().getActivity();
            if (gameActivity == null) {
                return;
            }

            // Ids outside 1 to 20 match no case and are ignored. For ids 2 and 4 the info strings
            // are fetched from the callback at dispatch time, so they reflect SDK state when the
            // result is handled, not when it was posted.
            switch (msg.what) {
                case 1: {
                    callback.doInit(gameActivity, msg);
                }
                break;

                case 2: {
                    String sdkInfo = callback.getSdkInfo();
                    callback.onInit(gameActivity, msg, sdkInfo);
                }
                break;

                case 3: {
                    callback.doLogin(gameActivity, msg);
                }
                break;

                case 4: {
                    String sdkUserInfo = callback.getSdkUserInfo();
                    callback.onLogin(gameActivity, msg, sdkUserInfo);
                }
                break;

                case 5: {
                    callback.doLogout(gameActivity, msg);
                }
                break;

                case 6: {
                    callback.onLogout(gameActivity, msg);
                }
                break;

                case 7: {
                    // With NEED_SDK false the SDK exit flow is skipped, no id 8 result follows,
                    // and the dialog alone decides whether the process ends.
                    if (!NEED_SDK) {
                        showDefaultExitMenu();
                    } else {
                        callback.doExit(gameActivity, msg);
                    }
                }
                break;
                case 8: {
                    callback.onExit(gameActivity, msg);
                }
                break;

                case 9: {
                    callback.doPay(gameActivity, msg);
                }
                break;
                case 10: {
                    callback.onPay(gameActivity, msg);
                }
                break;

                case 11: {
                    callback.doUserCenter(gameActivity, msg);
                }
                break;

                case 12: {
                    callback.onUserCenter(gameActivity, msg);
                }
                break;

                case 13: {
                    callback.doCharge(gameActivity, msg);
                }
                break;

                case 14: {
                    callback.onCharge(gameActivity, msg);
                }
                break;

                case 15: {
                    callback.doSubmitExtendData(gameActivity, msg);
                }
                break;

                case 16: {
                    callback.onSubmitExtendData(gameActivity, msg);
                }
                break;

                case 17: {
                    callback.doSetRoleData(gameActivity, msg);
                }
                break;

                case 18: {
                    callback.onSetRoleData(gameActivity, msg);
                }
                break;

                case 19: {
                    callback.doSwitchUser(gameActivity, msg);
                }
                break;

                case 20: {
                    callback.onSwitchUser(gameActivity, msg);
                }
                break;
            }
        }
    }

    /**
     * Only the exit case in the handler reads this flag; every other request goes to the callback
     * regardless.
     */
    public static void setSdkDebugFlag(boolean flag) {
        NEED_SDK = flag;
    }

    /**
     * Implementations receive requests through the do methods and report outcomes by posting the
     * paired even id, after which the on methods run on the handler thread with the posted
     * Message.
     */
    public interface SDKCallback {
        void onInit(Activity gameActivity, Message msg, String sdkInfo);

        void onLogin(Activity gameActivity, Message msg, String userInfo);

        void onLogout(Activity gameActivity, Message msg);

        void onExit(Activity gameActivity, Message msg);

        void onPay(Activity gameActivity, Message msg);

        void onCharge(Activity gameActivity, Message msg);

        void onUserCenter(Activity gameActivity, Message msg);

        void onSubmitExtendData(Activity gameActivity, Message msg);

        void onSetRoleData(Activity gameActivity, Message msg);

        void onSwitchUser(Activity gameActivity, Message msg);

        // 生命周期
        void onDestroy();

        void onStart();

        void onStop();

        void onRestart();

        void onResume();

        void onPause();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onConfigurationChanged(Configuration newConfig);

        // sdk请求
        void doInit(Activity gameActivity, Message msg);

        void doLogin(Activity gameActivity, Message msg);

        void doLogout(Activity gameActivity, Message msg);

        void doExit(Activity gameActivity, Message msg);

        void doPay(Activity gameActivity, Message msg);

        void doCharge(Activity gameActivity, Message msg);

        void doUserCenter(Activity gameActivity, Message msg);

        void doSubmitExtendData(Activity gameActivity, Message msg);

        void doSetRoleData(Activity gameActivity, Message msg);

        void doSwitchUser(Activity gameActivity, Message msg);

        // sdk信息
        String getSdkInfo();

        String getSdkUserInfo();
    }

    // java call c++

    /**
     * sdk初始化成功的回调
     *
     * @param sdkInfo sdk信息
     */
    public static native void sdkCallback_nativeInitSuccess(String sdkInfo);

    /**
     * sdk初始化失败的回调
     */
    public static native void sdkCallback_nativeInitFail();

    /**
     * sdk登陆成功的回调
     *
     * @param token    通过sdk登陆获得的token
     * @param userInfo 用户信息
     */
    public static native void sdkCallback_nativeLoginSuccess(String token, String userInfo);

    /**
     * sdk登陆失败的回调
     */
    public static native void sdkCallback_nativeLoginFail();

    /**
     * sdk退出登陆的回调
     *
     * @param result 退出登陆的结果
     */
    public static native void sdkCallback_nativeLogout(int result);

    /**
     * sdk支付成功的回调
     */
    public static native void sdkCallback_nativePaySuccess();

    /**
     * sdk支付失败的回调
     */
    public static native void sdkCallback_nativePayFail();

    /**
     * sdk充值成功的回调
     */
    public static native void sdkCallback_nativeChargeSuccess();

    /**
     * sdk充值失败的回调
     */
    public static native void sdkCallback_nativeChargeFail();

    /**
     * sdk提交扩展数据的回调
     *
     * @param result 提交扩展数据的结果
     */
    public static native void sdkCallback_nativeSubmitExtendData(int result);

    // c++ call java

    public static void initSdk() {
        // Callable from native code; it only enqueues id 1 and returns, so the SDK work happens
        // later on the handler's thread and the caller does not wait for it.
        Log.e("sdkhelper", "calling initsdk...");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(1);
    }

    public static void login() {
        Log.e("sdkhelper", "calling login...");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(3);
    }

    public static void logout() {
        Log.e("sdkhelper", "calling logout...");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(5);
    }

    public static void exit() {
        Log.e("sdkhelper", "calling exit...");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(7);
    }

    public static void pay(String info) {
        Log.e("sdkhelper", "calling pay...");
        // The posted message carries no payload; doPay takes its order fields from payinfo.txt, so
        // that file must be in place before this call.
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(9);
    }

    public static void charge(String info) {
        Log.e("sdkhelper", "calling charge...");
        // Like pay, the request is empty and doCharge reads the same payinfo.txt.
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(13);
    }

    public static void enterUserCenter() {
        Log.e("sdkhelper", "calling enterUserCenter...");
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(11);
    }

    public static void submitExtendData(String info) {
        Log.e("sdkhelper", "calling submitExtendData...");
        // The request is empty; doSubmitExtendData reads its fields from extendData.txt.
        AxonSdkHelper.getInstance().sendSdkEmptyMessage(15);
    }

    public static void userEnterGameScene() {

    }

    /**
     * This and the other lifecycle relays do nothing until init has stored a callback.
     */
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    public void onDestroy() {
        if (mCallback != null) {
            mCallback.onDestroy();
        }
    }

    public void onStop() {
        if (mCallback != null) {
            mCallback.onStop();
        }
    }

    public void onResume() {
        if (mCallback != null) {
            mCallback.onResume();
        }
    }

    public void onPause() {
        if (mCallback != null) {
            mCallback.onPause();
        }
    }

    public void onRestart() {
        if (mCallback != null) {
            mCallback.onRestart();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback != null) {
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCallback != null) {
            mCallback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mCallback != null) {
            mCallback.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Builds the dialog on the stored Activity, so it needs init to have run and must be shown
     * from a thread with a Looper, which the handler thread provides.
     */
    private static void showDefaultExitMenu() {
        new AlertDialog.Builder(AxonSdkHelper.getInstance().getActivity())
                .setTitle("确认离开游戏?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process immediately rather than finishing the Activity, so no
                // lifecycle relay or SDK exit callback runs.
                System.exit(0);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).show();
    }
}
