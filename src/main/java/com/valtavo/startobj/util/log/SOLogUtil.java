/*
 * Forwards debug and error messages to Android's Log under the caller's tag.
 */
package com.valtavo.startobj.util.log;

import android.util.Log;

public class SOLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
