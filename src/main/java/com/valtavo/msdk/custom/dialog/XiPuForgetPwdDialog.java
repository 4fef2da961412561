/*
 * Reset-password dialog. It reuses the register dialog's phone and password form and its submit
 * flow, changing only the title and the URL. On success it skips the register path of saving a
 * user and instead passes the reply's username to its callback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;

public class XiPuForgetPwdDialog extends XiPuRegisterDialog {

    private final XiPuForgetPawDialogCallback mCallback;

    public XiPuForgetPwdDialog(@NonNull Activity context, XiPuForgetPawDialogCallback callback) {
        super(context, "xp_forget_password", XiPuConfigInfo.RESET_PWD_URL);
        mCallback = callback;
    }

    @Override
    protected void onConfirmed(XPJSONObject data, String password) {
        mCallback.onConfirm(this, data.getStringDef("username"));
    }

    @Override
    protected void onTitleCancel() {
        dismiss();
        mCallback.onCancel(this);
    }
}
