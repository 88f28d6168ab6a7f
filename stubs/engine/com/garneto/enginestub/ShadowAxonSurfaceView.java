/* Stand-in for the native engine: AxonSurfaceView's native methods, recorded by Engine. */
package com.garneto.enginestub;

import com.garneto.axonlib.base.AxonSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Each native method only records its call in Engine.calls; no native code runs, so nativeRender
 * draws nothing and nativeInit keeps no screen size for later calls.
 */
@Implements(AxonSurfaceView.class)
public class ShadowAxonSurfaceView extends ShadowGLSurfaceView {
    @Implementation
    protected static void nativeTouchesBegin(int id, float x, float y) {
        Engine.call("nativeTouchesBegin", id, x, y);
    }

    @Implementation
    protected static void nativeTouchesEnd(int id, float x, float y) {
        Engine.call("nativeTouchesEnd", id, x, y);
    }

    @Implementation
    protected static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) {
        Engine.call("nativeTouchesMove", ids, xs, ys);
    }

    @Implementation
    protected static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) {
        Engine.call("nativeTouchesCancel", ids, xs, ys);
    }

    @Implementation
    protected static void nativeInit(int screenWidth, int screenHeight) {
        Engine.call("nativeInit", screenWidth, screenHeight);
    }

    @Implementation
    protected static void nativeRender() {
        Engine.call("nativeRender");
    }

    @Implementation
    protected static void nativeOnPause() {
        Engine.call("nativeOnPause");
    }

    @Implementation
    protected static void nativeOnResume() {
        Engine.call("nativeOnResume");
    }

    @Implementation
    protected static void nativeOnDestroy() {
        Engine.call("nativeOnDestroy");
    }

    @Implementation
    protected static void nativeOnBackPress() {
        Engine.call("nativeOnBackPress");
    }

    @Implementation
    protected static void nativeSetApkPath(String apkPath) {
        Engine.call("nativeSetApkPath", apkPath);
    }

    @Implementation
    protected static void nativeSupportES3(boolean support) {
        Engine.call("nativeSupportES3", support);
    }

    @Implementation
    protected static void nativeInitAssetManager(Object assetManager) {
        Engine.call("nativeInitAssetManager", assetManager);
    }
}
