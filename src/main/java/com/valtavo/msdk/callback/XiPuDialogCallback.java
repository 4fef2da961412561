/*
 * Lets a dialog's owner react to its back icon or to a successful confirm.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

public interface XiPuDialogCallback {
    void onCancel(DialogInterface dialog);

    void onConfirm(DialogInterface dialog);
}
