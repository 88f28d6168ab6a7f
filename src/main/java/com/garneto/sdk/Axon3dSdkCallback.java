/*
 * Implements the SDK callback on top of the SJoyMSDK library. The do methods start SDK operations,
 * and the on methods turn a result Message (arg1 positive for success, obj holding a login token)
 * into calls to AxonSdkHelper's native methods. Those native calls are wrapped in runOnGLThread so
 * they run on the game's render thread rather than the handler thread. Pay, charge and role
 * reporting read tab-separated fields from payinfo.txt or extendData.txt and copy them into
 * HashMaps under SDK keys. initThirdSdkCallback must run before any do or on method, because they
 * all use mActivity and doInit hands mThirdSDKCallback to the SDK.
 */
package com.garneto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;

import com.starjoys.msdk.SJoyMSDK;
import com.starjoys.msdk.SJoyMsdkCallback;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.jni.AxonSystemHelper;
import com.garneto.axonlib.sdk.AxonSdkHelper;

import java.util.HashMap;

public class Axon3dSdkCallback implements AxonSdkHelper.SDKCallback {

    public final static String TAG = "SDK_CALLBACK";
    /**
     * Set by initThirdSdkCallback; SDK calls and GL-thread posts use this field rather than the
     * gameActivity argument each method receives.
     */
    public AxonBaseActivity mActivity;
    /**
     * Handed to SJoyMSDK in doInit; null until initThirdSdkCallback runs.
     */
    public SJoyMsdkCallback mThirdSDKCallback;
    /**
     * Passed to SJoyMSDK.doInit as the application key.
     */
    private static final String appkey = "YOUR_APP_KEY";

    public void initThirdSdkCallback(AxonBaseActivity activity, SJoyMsdkCallback callback) {
        mActivity = activity;
        mThirdSDKCallback = callback;
    }

    /**
     * This and the following lifecycle methods forward each event to the SJoyMSDK singleton
     * without any check.
     */
    @Override
    public void onStart() {
        SJoyMSDK.getInstance().onStart();
    }

    @Override
    public void onDestroy() {
        SJoyMSDK.getInstance().onDestroy();
    }

    @Override
    public void onStop() {
        SJoyMSDK.getInstance().onStop();
    }

    @Override
    public void onPause() {
        SJoyMSDK.getInstance().onPause();
    }


    @Override
    public void onResume() {
        SJoyMSDK.getInstance().onResume();
    }

