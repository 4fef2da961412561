/*
 * Phone-and-password form dialog built inside XiPuRuleDialog's titled frame. initContent adds two
 * inputs and a confirm button, doConfirm checks them and posts them with the common params to
 * mUrl, and onConfirmed handles the parsed reply. Subclasses change only the title, the URL and
 * onConfirmed, as the reset-password dialog does. The public constructor builds the registration
 * form and stores its callback after delegating, so the package constructor used by subclasses
 * leaves mCallback null; those subclasses must override both onConfirmed and onTitleCancel.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.HashMap;

public class XiPuRegisterDialog extends XiPuRuleDialog {

    private XiPuDialogCallback mCallback;
    private final String mUrl;
    private EditAndImgLayout mPhoneEdit, mPawEdit;
    private ElevationButton mConfirm;

    public XiPuRegisterDialog(@NonNull Activity context, XiPuDialogCallback callback) {
        this(context, "xp_register_phone", XiPuConfigInfo.REGISTER_URL);
        mCallback = callback;
    }

    XiPuRegisterDialog(Activity context, String titleName, String url) {
        // The title is looked up from a string resource name. The content is null because
        // initContent is overridden here and never shows it.
        super(context, context.getString(XiPuUtil.selectFindRes(context, "string", titleName)), null);
        mUrl = url;
    }

    @Override
    protected void initContent(LinearLayout centerLayout) {
        // Sizes come from the dialog frame. With layoutWidth 800 and layoutHeight 650, each input
        // is 664 by 91 and the button is 664 by 117 with a 45px top margin.
        int editWidth = (int) (layoutWidth * 0.83);
        int editHeight = (int) (layoutHeight * 0.14);
        mPhoneEdit = new EditAndImgLayout(mActivity)
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_user"))
                .setHint(getString("xp_hint_phone"))
                .build();
        centerLayout.addView(mPhoneEdit, new LinearLayout.LayoutParams(editWidth, editHeight));
        mPawEdit = new EditAndImgLayout(mActivity)
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_paw"))
                .setHint(getString("xp_hint_password"))
                .setShowPawMode(true)
                .setRightIcon(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_selector_paw"))
                .build();
        centerLayout.addView(mPawEdit, new LinearLayout.LayoutParams(editWidth, editHeight));
        mConfirm = new ElevationButton(mActivity)
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(getString("xp_confirm"))
                .build();
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(editWidth, (int) (layoutHeight * 0.18));
        btnParams.topMargin = (int) (layoutHeight * 0.07);
        centerLayout.addView(mConfirm, btnParams);
        mConfirm.setOnClickListener(c -> doConfirm());
    }

    private String getString(String name) {
        return mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", name));
    }

    private void doConfirm() {
        String phone = mPhoneEdit.getEditText(), password = mPawEdit.getEditText();
        // An empty phone is reported before an empty password, and nothing is sent until both are
        // filled.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(getString(TextUtils.isEmpty(phone) ? "xp_tip_phone_empty" : "xp_tip_password_empty"));
            return;
        }
        // The button stays disabled and a non-cancelable progress dialog covers the form until
        // onFinished, so the form cannot be submitted twice.
        mConfirm.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
        // Phone and password are added to a copy of the common params for this one request.
        HashMap<String, String> values = new HashMap<>(ParamUtil.getCommonParams(mActivity));
        values.put("phone", phone);
        values.put("password", password);
        SOHttpConnection.post(mActivity, new SORequestParams(mUrl, values), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The data object comes from index 1 of the parsed reply. The dialog is
                    // dismissed only after that parse succeeds, so a bad reply leaves the form
                    // open behind the error toast.
                    XPJSONObject data = new XPJSONObject(SOJsonMapper.fromJson(result)[1]);
                    dismiss();
                    onConfirmed(data, password);
                } catch (SOServertReturnErrorException e) {
                    SOToastUtil.showShort(e.getMessage());
                } catch (Exception e) {
                    onHttpError(e, false);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean info) {
                SOToastUtil.showShort(getString("xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                onHttpError(ex, false);
            }

            @Override
            public void onFinished() {
                // Restores the form by closing the progress dialog and enabling the button again,
                // so the user can try again.
                DialogUtil.getInstance().dismissProgressDialog();
                mConfirm.setEnabled(true);
            }
        });
    }

    /**
     * 注册成功：新账号成为当前用户并保存
     */
    protected void onConfirmed(XPJSONObject data, String password) {
        // The password is not read from the reply. The typed password is set on the new user
        // before it becomes current and is written to the saved list.
        UserModel userModel = JSON.parseObject(data.getStringDef("userentity"), UserModel.class);
        userModel.setPassword(password);
        ParamUtil.setUserModel(userModel);
        ParamUtil.saveUserEntityList(mActivity);
        mCallback.onConfirm(this);
    }

    @Override
    protected void onTitleCancel() {
        // Closes first, then lets the owner decide what to show next; DialogUtil reopens its
        // chooser here.
        dismiss();
        mCallback.onCancel(this);
    }
}
