/*
 * Checks that the launched game activity registers itself as the global activity, shows its GL
 * view as the content, installs the SDK callback and gives the engine its APK path, assets and ES3
 * flag before resuming; then that surface creation, pause and resume each reach the engine.
 */
package com.pelsator.csxy.starjoys_qd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.base.AxonSurfaceView;
import com.garneto.axonlib.phone.PhoneInfoManager;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.sdk.Axon3dSdkCallback;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class StartTest extends GameTestBase {

    @Test
    public void startSetsUpTheGameViewAndHandsTheEngineItsResources() throws InterruptedException {
        assertEquals("com.pelsator.csxy.starjoys_qd", activity.getPackageName());
        assertSame(activity, AxonBaseActivity.gActivity);
        AxonSurfaceView view = activity.mAxonSurfaceView;
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(AxonSdkHelper.getInstance().getCallback() instanceof Axon3dSdkCallback);
        // The order of the start calls is part of the check, with resume last, and the asset
        // manager is matched by the text it prints.
        assertEquals(Arrays.asList("nativeSetApkPath(" + activity.getPackageResourcePath() + ")",
                "nativeInitAssetManager(" + activity.getAssets() + ")",
                "nativeSupportES3(false)", "nativeOnResume()"), startCalls);

        // the GL host creates the surface: the engine starts at the screen size, long side as width
        view.mRenderer.onSurfaceCreated(null, null);
        DisplayMetrics dm = PhoneInfoManager.getRawDisplayMetrics(activity);
        // For example, a 1080 by 1920 portrait display expects nativeInit(1920, 1080).
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // On a square display both orders give the same call, so equal sides would prove nothing
        // about which side is taken as width.
        assertTrue(longSide > shortSide);
        assertEquals(List.of("nativeInit(" + longSide + ", " + shortSide + ")"), engine());

        controller.pause();
        assertEquals(List.of("nativeOnPause()"), engine());
        controller.resume();
        assertEquals(List.of("nativeOnResume()"), engine());
    }
}