    @Override
    public void onRestart() {
        SJoyMSDK.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SJoyMSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SJoyMSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onInit(Activity gameActivity, Message msg, final String sdkInfo) {
        // arg1 is copied into a final local before posting, because the Runnable runs later and
        // the Message is recycled once handleMessage returns.
        final int result = msg.arg1;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if( result > 0) {
                    Log.e(TAG, "初始化成功");
                    AxonSdkHelper.sdkCallback_nativeInitSuccess(sdkInfo);
                } else {
                    Log.e(TAG, "初始化失败");

                    // On failure sdkInfo is read in the appid;cch_id;md_id;sdk_version form that
                    // getSdkInfo builds, and the second field is parsed; "7;111;2;1.0" gives cchID
                    // 111, while an empty sdkInfo splits into one element and leaves cchID at -1.
                    String[] infos = sdkInfo.split(";");
                    int cchID = -1;
                    if(infos.length > 1 && infos[1] != null ){
                        // A non-numeric second field is caught here, leaving cchID at -1 so the
                        // plain failure path is taken.
                        try {
                            cchID = Integer.parseInt(infos[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(cchID >= 0 ){
                        // Channel 111 is reported to native code as an init success with ";error"
                        // appended, so "7;111;2;1.0" arrives as "7;111;2;1.0;error"; any other
                        // channel id is a failure.
                        switch (cchID){
                            case 111:
                                AxonSdkHelper.sdkCallback_nativeInitSuccess(sdkInfo + ";error");
                                break;
                            default:
                                AxonSdkHelper.sdkCallback_nativeInitFail();
                                break;

                        }
                    } else {
                        AxonSdkHelper.sdkCallback_nativeInitFail();
                    }
                }
            }
        }) ;
    }

    @Override
    public void doInit(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始初始化sdk");

        // Uses the stored activity and listener; onInit runs only when id 2 is later posted to the
        // helper's handler.
        SJoyMSDK.getInstance().doInit(mActivity, appkey,  mThirdSDKCallback);
    }

    @Override
    public void onLogin(Activity gameActivity, Message msg, final String sdkUserInfo) {
        Log.e(TAG, "登陆回调");
        final int result = msg.arg1;
        // The poster of id 4 must put a String or null in obj; any other type throws
        // ClassCastException here, on the handler thread.
        final String token = (String) msg.obj;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (result > 0) {
                    Log.e(TAG, "登陆成功");
                    AxonSdkHelper.sdkCallback_nativeLoginSuccess(token,sdkUserInfo);
                } else {
                    Log.e(TAG, "登陆失败");
                    AxonSdkHelper.sdkCallback_nativeLoginFail();
                }
            }
        });
    }

    @Override
    public void doLogin(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始登陆");
        SJoyMSDK.getInstance().userLogin(mActivity);
    }

    @Override
    public void onLogout(Activity gameActivity, Message msg) {
        // The result goes to native code unchanged whatever its sign; the branch only picks the
        // log line.
        final int result = msg.arg1;
        if (result > 0) {
            Log.e(TAG, "退出成功");
        } else {
            Log.e(TAG, "退出失败");
        }

        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AxonSdkHelper.sdkCallback_nativeLogout(result);
            }
        });
    }

    @Override
    public void doLogout(Activity gameActivity, Message msg) {
        Log.e(TAG,"开始logout");
        SJoyMSDK.getInstance().userSwitch(mActivity);
    }

    @Override
    public void onExit(Activity gameActivity, Message msg) {
        // Stays on the handler thread and, on success, finishes the Activity without notifying
        // native code; a non-positive result leaves the game running.
        int result = msg.arg1;
        if (result > 0) {
            Log.e(TAG, "退出成功");
            mActivity.finish();
        } else {
            Log.e(TAG, "退出失败");
        }
    }

    @Override
    public void doExit(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始退出sdk");
        SJoyMSDK.getInstance().doExitGame(mActivity);
    }

    @Override
    public void onPay(Activity gameActivity, Message msg) {
        final int result = msg.arg1;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (result > 0) {
                    Log.e(TAG, "支付成功");
                    AxonSdkHelper.sdkCallback_nativePaySuccess();
                    // OpenGL is reloaded after the native notification on both outcomes.
                    AxonSystemHelper.reloadOpenGL();
                } else {
                    Log.e(TAG, "支付失败");
                    AxonSdkHelper.sdkCallback_nativePayFail();
                    AxonSystemHelper.reloadOpenGL();
                }
            }
        });
    }

    @Override
    public void doPay(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始支付");
        // payinfo.txt must hold at least 13 tab-separated fields in a fixed order; fewer fields,
        // or a missing file, skip the SDK and report failure.
        String[] params = AxonSdkHelper.getParamsFromFile("payinfo.txt", "\t");
        if (params.length < 13) {
            // report the pay result as failed
            Message msg2 = new Message();
            msg2.arg1 = -1;
            // Posted as id 10, so onPay tells native code about the failure on the GL thread,
            // exactly as an SDK failure would.
            AxonSdkHelper.getInstance().sendSdkMessage(10, msg2);
        } else {
            for (String s : params) {
                System.out.println("dopay ---------------  " + s);
            }
            String roleId = params[0];
            String roleName = params[1];
            String roleLevel = params[2];
            String vipLevel = params[3];
            String serviceName = params[4];
            String serviceId = params[5];
            String accountName = params[6];
            String serverId = params[7];
            String serverName = params[8];
            String itemName = params[9];
            String unitPrice = params[10];
            String orderId = params[11];
            String extra = params[12];

            // Indexes 7 and 8 supply the server, 9 the item name, 10 the price stored as money, 11
            // the order number and 12 the extra data.
            HashMap<String, String> hmPayInfo = new HashMap<String, String>();
            hmPayInfo.put("role_id", roleId);
            hmPayInfo.put("role_name", roleName);
            hmPayInfo.put("role_level", roleLevel);
            hmPayInfo.put("server_id", serverId);
            hmPayInfo.put("server_name", serverName);
            hmPayInfo.put("money", unitPrice);
            hmPayInfo.put("order_no", orderId);
            hmPayInfo.put("order_name", itemName);
            hmPayInfo.put("order_ext", extra);

            SJoyMSDK.getInstance().userPay(mActivity,hmPayInfo);
        }
    }

    @Override
    public void onCharge(Activity gameActivity, Message msg) {
        Log.e(TAG, " 充值(charge) callback");
        // Handled exactly like onPay, with the same native pay methods and the same OpenGL reload.
        final int result = msg.arg1;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (result > 0) {
                    Log.e(TAG, "支付成功");
                    AxonSdkHelper.sdkCallback_nativePaySuccess();
                    AxonSystemHelper.reloadOpenGL();
                } else {
                    Log.e(TAG, "支付失败");
                    AxonSdkHelper.sdkCallback_nativePayFail();
                    AxonSystemHelper.reloadOpenGL();
                }
            }
        });
    }

    @Override
    public void doCharge(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始充值支付 " + msg.obj);
        Log.e(TAG, "开始支付");
        // Reads the same 13-field payinfo.txt layout as doPay and ends in the same userPay call;
        // msg.obj is only logged.
        String[] params = AxonSdkHelper.getParamsFromFile("payinfo.txt", "\t");
        if (params.length < 13) {
            // report the pay result as failed
            Message msg2 = new Message();
            msg2.arg1 = -1;
            AxonSdkHelper.getInstance().sendSdkMessage(10, msg2);
        } else {
            for (String s : params) {
                System.out.println("docharge ---------------  " + s);
            }
            String roleId = params[0];
            String roleName = params[1];
            String roleLevel = params[2];
            String vipLevel = params[3];
            String serviceName = params[4];
            String serviceId = params[5];
            String accountName = params[6];
            String serverId = params[7];
            String serverName = params[8];
            String itemName = params[9];
            String unitPrice = params[10];
            String orderId = params[11];
            String extra = params[12];

            HashMap<String, String> hmPayInfo = new HashMap<String, String>();
            hmPayInfo.put("role_id", roleId);
            hmPayInfo.put("role_name", roleName);
            hmPayInfo.put("role_level", roleLevel);
            hmPayInfo.put("server_id", serverId);
            hmPayInfo.put("server_name", serverName);
            hmPayInfo.put("money", unitPrice);
            hmPayInfo.put("order_no", orderId);
            hmPayInfo.put("order_name", itemName);
            hmPayInfo.put("order_ext", extra);
            SJoyMSDK.getInstance().userPay(mActivity,hmPayInfo);
        }
    }

    @Override
    public void onUserCenter(Activity gameActivity, Message msg) {

    }

    @Override
    public void doUserCenter(Activity gameActivity, Message msg) {

        Log.e(TAG, "开始进入usercenter");

    }

    @Override
    public void onSubmitExtendData(Activity gameActivity, Message msg) {
        final int resultCode = msg.arg1;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AxonSdkHelper.sdkCallback_nativeSubmitExtendData(resultCode);
            }
        });
    }

    @Override
    public void doSubmitExtendData(Activity gameActivity, Message msg) {
        // extendData.txt needs at least 12 tab-separated fields; otherwise id 16 is posted with
        // arg1 -1, which onSubmitExtendData forwards to native code as the result code.
        String[] params = AxonSdkHelper.getParamsFromFile("extendData.txt", "\t");
        if (params.length < 12) {
            Message newMsg = new Message();
            newMsg.arg1 = -1;
            AxonSdkHelper.getInstance().sendSdkMessage(16,
                    newMsg);
        } else {
            // Field positions are fixed: server id and name come from indexes 8 and 9, index 10
            // selects the report kind and index 11 is the extra data.
            String roleId = params[0];
            String roleName = params[1];
            String roleLevel = params[2];
            String serverIdAdnName = params[3];
            String roleLevelMTime = params[4];
            String partyName = params[5];
            String gameMoneyAmount = params[6];
            String vipLevel = params[7];
            String serverId = params[8];
            String serverName = params[9];
            String ext_type = params[10];
            String extra = params[11];

            HashMap<String, String> infos = new HashMap<String, String>();
            infos.put("roleId", roleId);
            infos.put("roleName", roleName);
            infos.put("roleLevel", roleLevel);
            infos.put("serverId", serverId);
            infos.put("serverName", serverName);
            infos.put("timeLevelUp", roleLevelMTime);
            infos.put("balance", gameMoneyAmount);
            infos.put("vip", vipLevel);
            infos.put("extra", extra);
            // An empty or null party name is sent as the fixed text 无 instead.
            if(partyName == null || partyName.equals("")){
                partyName = "无";
            }
            infos.put("partyName", partyName);


            // ext_type must be numeric, or parseInt throws NumberFormatException out of the
            // handler. 1 reports a role creation with timeLevelUp forced to -1, 2 entering the
            // game, 3 a level-up, and 4 a rename that sends the extra field as the old name; any
            // other value reports nothing.
            switch (Integer.parseInt(ext_type)){
                case 1:// 创建角色
                    roleLevelMTime = "-1";
                    infos.put("timeLevelUp", roleLevelMTime);
                    SJoyMSDK.getInstance().roleCreate(infos);
                    Log.e(TAG, "创建角色！");
                    break;
                case 2:// 进入游戏
                    SJoyMSDK.getInstance().roleEnterGame(infos);
                    Log.e(TAG, "进入游戏！");
                    break;
                case 3:// 角色升级
                    SJoyMSDK.getInstance().roleUpgrade(infos);
                    Log.e(TAG, "角色升级！");
                    break;
                case 4:// 角色改名
                    Log.e(TAG, "角色改名！");
                    infos.put("lastRoleName", extra); // 改名需要上报旧名
                    SJoyMSDK.getInstance().roleUpdate(infos);
                    break;
                default:
                    break;
            }

            // arg1 1 is posted whatever ext_type was, including values that reported nothing to
            // the SDK.
            Message newMsg = new Message();
            newMsg.arg1 = 1;
            AxonSdkHelper.getInstance().sendSdkMessage(16,
                    newMsg);
        }
    }

    @Override
    public void onSetRoleData(Activity gameActivity, Message msg) {
        Log.e(TAG, "设置角色信息 callback");
    }

    @Override
    public void doSetRoleData(Activity gameActivity, Message msg) {
        Log.e(TAG, "开始设置角色信息");
    }

    @Override
    public void onSwitchUser(final Activity gameActivity, Message msg) {
        // Only reloads OpenGL; native code is not notified of the user switch.
        AxonSystemHelper.reloadOpenGL();
    }

    @Override
    public void doSwitchUser(Activity gameActivity, Message msg) {
        SJoyMSDK.getInstance().userSwitch(mActivity);
    }


    @Override
    public String getSdkInfo() {
        String sdkInfo;
        // Returns an empty string when the SDK has no app config, which onInit's failure path
        // treats as having no channel id.
        if (SJoyMSDK.getInstance().getAppConfig(mActivity) == null){
            sdkInfo = "";
        }else {
            // sdkInfo格式: appid;cch_id;md_id;sdk_version
            String appID = SJoyMSDK.getInstance().getAppConfig(mActivity).getApp_id();
            String cchID = SJoyMSDK.getInstance().getAppConfig(mActivity).getCch_id();
            String mdID = SJoyMSDK.getInstance().getAppConfig(mActivity).getMd_id();
            String sdkverion = SJoyMSDK.getInstance().getAppConfig(mActivity).getSdk_version();
            // Joins four fields with semicolons, so app id 7, channel 111, md 2 and version 1.0
            // give "7;111;2;1.0"; a null field appears as the text "null".
            sdkInfo = String.format("%s;%s;%s;%s",appID, cchID, mdID, sdkverion);
            Log.e(TAG, "获取sdkInfo:  " + sdkInfo);
        }
        return sdkInfo;
    }

    @Override
    public String getSdkUserInfo() {
        // Always empty, so onLogin gives native code an empty user info string alongside the
        // token.
        return "";
    }
}
