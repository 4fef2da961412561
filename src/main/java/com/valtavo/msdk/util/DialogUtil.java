/*
 * Shared holder for the SDK's dialogs. One progress dialog and one login dialog are kept in fields
 * so other code can close them later through the singleton. showSelectSDKLoginView offers login or
 * registration. A successful registration sends message 4066 to XiPuSDK's handler, which finishes
 * the login, and going back from registration reopens the chooser.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterDialog;

public class DialogUtil {

    private static final DialogUtil INSTANCE = new DialogUtil();
    private ProgressDialog mProgressDialog;
    private XiPuLoginDialog mLoginDialog;

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(Activity activity, boolean cancelable, int style) {
        // Each call creates a new dialog and overwrites the field, so only the latest one can be
        // dismissed; every show should be paired with a dismiss.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示登录弹窗：同一界面重用弹窗并重建其内容
     */
    public void showLoginDialog(Activity activity) {
        // A new dialog is built when none exists or the activity has changed, because a dialog
        // belongs to the activity it was created with.
        if (mLoginDialog == null || mLoginDialog.getOwnerActivity() != activity) {
            mLoginDialog = new XiPuLoginDialog(activity);
            mLoginDialog.setOwnerActivity(activity);
        } else {
            mLoginDialog.resetView();
        }
        mLoginDialog.show();
    }

    public void dismissLoginDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
    }

    public void showSelectSDKLoginView(Activity activity) {
        String[] items = {activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_login")),
                activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_register_phone"))};
        new AlertDialog.Builder(activity).setCancelable(false).setItems(items, (dialog, which) -> {
            // Index 0 is the login entry, matching the order of items; any other index opens
            // registration.
            if (which == 0) {
                showLoginDialog(activity);
                return;
            }
            new XiPuRegisterDialog(activity, new XiPuDialogCallback() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showSelectSDKLoginView(activity);
                }

                @Override
                public void onConfirm(DialogInterface dialog) {
                    // Needs XiPuSDK.init to have run, because the handler is created there.
                    XiPuSDK.getInstance().getHandler().sendEmptyMessage(4066);
                }
            }).show();
        }).show();
    }
}
