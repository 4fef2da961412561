/*
 * Holds one shared instance that puts a dialog's window into sticky immersive mode. That mode
 * hides the navigation and status bars until the user swipes.
 */
package com.valtavo.msdk.util;

import android.app.Dialog;
import android.view.View;

public class SystemUiUtils {

    private static final SystemUiUtils INSTANCE = new SystemUiUtils();

    public static SystemUiUtils getInstance() {
        return INSTANCE;
    }

    public void hideSystemUi(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
