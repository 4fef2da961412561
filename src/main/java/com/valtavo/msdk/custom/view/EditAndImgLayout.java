/*
 * Input row built in one pass. Setters store the sizes, icons, hint and mode; build creates the
 * left icon, a single-line borderless EditText that takes the remaining width, and the right icon.
 * The right icon toggles its own selected state on each tap, and in password mode selected means
 * the text is shown. getEditText, setEditText and setRightIconSelected use views that build
 * creates, so they must be called only after it.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;

/**
 * 输入框：左图标，输入框，右图标（点击切换选中；密码模式下切换显示/隐藏密码）
 */
public class EditAndImgLayout extends LinearLayout {

    private int height, layoutWidth, icon, rightIcon;
    private String hint;
    private boolean showPawMode;
    private XiPuEditAndImgCallBack editAndImgCallBack;
    private EditText mEditText;
    private ImageView mRightImg;

    public EditAndImgLayout(Context context) {
        super(context);
    }

    public EditAndImgLayout setHeight(int height) {
        this.height = height;
        return this;
    }

    public EditAndImgLayout setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public EditAndImgLayout setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public EditAndImgLayout setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public EditAndImgLayout setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public EditAndImgLayout setShowPawMode(boolean showPawMode) {
        this.showPawMode = showPawMode;
        return this;
    }

    public EditAndImgLayout setEditAndImgListener(XiPuEditAndImgCallBack callBack) {
        this.editAndImgCallBack = callBack;
        return this;
    }

    public EditAndImgLayout build() {
        setGravity(Gravity.CENTER_VERTICAL);
        // Icons are square at 40% of the row height; a 91px row gives 36px icons.
        int iconSize = (int) (height * 0.4);
        ImageView iconImg = new ImageView(getContext());
        iconImg.setBackgroundResource(icon);
        addView(iconImg, new LayoutParams(iconSize, iconSize));

        mEditText = new EditText(getContext());
        mEditText.setHint(hint);
        mEditText.setSingleLine();
        mEditText.setBackground(null);
        // The text size follows the frame width, not the row: 4.2% of layoutWidth, which is 33px
        // for 800.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        // Password mode starts with the text masked, matching the right icon's initial unselected
        // state.
        if (showPawMode) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mRightImg = new ImageView(getContext());
        mRightImg.setBackgroundResource(rightIcon);
        mRightImg.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (showPawMode) {
                // Selected removes the transformation to reveal the text, and unselected masks it
                // again. The toggle happens before the callback, so the callback sees the new
                // state.
                mEditText.setTransformationMethod(v.isSelected() ? null : PasswordTransformationMethod.getInstance());
            }
            if (editAndImgCallBack != null) {
                editAndImgCallBack.onMenuClick(v);
            }
        });
        addView(mRightImg, new LayoutParams(iconSize, iconSize));
        return this;
    }

    public void setEditText(String text) {
        mEditText.setText(text);
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    /**
     * Sets the icon state without running the click logic, so the text masking and the callback
     * are left untouched.
     */
    public void setRightIconSelected(boolean selected) {
        mRightImg.setSelected(selected);
    }
}
