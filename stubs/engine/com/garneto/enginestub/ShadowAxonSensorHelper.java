/* Stand-in for the native engine: AxonSensorHelper's native method, recorded by Engine. */
package com.garneto.enginestub;

import com.garneto.axonlib.jni.AxonSensorHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AxonSensorHelper.class)
public class ShadowAxonSensorHelper {
    @Implementation
    protected static void nativeSensorResultCallback(int type, float x, float y, float z, float w) {
        Engine.call("nativeSensorResultCallback", type, x, y, z, w);
    }
}
