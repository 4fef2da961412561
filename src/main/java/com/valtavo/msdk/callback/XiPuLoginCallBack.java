/*
 * Game-side hook that receives the current user once login completes.
 */
package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

/**
 * 游戏接入方实现：登录成功回调
 */
public interface XiPuLoginCallBack {
    void onLoginSuccess(UserModel userModel);
}
