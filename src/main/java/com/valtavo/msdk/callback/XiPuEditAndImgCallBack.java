/*
 * Notified when EditAndImgLayout's right icon is tapped, after its selection has toggled.
 */
package com.valtavo.msdk.callback;

import android.view.View;

public interface XiPuEditAndImgCallBack {
    void onMenuClick(View view);
}
