/* Stand-in for the native engine: AxonImageHelper's native methods, recorded by Engine. */
package com.garneto.enginestub;

import com.garneto.axonlib.jni.AxonImageHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method only records its call; no native code runs.
 */
@Implements(AxonImageHelper.class)
public class ShadowAxonImageHelper {
    @Implementation
    protected static void nativeCropImageCallback(int result, String filepath) {
        Engine.call("nativeCropImageCallback", result, filepath);
    }

    @Implementation
    protected static void nativeScreenshotCallback(int result, String filepath) {
        Engine.call("nativeScreenshotCallback", result, filepath);
    }
}
