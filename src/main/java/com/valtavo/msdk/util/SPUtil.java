/*
 * Reads and writes two SDK values in the private SharedPreferences file "xp_sdk": a one-way login
 * flag and a device id. The getters that take no Context read through XiPuUtil.mActivity, so that
 * field must be set before they run. Writes use apply, which saves to disk asynchronously.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("xp_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isLoginMark() {
        return sp(XiPuUtil.mActivity).getBoolean("login_mark", false);
    }

    public static void setLoginMark(Context context) {
        sp(context).edit().putBoolean("login_mark", true).apply();
    }

    public static String getDeviceId() {
        return getString(XiPuUtil.mActivity, "device_id");
    }

    public static void setDeviceId(Context context, String deviceId) {
        putString(context, "device_id", deviceId);
    }

    /**
     * A key that was never written gives the empty string, not null.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
