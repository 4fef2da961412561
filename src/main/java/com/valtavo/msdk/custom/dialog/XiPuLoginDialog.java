/*
 * Builds and runs the account login dialog: a card holding account and password fields, a
 * saved-account drop-down, a consent checkbox with agreement and policy links, forgot-password and
 * phone-register links, and a hidden config panel that is revealed by tapping the title. onCreate
 * and resetView both build the view tree, then attach listeners, then load data, in that order,
 * because the later two steps use the fields the first creates. doLogin validates the input and
 * hands off to loginNetWork. On success, loginNetWork stores the returned models in ParamUtil and
 * notifies the SDK handler through userCallBack. The forgot-password and register flows dismiss
 * this dialog, and their cancel callbacks show it again.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.callback.XiPuConfigCallback;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;
import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.adapter.ConfigAdapter;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.AccountView;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also implements XiPuConfigCallback so that ConfigAdapter can report taps on config rows back
 * through configListItemClick.
 */
public class XiPuLoginDialog extends Dialog implements XiPuConfigCallback {

    private static final String TAG = XiPuLoginDialog.class.getName();
    /**
     * Host activity. It is used for resource lookup, view construction and string loading, while
     * some child dialogs and the HTTP call use XiPuUtil.mActivity instead.
     */
    private Activity mActivity;
    /**
     * Overlay panel that lists the debug config rows. It starts GONE and becomes visible only from
     * the title click handler.
     */
    private RelativeLayout mConfigLayout;
    private ListView mConfigListView;
    private ConfigAdapter configAdapter;
    private LinearLayout mCenterLayout;
    private EditAndImgLayout mAccountEdit;
    private EditAndImgLayout mPawEdit;
    private ImageView mChooseRuleImg;
    private TextView mRuleClickContent, mRulePolicyClickContent;
    private TextView mForgetPaw;
    private TextView mPhoneRegister;
    private TextView mOneKeyRegister;
    /**
     * Container for the saved-account list. It sits over the password area and is toggled by the
     * account field's right icon.
     */
    private RelativeLayout mAccountDataLayout;
    /**
     * Root of the content view. It is rebuilt by resetView and emptied after a successful login.
     */
    private RelativeLayout mRootLayout;
    private ElevationButton mLogin;
    /**
     * Reassigned on every copy, so it only ever holds the last value put on the clipboard.
     */
    private ClipData clipData;
    /**
     * Fetched lazily on the first copy and reused after that.
     */
    private ClipboardManager clipboardManager;
    private AccountView mAccountView;
    private LinearLayout mRuleLayout;
    /**
     * 登录弹窗布局宽高
     */
    private int layoutWidth, layoutHeight;
    /**
     * 输入框布局宽度
     */
    private int editLayoutWidth;

