/*
 * Base dialog with a fixed-size rounded frame: a TitleView with a back icon on top, then whatever
 * initContent adds, which here is scrolling text. Sizes come from the shorter screen side, so the
 * frame fits in either orientation, and subclasses read layoutWidth and layoutHeight when they
 * build content. Cancelling with the back key is turned off, so onTitleCancel is the only way out,
 * and subclasses override it to notify their owners.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 协议弹窗：标题栏（返回关闭），可滚动的文本
 */
public class XiPuRuleDialog extends Dialog {

    protected Activity mActivity;
    private String mTitle, mContent;
    protected int layoutWidth, layoutHeight;

    public XiPuRuleDialog(@NonNull Activity context, String title, String content) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mActivity = context;
        mTitle = title;
        mContent = content;
        // Example: a 1080 by 1920 screen gives 1080, so the frame is 961 by 786.
        int screenPx = Math.min(SODensityUtil.getScreenWidth(context), SODensityUtil.getScreenHeight(context));
        layoutWidth = (int) (screenPx * 0.89);
        layoutHeight = (int) (screenPx * 0.728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        LinearLayout centerLayout = new LinearLayout(mActivity);
        centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));
        centerLayout.addView(new TitleView(mActivity).setShowCancel(true)
                .setTitle(mTitle)
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleViewListener(this::onTitleCancel)
                .build());
        // Content is added after the title so it sits below it. This runs in onCreate, on first
        // show, so fields a subclass sets in its constructor are already in place.
        initContent(centerLayout);
        setContentView(centerLayout, new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
    }

    protected void initContent(LinearLayout centerLayout) {
        ScrollView scrollView = new ScrollView(mActivity);
        TextView content = new TextView(mActivity);
        content.setText(mContent);
        // The text size is 3.6% of the frame width in pixels. The scroll area is 90% of the width
        // and 80% of the height, which leaves room for the 16% title bar.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        scrollView.addView(content);
        centerLayout.addView(scrollView, new LinearLayout.LayoutParams((int) (layoutWidth * 0.9), (int) (layoutHeight * 0.8)));
    }

    protected void onTitleCancel() {
        dismiss();
    }
}
