/*
 * Shows short toasts through the application context stored by init, so init must run before
 * showShort.
 */
package com.valtavo.startobj.util.toast;

import android.content.Context;
import android.widget.Toast;

public class SOToastUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