    /**
     * The dialog theme is found by name through XiPuUtil.selectFindRes rather than through a
     * generated R constant.
     */
    public XiPuLoginDialog(@NonNull Activity context) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the views must come first: initListener and initData dereference mLogin,
        // mAccountView, mConfigListView and the other fields that initView assigns.
        setContentView(initView());
        initListener();
        initData();
        // Back and outside taps cannot close the dialog. It leaves only through login, the title
        // cancel button, or the forgot-password and register flows.
        setCancelable(false);
    }

    /**
     * Rebuilds the whole dialog in place, so the form is refilled from the current saved-account
     * list and config values. Every view field is replaced with a new instance, and references to
     * the old views become stale.
     */
    public void resetView() {
        if (mRootLayout != null) {
            // Clears the old tree before a new root is created, so the old children are not left
            // attached to the discarded root.
            mRootLayout.removeAllViews();
        }
        setContentView(initView());
        initListener();
        initData();
    }

    /**
     * 设置弹窗内容布局
     */
    private View initView() {
        // The root is clickable so that taps on the empty area around the card are consumed by the
        // root.
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeightPx = SODensityUtil.getScreenHeight(mActivity);
        int screenWidthPx = SODensityUtil.getScreenWidth(mActivity);
        // Both branches size the card from the shorter screen side, so the card keeps the same
        // proportions in portrait and landscape. For a 1080 x 1920 portrait screen: width =
        // (int)(1080 * 0.89) = 961 and height = (int)(1080 * 0.728) = 786. A 1920 x 1080 landscape
        // screen gives the same 961 x 786.
        if (screenHeightPx > screenWidthPx) {
            layoutWidth = (int) (screenWidthPx * 0.89);
            layoutHeight = (int) (screenWidthPx * 0.728);
        } else {
            layoutHeight = (int) (screenHeightPx * 0.728);
            layoutWidth = (int) (screenHeightPx * 0.89);
        }
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(centerParams);

        /** 设置标题栏 */
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));
        // Top strip is 4% of the card height, for example (int)(786 * 0.04) = 31 px.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView, topLayoutParams);
        mCenterLayout.addView(
                new TitleView(mActivity).setShowCancel(ParamUtil.getUserModelList().isEmpty())
                        .setTitle(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_login")))
                        .setLayoutWidth(layoutWidth)
                        .setLayoutHeight(layoutHeight)
                        .setTitleViewListener(new XiPuTitleViewCallBack() {
                            @Override
                            public void onCancel() {
                                XiPuLoginDialog.this.dismiss();
                                DialogUtil.getInstance().showSelectSDKLoginView(mActivity);
                            }
                        })
                        .setTitleClickListener(new XiPuTitleClickCallBack() {
                            @Override
                            public void onClick(View view) {
                                // Each title tap goes through XiPuUtil.addDeveloperCount, and the
                                // config panel is shown only on the taps where that call returns
                                // true.
                                if (XiPuUtil.addDeveloperCount()) {
                                    if (mConfigLayout != null) {
                                        mConfigLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
                        .build()
        );

        /** 设置账号输入框 */
        editLayoutWidth = (int) (layoutWidth * 0.83);
        int editHeight = (int) (layoutHeight * 0.140);
        mAccountEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(editLayoutWidth, editHeight);
        // When SPUtil.isLoginMark() is true, the consent row is hidden further down, so the
        // spacing above the field is doubled (2% becomes 4% of the height) to take up the room.
        if (!SPUtil.isLoginMark()) {
            editParams.topMargin = (int) (layoutHeight * 0.02);
        } else {
            editParams.topMargin = (int) (layoutHeight * 0.04);
        }
        mAccountEdit
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_user"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_username")))
                .setRightIcon(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_selector_arrow"))
                .setEditAndImgListener(new XiPuEditAndImgCallBack() {
                    @Override
                    public void onMenuClick(View view) {
                        if (mAccountDataLayout != null) {
                            // The right-arrow icon toggles the saved-account list between VISIBLE
                            // and GONE.
                            mAccountDataLayout.setVisibility(mAccountDataLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    }
                })
                .build();
        mCenterLayout.addView(mAccountEdit, editParams);

        /** 设置密码框 & 登录按钮 */
        RelativeLayout centerMenuLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCenterLayout.addView(centerMenuLayout, menuParams);
        LinearLayout pawLayout = new LinearLayout(mActivity);
        pawLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pawLayout.setOrientation(LinearLayout.VERTICAL);
        centerMenuLayout.addView(pawLayout, menuParams);

        View line1 = new View(mActivity);
        line1.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // The 1-pixel separators use RelativeLayout params inside a LinearLayout. The parent still
        // reads their width and height.
        pawLayout.addView(line1, new RelativeLayout.LayoutParams(editLayoutWidth, 1));
        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams pawParams = new LinearLayout.LayoutParams(editLayoutWidth, editHeight);
        mPawEdit
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_paw"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_password")))
                .setShowPawMode(true)
                .setRightIcon(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_selector_paw"))
                .build();
        pawLayout.addView(mPawEdit, pawParams);
        View line2 = new View(mActivity);
        line2.setBackgroundColor(Color.parseColor("#e3e3e3"));
        pawLayout.addView(line2, new RelativeLayout.LayoutParams(editLayoutWidth, 1));

        mLogin = new ElevationButton(mActivity);
        mLogin.setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_login_but")))
                .build();
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.18));
        // Same isLoginMark rule as the account field: the button moves down (4% becomes 7% of the
        // height) when the consent row is hidden.
        if (!SPUtil.isLoginMark()) {
            btnParams.topMargin = (int) (layoutHeight * 0.04);
        } else {
            btnParams.topMargin = (int) (layoutHeight * 0.07);
        }
        pawLayout.addView(mLogin, btnParams);

        // 设置勾选协议
        mRuleLayout = new LinearLayout(mActivity);
        mRuleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRuleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ruleLayoutParams = new LinearLayout.LayoutParams(editLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        pawLayout.addView(mRuleLayout, ruleLayoutParams);

        mChooseRuleImg = new ImageView(mActivity);
        mChooseRuleImg.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_selector_rule"));
        LinearLayout.LayoutParams ruleImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ruleImgParams.leftMargin = (int) (layoutHeight * 0.018);
        ruleImgParams.rightMargin = (int) (layoutHeight * 0.018);
        mRuleLayout.addView(mChooseRuleImg, ruleImgParams);
        // Clicking the checkbox flips its own selected state. doLogin reads isSelected() as the
        // user's consent.
        mChooseRuleImg.setOnClickListener(c -> mChooseRuleImg.setSelected(!c.isSelected()));

        TextView ruleAgree = new TextView(mActivity);
        ruleAgree.setIncludeFontPadding(false);
        ruleAgree.setText(mActivity.getString(
                XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol1")) + " ");
        // Text size is a pixel value derived from the card width, so it scales with the card:
        // (int)(961 * 0.036) = 34 px.
        ruleAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        ruleAgree.setTextColor(Color.parseColor("#666666"));
        mRuleLayout.addView(ruleAgree);
        // Tapping the plain "agree" text flips the checkbox too. Only the two red link texts open
        // documents.
        ruleAgree.setOnClickListener(c -> {
            mChooseRuleImg.setSelected(!mChooseRuleImg.isSelected());
        });

        mRuleClickContent = new TextView(mActivity);
        mRuleClickContent.setIncludeFontPadding(false);
        mRuleClickContent.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol2")));
        mRuleClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        mRuleClickContent.setTextColor(Color.parseColor("#df3435"));
        mRuleLayout.addView(mRuleClickContent);

        TextView ruleAnd = new TextView(mActivity);
        ruleAnd.setIncludeFontPadding(false);
        ruleAnd.setText(" " + mActivity.getString(
                XiPuUtil.selectFindRes(mActivity, "string", "xp_rule_and")) + " ");
        ruleAnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        ruleAnd.setTextColor(Color.parseColor("#666666"));
        mRuleLayout.addView(ruleAnd);

        mRulePolicyClickContent = new TextView(mActivity);
        mRulePolicyClickContent.setIncludeFontPadding(false);
        mRulePolicyClickContent.setText(
                mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_policy")));
        mRulePolicyClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        mRulePolicyClickContent.setTextColor(Color.parseColor("#df3435"));
        mRuleLayout.addView(mRulePolicyClickContent);
        // 是否展示扩展内容
        if (SPUtil.isLoginMark()) {
            mRuleLayout.setVisibility(View.GONE);
        }

        // 设置忘记密码，手机号注册
        LinearLayout bottomOptionLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Bottom margin is 2.2% of the card height, for example (int)(786 * 0.022) = 17 px.
        bottomParams.bottomMargin = (int) (layoutHeight * 0.022);
        pawLayout.addView(bottomOptionLayout, bottomParams);

        mForgetPaw = new TextView(mActivity);
        mForgetPaw.setIncludeFontPadding(false);
        mForgetPaw.setGravity(Gravity.CENTER);
        mForgetPaw.setText(mActivity.getString(
                XiPuUtil.selectFindRes(mActivity, "string", "xp_forget_password")));
        mForgetPaw.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mForgetPaw.setTextColor(Color.parseColor("#666666"));
        // One weighted params object is shared by all three cells, so forgot-password, the blank
        // spacer and register each take a third of the row width.
        LinearLayout.LayoutParams bottomOptionParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomOptionParams.weight = 1.0f;
        bottomOptionLayout.addView(mForgetPaw, bottomOptionParams);

        TextView blankView = new TextView(mActivity);
        bottomOptionLayout.addView(blankView, bottomOptionParams);

        mPhoneRegister = new TextView(mActivity);
        mPhoneRegister.setIncludeFontPadding(false);
        mPhoneRegister.setGravity(Gravity.CENTER);
        mPhoneRegister.setText(mActivity.getString(
                XiPuUtil.selectFindRes(mActivity, "string", "xp_register_phone")));
        mPhoneRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mPhoneRegister.setTextColor(Color.parseColor("#df3435"));
        bottomOptionLayout.addView(mPhoneRegister, bottomOptionParams);

        // 设置账号列表
        mAccountDataLayout = new RelativeLayout(mActivity);
        mAccountDataLayout.setClickable(true);
        mAccountDataLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_bg_acc_list"));
        RelativeLayout.LayoutParams accountParams;
        // The list is 3% wider than the fields so its background can frame them. With
        // editLayoutWidth = 797 the width is 797 + (int)(23.91) = 820. The height is 56% or 54% of
        // the card height, following the same isLoginMark split as the margins above.
        if (!SPUtil.isLoginMark()) {
            accountParams = new RelativeLayout.LayoutParams(editLayoutWidth + (int) (0.03 * editLayoutWidth), (int) (layoutHeight * 0.56));
        } else {
            accountParams = new RelativeLayout.LayoutParams(editLayoutWidth + (int) (0.03 * editLayoutWidth), (int) (layoutHeight * 0.54));
        }
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerMenuLayout.addView(mAccountDataLayout, accountParams);
        // Hidden until the account field's arrow icon or initData's callbacks change it.
        mAccountDataLayout.setVisibility(View.GONE);

        mAccountView = new AccountView(mActivity);
        mAccountDataLayout.addView(mAccountView);

        //---------------------------------- 设置配置面板 ----------------------------------------
        // show config info
        mConfigLayout = new RelativeLayout(mActivity);
        mConfigLayout.setClickable(true);
        mConfigLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));
        // Reuses the card's params, so the config panel has the same size and centered position as
        // the login card and covers it fully.
        mConfigLayout.setLayoutParams(centerParams);
        mConfigListView = new ListView(mActivity);
        mConfigListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mConfigLayout.addView(mConfigListView);
        ImageView closeConfig = new ImageView(mActivity);
        closeConfig.setClickable(true);
        closeConfig.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_clear"));
        // The close icon is 36 units square and inset 10 from the top and right corner, converted
        // through SODensityUtil.fromPxWidth.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36), SODensityUtil.fromPxWidth(mActivity, 36));
        closeParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        closeParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mConfigLayout.addView(closeConfig, closeParams);
        closeConfig.setOnClickListener(c -> {
            if (mConfigLayout != null) {
                mConfigLayout.setVisibility(View.GONE);
            }
        });
        mConfigLayout.setVisibility(View.GONE);

        // Adding order matters: the config panel is added last, so it draws above the login card
        // when visible.
        mRootLayout.addView(mCenterLayout);
        mRootLayout.addView(mConfigLayout);

        return mRootLayout;
    }

    /**
     * 设置监听
     */
    private void initListener() {
        // 设置用户协议点击监听
        mRuleClickContent.setOnClickListener(c -> {
            // Nothing happens when no config model has been loaded. Otherwise a rule dialog opens
            // with the link's title and the agreement text from the config model.
            if (ParamUtil.getConfigModel() != null) {
                XiPuRuleDialog protocolDialog = new XiPuRuleDialog(XiPuUtil.mActivity, XiPuLoginDialog.this.mActivity.getString(
                        XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol2")
                ), ParamUtil.getConfigModel().getAgreement());
                protocolDialog.show();
            }
        });
        // 设置政策协议点击监听
        mRulePolicyClickContent.setOnClickListener(c -> {
            // Same as the agreement link, but it shows the policy text.
            if (ParamUtil.getConfigModel() != null) {
                XiPuRuleDialog protocolDialog = new XiPuRuleDialog(XiPuUtil.mActivity, XiPuLoginDialog.this.mActivity.getString(
                        XiPuUtil.selectFindRes(mActivity, "string", "xp_policy")
                ), ParamUtil.getConfigModel().getPolicy());
                protocolDialog.show();
            }
        });

        // 设置登录按钮监听
        mLogin.setOnClickListener(c -> {
            doLogin();
        });

        // 设置忘记密码
        mForgetPaw.setOnClickListener(c -> {
            // The login dialog is dismissed before the child dialog opens. The child's cancel or
            // confirm callback calls show() to bring it back.
            dismiss();
            showForgetPwdDialog();
        });

        // 设置手机号注册
        mPhoneRegister.setOnClickListener(c -> {
            dismiss();
            showPhoneRegisterDialog();
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mAccountView != null) {
            // The list view is sized at 54% of the card height and the field width, and is fed the
            // current saved-account list from ParamUtil.
            mAccountView
                    .setHeight((int) (layoutHeight * 0.54))
                    .setWidth(editLayoutWidth)
                    .setLayoutWidth(layoutWidth)
                    .setUserModelList(ParamUtil.getUserModelList())
                    .setXiPuAccountCallBack(new XiPuAccountCallBack() {
                        @Override
                        public void onAccountItemClick(UserModel userModel) {
                            // Picking an account fills both fields with its stored username and
                            // password, closes the list, and resets the arrow icon.
                            mAccountEdit.setEditText(userModel.getUsername());
                            mPawEdit.setEditText(userModel.getPassword());
                            // 选择账号后，隐藏账号列表
                            mAccountDataLayout.setVisibility(View.GONE);
                            mAccountEdit.setRightIconSelected(false);
                        }

                        @Override
                        public void onRemoveAccount(UserModel userModel) {
                            SOLogUtil.d(TAG, "onRemoveAccount: " + userModel.toString());
                            SOLogUtil.d(TAG, "onRemoveAccount1111 size: " + ParamUtil.getUserModelList().size());
                            // Works on a copy of the saved list and writes it back through
                            // ParamUtil.setUserModelList only when the entry is present, so
                            // removing an unknown entry changes nothing.
                            List<UserModel> tempList = new ArrayList<>();
                            tempList.addAll(ParamUtil.getUserModelList());
                            if (tempList.contains(userModel)) {
                                tempList.remove(userModel);
                                ParamUtil.setUserModelList(mActivity, tempList);
                            }
                            SOLogUtil.d(TAG, "onRemoveAccount2222 size: " + ParamUtil.getUserModelList().size());
                            // Rebinds the list view to the updated data, then refills the fields,
                            // so the inputs never keep showing a removed account when another one
                            // is left.
                            mAccountView.setUserModelList(ParamUtil.getUserModelList()).build();
                            obtainLastUserInfo();
                        }
                    })
                    .build()
            ;
        }

        // Prefills the form before the config panel is set up. The two steps do not depend on each
        // other.
        obtainLastUserInfo();
        // The adapter starts with an empty array and is populated by obtainLastConfigInfo right
        // after. That call needs configAdapter to exist, so this order must stay.
        configAdapter = new ConfigAdapter(mActivity, new String[0], XiPuLoginDialog.this);
        mConfigListView.setAdapter(configAdapter);
        obtainLastConfigInfo();

    }

    /**
     * 忘记密码
     */
    private void showForgetPwdDialog() {
        SOLogUtil.d(TAG, "showForgetPwdDialog()");
        // The forgot-password dialog is built on XiPuUtil.mActivity, and its callbacks reopen this
        // login dialog.
        XiPuForgetPwdDialog forgetPwdDialog = new XiPuForgetPwdDialog(XiPuUtil.mActivity, new XiPuForgetPawDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                XiPuLoginDialog.this.show();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String account) {
                // After a successful reset, the returned account is put in the account field, the
                // password is cleared, and focus moves to the password field for the new password.
                XiPuLoginDialog.this.mAccountEdit.setEditText(account);
                XiPuLoginDialog.this.mPawEdit.setEditText("");
                XiPuLoginDialog.this.mPawEdit.requestFocus();
                XiPuLoginDialog.this.show();
            }
        });
        forgetPwdDialog.show();
    }

    /**
     * 手机号注册
     */
    private void showPhoneRegisterDialog() {
        SOLogUtil.d(XiPuUtil.TAG, "showPhoneRegisterDialog()");
        // Only cancel reopens the login dialog. Confirm goes straight to userCallBack, and this
        // dialog stays dismissed.
        XiPuRegisterDialog registerDialog = new XiPuRegisterDialog(mActivity, new XiPuDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                XiPuLoginDialog.this.show();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                userCallBack();
            }
        });
        registerDialog.show();
    }

    /**
     * 得到上次登录用户信息
     */
    public void obtainLastUserInfo() {
        // Takes the last element of the saved list as the account to prefill. With a single entry,
        // that entry is used.
        List<UserModel> userModelList = ParamUtil.getUserModelList();
        if (userModelList != null && userModelList.size() > 0) {
            UserModel model = userModelList.get(userModelList.size() - 1);
            mAccountEdit.setEditText(model.getUsername());
            mPawEdit.setEditText(model.getPassword());
            // Focus goes to the password field when it is prefilled, and to the account field when
            // the form is empty.
            mPawEdit.requestFocus();
        } else {
            // 初始化账号输入框
            mAccountEdit.setRightIconSelected(false);
            mAccountDataLayout.setVisibility(View.GONE);
            mPawEdit.setEditText("");
            mAccountEdit.setEditText("");
            mAccountEdit.requestFocus();
        }
        // Runs in both branches, so the drop-down always reflects the current saved list.
        mAccountView.setUserModelList(ParamUtil.getUserModelList()).build();
    }

    /**
     * 获取最近配置信息
     */
    public void obtainLastConfigInfo() {
        // Each row is "key :  value". configListItemClick later splits on the first colon to copy
        // the value, so keys must not contain a colon.
        String[] dataStr = new String[]{
                "sdk_code :  103", /*sdk version*/
                "pkg_name :  " + mActivity.getPackageName(), /*app package name*/
                "xp_channel :  " + ParamUtil.getChannel(),
                "environment :  " + (XiPuConfigInfo.SERVER_URL.contains("test") ? "testApi" : "api"),
                "kid :  " + ParamUtil.getCommonParams(mActivity).get("kid"),
                "oaid :  " + ParamUtil.getOaid(),
                "ip :  " + ParamUtil.getIP(),
                /*xp appid*/
                "app_id :  " + ParamUtil.getAppID(),
                "app_secret :  " + ParamUtil.getAppsecret(),

                "use_splash :  " + ParamUtil.isUseSplash(),

                "use_jrtt :  " + ParamUtil.isUseJrtt(),
                "jrtt_id :  " + ParamUtil.getJrttAid(),
                "jrtt_appname :  " + ParamUtil.getJrttAppName(),
                "jrtt_channel :  " + ParamUtil.getJrttChannel(),

                "use_uc :  " + ParamUtil.isUseUC(),
                "uc_id :  " + ParamUtil.getUCAppId(),
                "uc_appname :  " + ParamUtil.getUCAppName(),
                "uc_appchannel :  " + ParamUtil.getUCAppChannel(),

                "use_gdt:" + ParamUtil.isUseGDT(),
                "gdt_id :  " + GDTUtils.getInstance().getUserActionSetID(mActivity),
                "gdt_key :  " + GDTUtils.getInstance().getAppSecretKey(mActivity),

                "use_ks: " + ParamUtil.isUseKS(),

                "ks_appid :  " + KSUtils.getInstance().getKSAppid(mActivity),
                "ks_appname :  " + KSUtils.getInstance().getKSAppName(mActivity),
                "ks_channel :  " + KSUtils.getInstance().getKSChannel(mActivity),

                "use_baidu :" + ParamUtil.isUseBaiDu(),
                "baidu_useractionsetid :  " + BaiDuUtils.getInstance().getUserActionSetID(mActivity),
                "baidu_appsecretkey :  " + BaiDuUtils.getInstance().getAppSecretKey(mActivity)
        };
        // Hands the finished rows to the adapter, which redraws the config list.
        configAdapter.notifyUserDataChange(dataStr);
    }

    /**
     * 执行登录操作
     */
    private void doLogin() {
        // Checks run in this order and stop at the first failure, with one toast each: no network,
        // empty account, empty password, then the consent box when the consent row is shown.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_network")));
            return;
        }
        if (TextUtils.isEmpty(mAccountEdit.getEditText())) {
            SOToastUtil.showShort(
                    mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_username_empty"))
            );
            return;
        }
        if (TextUtils.isEmpty(mPawEdit.getEditText())) {
            SOToastUtil.showShort(
                    mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_password_empty"))
            );
            return;
        }
        if (!SPUtil.isLoginMark() && !mChooseRuleImg.isSelected()) {
            SOToastUtil.showShort(
                    mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_agree_protocol"))
            );
            return;
        }
        // The field values are read again here and passed as-is, with no trimming.
        loginNetWork(mAccountEdit.getEditText(), mPawEdit.getEditText());
    }

    /**
     * 登录网络请求
     */
    private void loginNetWork(String username, String password) {
        // The button is disabled and a progress dialog shown for the whole request. Both are
        // undone only in onFinished, which blocks a second submit while a request is in flight.
        mLogin.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
        HashMap<String, String> values = new HashMap<>();
        // Common params go in first, so the app_id, username and password put after them replace
        // any common entry with the same key.
        values.putAll(ParamUtil.getCommonParams(mActivity));
        values.put("app_id", ParamUtil.getAppID());

        values.put("username", username);
        values.put("password", password);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.LOGIN_URL, values);
        SOHttpConnection.post(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            // Holds the parsed user entity for this request only.
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(XiPuUtil.TAG, result);
                try {
                    // SOJsonMapper.fromJson returns an array. When it is non-empty, its second
                    // element is parsed as the payload object holding all the sections read below.
                    String[] data = SOJsonMapper.fromJson(result);
                    if (data.length != 0) {
                        XPJSONObject xpjsonObject = new XPJSONObject(data[1]);
                        // user info
                        userModel = JSON.parseObject(xpjsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                        }
                        // side service
                        if (xpjsonObject.has("center")) {
                            List<BallMenuModel> tempList = JSON.parseArray(xpjsonObject.getStringDef("center"), BallMenuModel.class);
                            // A missing or empty "center" list leaves the earlier menu models in
                            // place.
                            if (tempList != null && tempList.size() > 0) {
                                ParamUtil.setMenuModelList(tempList);
                            }
                        }
                        // game announcement
                        if (xpjsonObject.has("notification")) {
                            ParamUtil.setAnnouncementModel(JSON.parseObject(xpjsonObject.getStringDef("notification"), AnnouncementModel.class));
                        }
                        // marquee
                        if (xpjsonObject.has("game_announce_config")) {
                            // Only the first marquee entry is used, and an empty or missing list
                            // clears it. This differs from "center", where an empty list keeps the
                            // old value.
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(xpjsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                            if (marqueeModelList != null && marqueeModelList.size() > 0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                                SOLogUtil.d(TAG, "get marquee config");
                            } else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }
                        // whether identity verification is needed
                        if (xpjsonObject.has("need_identity")) {
                            ParamUtil.setNeedIdentity(xpjsonObject.getStringDef("need_identity"));
                        }
                        // whether identity verification is forced
                        if (xpjsonObject.has("force_identity")) {
                            ParamUtil.setForceIdentity(xpjsonObject.getStringDef("force_identity"));
                        }
                        // identity verify status
                        if (xpjsonObject.has("identity_status")) {
                            ParamUtil.setIdentityStatus(xpjsonObject.getStringDef("identity_status"));
                        }

                        if (xpjsonObject.has("needbind")) {
                            ParamUtil.setNeedBind(xpjsonObject.getStringDef("needbind"));
                        }
                        // identity opening information
                        if (xpjsonObject.has("show_identity")) {
                            ParamUtil.setShowIdentity(xpjsonObject.getStringDef("show_identity"));
                        }
                        // The server's device_id is stored only when no device id is saved yet, so
                        // a saved id is never overwritten.
                        if (TextUtils.isEmpty(SPUtil.getDeviceId())) {
                            if (xpjsonObject.has("device_id")) {
                                SPUtil.setDeviceId(mActivity, xpjsonObject.getStringDef("device_id"));
                            }
                        }
                    }
                    // Reached even when the mapper returns an empty array. In that case the views
                    // are still cleared and userCallBack still runs.
                    mRootLayout.removeAllViews();
                    userCallBack();
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // An SOServertReturnErrorException raised inside the try has its message
                    // toasted directly. Any other exception gets the generic server-error text
                    // with the message appended in parentheses.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error"))
                                + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean info) {
                // Network-level and status-code failures both toast the generic server-error text
                // with the error message. Button and progress state are left to onFinished.
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error"))
                        + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error"))
                        + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
                mLogin.setEnabled(true);
            }
        });
    }

    /**
     * Refreshes the saved-account drop-down, then posts the empty message 4066 to the SDK handler,
     * which carries on from there after a login or registration.
     */
    private void userCallBack() {
        mAccountView.setUserModelList(ParamUtil.getUserModelList()).build();
        XiPuSDK.getInstance().getHandler().sendEmptyMessage(4066);
    }

    @Override
    public void configListItemClick(String value) {
        if (value.contains(":")) {
            // copy the value after the separator, whatever spacing follows it
            putTextIntoClip(mActivity, value.substring(value.indexOf(":") + 1).trim());
            SOToastUtil.showShort(value.substring(0, value.indexOf(":")) + " 已复制到剪切板");
        }
    }

    private void putTextIntoClip(Context context, String value) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // Stored as plain text with the label "copy Params". Each copy replaces the primary clip.
        clipData = ClipData.newPlainText("copy Params", value);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void show() {
        try {
            // System UI is hidden before the window is shown. Any exception from either call is
            // swallowed, so show() never throws to its callers, including the callbacks that
            // reopen this dialog.
            SystemUiUtils.getInstance().hideSystemUi(XiPuLoginDialog.this);
            super.show();
        } catch (Exception e) {
        }
    }
}
