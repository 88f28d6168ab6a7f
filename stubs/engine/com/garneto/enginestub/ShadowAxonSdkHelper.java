/* Stand-in for the native engine: AxonSdkHelper's native methods, recorded by Engine. */
package com.garneto.enginestub;

import com.garneto.axonlib.sdk.AxonSdkHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its name and arguments in Engine.calls; no native code runs, so no
 * engine state changes after an SDK result.
 */
@Implements(AxonSdkHelper.class)
public class ShadowAxonSdkHelper {
    @Implementation
    protected static void sdkCallback_nativeInitSuccess(String sdkInfo) {
        Engine.call("sdkCallback_nativeInitSuccess", sdkInfo);
    }

    @Implementation
    protected static void sdkCallback_nativeInitFail() {
        Engine.call("sdkCallback_nativeInitFail");
    }

    @Implementation
    protected static void sdkCallback_nativeLoginSuccess(String token, String userInfo) {
        Engine.call("sdkCallback_nativeLoginSuccess", token, userInfo);
    }

    @Implementation
    protected static void sdkCallback_nativeLoginFail() {
        Engine.call("sdkCallback_nativeLoginFail");
    }

    @Implementation
    protected static void sdkCallback_nativeLogout(int result) {
        Engine.call("sdkCallback_nativeLogout", result);
    }

    @Implementation
    protected static void sdkCallback_nativePaySuccess() {
        Engine.call("sdkCallback_nativePaySuccess");
    }

    @Implementation
    protected static void sdkCallback_nativePayFail() {
        Engine.call("sdkCallback_nativePayFail");
    }

    @Implementation
    protected static void sdkCallback_nativeChargeSuccess() {
        Engine.call("sdkCallback_nativeChargeSuccess");
    }

    @Implementation
    protected static void sdkCallback_nativeChargeFail() {
        Engine.call("sdkCallback_nativeChargeFail");
    }

    @Implementation
    protected static void sdkCallback_nativeSubmitExtendData(int result) {
        Engine.call("sdkCallback_nativeSubmitExtendData", result);
    }
}
