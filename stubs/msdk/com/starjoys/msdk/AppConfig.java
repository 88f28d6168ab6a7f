/*
 * Stand-in for the publisher SDK (sign-in, billing and role reporting service), which cannot be had
 * here: the app config that SJoyMSDK.getAppConfig reads from the assets.
 */
package com.starjoys.msdk;

import java.util.Properties;

public class AppConfig {
    private final Properties mValues;

    AppConfig(Properties values) {
        mValues = values;
    }

    public String getApp_id() {
        return mValues.getProperty("app_id");
    }

    public String getCch_id() {
        return mValues.getProperty("cch_id");
    }

    public String getMd_id() {
        return mValues.getProperty("md_id");
    }

    public String getSdk_version() {
        return mValues.getProperty("sdk_version");
    }
}
