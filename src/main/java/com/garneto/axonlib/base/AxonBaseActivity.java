/*
 * The activity the game runs in. onCreate publishes it as gActivity, prepares the sensor and image
 * helpers, sets an AxonSurfaceView with an AxonRenderer as the content view, loads the engine and
 * hands it the APK path, the asset manager and whether the device offers OpenGL ES 3. Lifecycle
 * events go to the view (and through it to the renderer), to the sensors and to AxonSdkHelper's
 * relays. runOnGLThread queues work on the view's GL thread, where the engine runs.
 */
package com.garneto.axonlib.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.jni.AxonSensorHelper;
import com.garneto.axonlib.opengl.AxonRenderer;
import com.garneto.axonlib.sdk.AxonSdkHelper;

public class AxonBaseActivity extends Activity {

    /** The running game activity; set in onCreate. */
    public static AxonBaseActivity gActivity;

    public AxonSurfaceView mAxonSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gActivity = this;
        System.loadLibrary("axon3d");

        AxonSensorHelper.init();
        AxonImageHelper.init();

        mAxonSurfaceView = new AxonSurfaceView(this);
        mAxonSurfaceView.setAxonRenderer(new AxonRenderer());
        setContentView(mAxonSurfaceView);

        AxonSurfaceView.nativeSetApkPath(getPackageResourcePath());
        AxonSurfaceView.nativeInitAssetManager(getAssets());
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        AxonSurfaceView.nativeSupportES3(am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000);
    }

    public void runOnGLThread(Runnable runnable) {
        mAxonSurfaceView.queueEvent(runnable);
    }

    /** The engine decides what Back does, so the activity is not finished here. */
    @Override
    public void onBackPressed() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AxonSurfaceView.nativeOnBackPress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAxonSurfaceView.onResume();
        AxonSensorHelper.resumeSensor();
        AxonSdkHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAxonSurfaceView.onPause();
        AxonSensorHelper.pauseSensor();
        AxonSdkHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        mAxonSurfaceView.handleOnDestroy();
        AxonSdkHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AxonSdkHelper.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AxonSdkHelper.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AxonSdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AxonSdkHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AxonSdkHelper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AxonSdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
