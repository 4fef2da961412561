/*
 * Receives taps on a saved-account row and on its remove icon, from AccountView.
 */
package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

public interface XiPuAccountCallBack {
    void onAccountItemClick(UserModel userModel);

    void onRemoveAccount(UserModel userModel);
}
