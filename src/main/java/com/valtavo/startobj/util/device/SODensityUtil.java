/*
 * Reads the screen size in pixels and scales sizes from a design that is 1080 pixels wide.
 */
package com.valtavo.startobj.util.device;

import android.content.Context;

public class SODensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 将 1080px 宽设计稿上的尺寸换算为本屏宽度下的像素
     */
    public static int fromPxWidth(Context context, int px) {
        // Multiplying before dividing truncates only once. For example, 540 on a 720-pixel-wide
        // screen gives 540*720/1080 = 360.
        return px * getScreenWidth(context) / 1080;
    }
}
