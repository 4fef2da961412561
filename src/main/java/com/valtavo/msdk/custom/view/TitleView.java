/*
 * Title bar for dialogs: a centred title and, when enabled, a back icon on the left, both sized
 * from the frame passed in. Setters store values; build creates the children and sets LinearLayout
 * params on itself, so it expects a LinearLayout parent such as XiPuRuleDialog's frame. Handling
 * taps on the title is optional, while the back icon always calls the view callback.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.util.XiPuUtil;

public class TitleView extends RelativeLayout {

    private boolean showCancel;
    private String title;
    private int layoutWidth, layoutHeight;
    private XiPuTitleViewCallBack titleViewCallBack;
    private XiPuTitleClickCallBack titleClickCallBack;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public TitleView setTitle(String title) {
        this.title = title;
        return this;
    }

    public TitleView setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public TitleView setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        return this;
    }

    public TitleView setTitleViewListener(XiPuTitleViewCallBack callBack) {
        this.titleViewCallBack = callBack;
        return this;
    }

    public TitleView setTitleClickListener(XiPuTitleClickCallBack callBack) {
        this.titleClickCallBack = callBack;
        return this;
    }

    public View build() {
        TextView titleText = new TextView(getContext());
        titleText.setText(title);
        // The title text is 5.2% of the frame width, 41px for 800.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.052));
        titleText.setOnClickListener(v -> {
            if (titleClickCallBack != null) {
                titleClickCallBack.onClick(v);
            }
        });
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);
        if (showCancel) {
            ImageView cancel = new ImageView(getContext());
            cancel.setBackgroundResource(XiPuUtil.selectFindRes(getContext(), "mipmap", "xp_icon_back"));
            // The view callback is read at tap time; when showCancel is on, it must be set before
            // the icon is tapped.
            cancel.setOnClickListener(v -> titleViewCallBack.onCancel());
            // The back icon is a square 9% of the frame height, inset by 5% of the width: 58px and
            // 40px for a frame of 800 by 650.
            LayoutParams cancelParams = new LayoutParams((int) (layoutHeight * 0.09), (int) (layoutHeight * 0.09));
            cancelParams.leftMargin = (int) (layoutWidth * 0.05);
            cancelParams.addRule(CENTER_VERTICAL);
            addView(cancel, cancelParams);
        }
        // The bar spans the full frame width and is 16% of its height, 104px for 650.
        setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.16)));
        return this;
    }
}
