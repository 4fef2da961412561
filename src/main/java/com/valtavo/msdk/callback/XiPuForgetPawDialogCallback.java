/*
 * Reports a cancel, or a confirm with the account name from the reset-password reply.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

public interface XiPuForgetPawDialogCallback {
    void onCancel(DialogInterface dialog);

    void onConfirm(DialogInterface dialog, String account);
}
