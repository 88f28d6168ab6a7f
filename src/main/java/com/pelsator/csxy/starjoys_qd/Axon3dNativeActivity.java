/*
 * Hosts the game activity and connects the SJoy SDK to the Axon SDK helper. During onCreate it
 * builds an SJoyMsdkCallback whose methods turn each SDK outcome into an android.os.Message, with
 * arg1 set to 1 for success or -1 for failure. Each message goes out through
 * AxonSdkHelper.sendSdkMessage under a code set by the kind of event: 2 for init, 4 for login, 6
 * for logout, 8 for exit and 10 for payment. That callback is wrapped in an Axon3dSdkCallback and
 * passed to AxonSdkHelper.init, while results for request codes 1, 2 and 4 go to AxonImageHelper.
 */
package com.pelsator.csxy.starjoys_qd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.starjoys.msdk.SJoyMSDK;
import com.starjoys.msdk.SJoyMsdkCallback;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.image.AxonImageCropper;
import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.sdk.Axon3dSdkCallback;

public class Axon3dNativeActivity extends AxonBaseActivity {

    private static final String TAG = Axon3dNativeActivity.class.getSimpleName();

	/**
	 * Stays null until initSDKCallback runs from onCreate, and is then handed to the
	 * Axon3dSdkCallback wrapper.
	 */
	private SJoyMsdkCallback mThirdSdkCallback = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the base activity is set up before the SDK callbacks are
        // registered.
        initSDKCallback();
    }   

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
	protected void onStart() {
		super.onStart();
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        if (resultCode == RESULT_OK) {
			// Only results with RESULT_OK reach this switch, and request codes other than the
			// album, camera and crop requests are ignored here.
			switch(requestCode) {
			case AxonImageCropper.REQUEST_ALBUM:
				AxonImageHelper.onAlbumChooseResult(data);
				break;
			case AxonImageCropper.REQUEST_CAMERA:
				AxonImageHelper.onCameraResult(data);
				break;
			case AxonImageCropper.REQUEST_CROP:
				AxonImageHelper.cropImageFromFile(data);
				break;
			}
        } else {
            Log.d(TAG, "onActivityResult not RESULT_OK");
        }
	}

    @Override
	protected void onRestart() {
		super.onRestart();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
    /**
     * The dialog cannot be cancelled, so its only way out is the button, which opens the system
     * settings screen and then ends the process with System.exit(0).
     */
    private void showInitFailDialog() {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(gActivity);
    	dialog.setMessage("初始化失败,请检查网络连接");
    	dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			Intent intent = new Intent();
    			intent.setAction(Settings.ACTION_SETTINGS);
    			gActivity.startActivity(intent);
    			System.exit(0);
    		}
    	});
    	dialog.create();
    	dialog.setCancelable(false);
    	dialog.show();
    }
    
    private void initSDKCallback() {
        // In every method of this callback the second argument of sendSdkMessage names the event
        // type and arg1 carries the outcome, which lets the Axon side tell the events apart.
        mThirdSdkCallback = new SJoyMsdkCallback() {
            @Override
            public void onLoginSuccess(Bundle data) {
                Log.e(TAG, "登录成功");
                Message msg = new Message();
                msg.arg1 = 1;
                // The token is read from the "token" key of the SDK bundle, and Bundle.getString
                // returns null if that key is absent.
                msg.obj = data.getString("token");
                AxonSdkHelper.getInstance().sendSdkMessage(4, msg);
            }

            @Override
            public void onLoginFail(String msg) {
                Message message = new Message();
                // A cancelled login is only logged and sends no message, so the receiver gets code
                // 4 only on success or on a real failure.
                if ("login_cancel".equals(msg)) {
                    Log.e(TAG, "取消登录:\n" + msg);
                } else {
                	message.arg1 = -1;
                	AxonSdkHelper.getInstance().sendSdkMessage(4, message);
                	Log.e(TAG, "登录失败:\n" + msg);
                }
            }

            @Override
            public void onInitSuccess() {
                Log.e(TAG, "初始化成功，游戏中不需要此提示");

	            Message msg = new Message();
				msg.arg1 = 1;
				AxonSdkHelper.getInstance().sendSdkMessage(2, msg);
            }

            @Override
            public void onInitFail(String msg) {
                Log.e(TAG, "初始化失败，提示玩家退出重新进入");
                
                // With no app config the dialog is shown at once; otherwise the decision depends
                // on the channel id.
                if (SJoyMSDK.getInstance().getAppConfig(gActivity) == null) {
                	showInitFailDialog();
                } else {
            		String cchID = SJoyMSDK.getInstance().getAppConfig(gActivity).getCch_id();
            		
            		int nCchID = -1;
            		// If the id cannot be parsed, for example "abc", the exception is caught and
            		// nCchID stays -1, which leads to the dialog.
            		try {
                		nCchID = Integer.parseInt(cchID);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                	
                	// Only a parsed value of 111, for example from "111", sends an init failure
                	// message with code 2 and arg1 -1 instead of showing the blocking dialog.
                	if (nCchID == 111) {
                		Message message = new Message();
                        message.arg1 = -1;
                        AxonSdkHelper.getInstance().sendSdkMessage(2, message);
                	} else {
                		showInitFailDialog();
                	}
                }
            }

            @Override
            public void onUserSwitchSuccess(Bundle data) {
                Log.e(TAG, "切换帐号成功");
                Log.e(TAG, "先退出到登陆界面");
				// The logout message with code 6 is sent before the login message with code 4, so
				// the receiver goes back to the login state before it gets the new account's
				// token.
				Message logoutMsg = new Message();
				logoutMsg.arg1 = 1;
				AxonSdkHelper.getInstance().sendSdkMessage(6, logoutMsg);
				
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = data.getString("token");
				AxonSdkHelper.getInstance().sendSdkMessage(4, msg);
            }

            @Override
            public void onUserSwitchFail(String msg) {
                // A cancelled switch only logs, while a real failure sends logout and login
                // failure messages in the same order as a successful switch.
                if ("switch_cancel".equals(msg)) {
                    Log.e(TAG, "切换帐号切换:\n" + msg);
                } else {
                    Log.e(TAG, "切换失败:\n" + msg);
                    Log.e(TAG, "先退出到登陆界面");
					
					Message logoutMsg = new Message();
					logoutMsg.arg1 = -1;
					AxonSdkHelper.getInstance().sendSdkMessage(6, logoutMsg);
					
                	Message message = new Message();
                	message.arg1 = -1;
                	AxonSdkHelper.getInstance().sendSdkMessage(4, message);
                }
            }

            @Override
            public void onPaySuccess(Bundle data) {
            	Log.e(TAG, "支付成功:  " + data);
                Message msg = new Message();
                msg.arg1 = 1;
                AxonSdkHelper.getInstance().sendSdkMessage(10, msg);
            }

            @Override
            public void onPayFail(String msg) {
                Message message = new Message();
                if ("pay_cancel".equals(msg)) {
                    Log.e(TAG, "取消支付:\n" + msg);
                } else {
                    Log.e(TAG, "支付失败:\n" + msg);
                }
                // Unlike login, a cancelled payment still sends code 10 with arg1 -1, so the
                // receiver cannot tell a cancel from a failure.
                message.arg1 = -1;
                AxonSdkHelper.getInstance().sendSdkMessage(10, message);
            }

            @Override
            public void onExitGameSuccess() {
                Log.e(TAG, "请CP进行游戏内退出操作");
                
                Message message = new Message();
                message.arg1 = 1;
                // Code 8 with arg1 1 tells the receiver to carry out its own exit, and arg1 -1
                // reports that the user cancelled.
                AxonSdkHelper.getInstance().sendSdkMessage(8, message);
            }

            @Override
            public void onExitGameFail() {
                Log.e(TAG, "用户取消退出");
                
                Message message = new Message();
                message.arg1 = -1;
                AxonSdkHelper.getInstance().sendSdkMessage(8, message);
            }

            @Override
            public void onLogoutSuccess() {
                Log.e(TAG, "用户取消退出");
                
                Message message = new Message();
                message.arg1 = 1;
                AxonSdkHelper.getInstance().sendSdkMessage(6, message);
            }

            @Override
            public void onLogoutFail(String msg) {
                Message message = new Message();
                message.arg1 = -1;
                // A logout failure sends code 6 with arg1 -1 and ignores the SDK's message text.
                AxonSdkHelper.getInstance().sendSdkMessage(6, message);
            }
        };
        
        // The wrapper must hold mThirdSdkCallback before AxonSdkHelper.init gets it, which is why
        // initThirdSdkCallback is called first.
        Axon3dSdkCallback axonCallback = new Axon3dSdkCallback();
        axonCallback.initThirdSdkCallback(this, mThirdSdkCallback);
        AxonSdkHelper.getInstance().init(this, axonCallback);
    }
}
