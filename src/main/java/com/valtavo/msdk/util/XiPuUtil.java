/*
 * Static helpers shared across the SDK: the log tag, the Activity that SPUtil's no-Context getters
 * read through, resource lookup by name, a tap counter and manifest meta-data reading.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XiPuUtil {

    public static final String TAG = "XiPuSDK";
    public static Activity mActivity;
    private static int developerCount;

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in the app's package.
     */
    public static int selectFindRes(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 标题点击计数，第 5 次起打开配置面板
     */
    public static boolean addDeveloperCount() {
        // The counter is static and never reset here, so every call from the fifth on returns
        // true.
        return ++developerCount >= 5;
    }

    /**
     * 读取 manifest 中的 meta-data，未设置时为 ""
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
