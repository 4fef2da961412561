/*
 * Notified when the back icon of TitleView is tapped.
 */
package com.valtavo.msdk.callback;

public interface XiPuTitleViewCallBack {
    void onCancel();
}
