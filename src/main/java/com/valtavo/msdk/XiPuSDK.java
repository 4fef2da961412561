/*
 * Entry point the game calls. init stores the activity, loads saved accounts, installs a
 * main-thread Handler and fetches the agreement and policy config; login then shows the login
 * dialog. Success reaches the game only through that Handler: any code that sends message 4066 to
 * getHandler() closes the login dialog, sets the login mark and passes ParamUtil's current user to
 * the callback. init must therefore run before login and before any sender of that message,
 * because mHandler is null until then. There is a single static instance, so a second init
 * replaces the activity, handler and callback.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.callback.XiPuLoginCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

/**
 * SDK 入口：游戏调用 init 和 login
 */
public class XiPuSDK {

    private static final XiPuSDK INSTANCE = new XiPuSDK();
    private Handler mHandler;

    public static XiPuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, XiPuLoginCallBack loginCallBack) {
        XiPuUtil.mActivity = activity;
        SOToastUtil.init(activity);
        ParamUtil.loadUserModelList(activity);
        // 4066：用户已登录
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 4066) {
                DialogUtil.getInstance().dismissLoginDialog();
                SPUtil.setLoginMark(XiPuUtil.mActivity);
                loginCallBack.onLoginSuccess(ParamUtil.getUserModel());
            }
            return true;
        });
        // 用户协议和隐私政策
        SORequestParams params = new SORequestParams(XiPuConfigInfo.CONFIG_URL, ParamUtil.getCommonParams(activity));
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is turned into a string array by SOJsonMapper, and the config JSON
                    // is read from index 1 into a ConfigModel that ParamUtil then holds for the
                    // agreement and policy text.
                    String[] data = SOJsonMapper.fromJson(result);
                    if (data.length != 0) {
                        ParamUtil.setConfigModel(JSON.parseObject(data[1], ConfigModel.class));
                    }
                } catch (Exception e) {
                    SOLogUtil.e(XiPuUtil.TAG, e.toString());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean info) {
                SOLogUtil.e(XiPuUtil.TAG, ex.toString());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                // Code errors are handled like network errors: they are logged and not retried.
                onHttpError(ex, false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void login(Activity activity) {
        DialogUtil.getInstance().showLoginDialog(activity);
    }

    public Handler getHandler() {
        return mHandler;
    }
}
