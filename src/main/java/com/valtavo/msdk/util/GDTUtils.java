/*
 * A single shared instance that returns two attribution values read from manifest meta-data by key
 * on each call, with nothing cached.
 */
package com.valtavo.msdk.util;

import android.content.Context;

/**
 * 广点通归因配置（广告 SDK 不在本模块中），取自游戏 manifest 的 meta-data
 */
public class GDTUtils {

    private static final GDTUtils INSTANCE = new GDTUtils();

    public static GDTUtils getInstance() {
        return INSTANCE;
    }

    public String getUserActionSetID(Context context) {
        return XiPuUtil.getMetaData(context, "gdt_id");
    }

    public String getAppSecretKey(Context context) {
        return XiPuUtil.getMetaData(context, "gdt_key");
    }
}
