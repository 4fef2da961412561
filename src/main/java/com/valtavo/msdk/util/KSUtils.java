/*
 * A single shared instance that returns the app id, app name and channel read from manifest
 * meta-data by key on each call, with nothing cached.
 */
package com.valtavo.msdk.util;

import android.content.Context;

/**
 * 快手归因配置（广告 SDK 不在本模块中），取自游戏 manifest 的 meta-data
 */
public class KSUtils {

    private static final KSUtils INSTANCE = new KSUtils();

    public static KSUtils getInstance() {
        return INSTANCE;
    }

    public String getKSAppid(Context context) {
        return XiPuUtil.getMetaData(context, "ks_appid");
    }

    public String getKSAppName(Context context) {
        return XiPuUtil.getMetaData(context, "ks_appname");
    }

    public String getKSChannel(Context context) {
        return XiPuUtil.getMetaData(context, "ks_channel");
    }
}
