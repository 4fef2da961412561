/*
 * Scrollable list of saved accounts, set up builder-style: setters store sizes, the list and the
 * callback, then build turns them into rows. Each row shows the username and a clear icon, and
 * tapping the row or the icon hands that UserModel to the callback. build can be called again
 * after setUserModelList to redraw, because it clears the old rows first.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.List;

public class AccountView extends ScrollView {

    private int height, width, layoutWidth;
    private List<UserModel> userModelList;
    private XiPuAccountCallBack xiPuAccountCallBack;
    private final LinearLayout mListLayout;

    public AccountView(Context context) {
        super(context);
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mListLayout);
    }

    public AccountView setHeight(int height) {
        this.height = height;
        return this;
    }

    public AccountView setWidth(int width) {
        this.width = width;
        return this;
    }

    public AccountView setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public AccountView setUserModelList(List<UserModel> userModelList) {
        this.userModelList = userModelList;
        return this;
    }

    public AccountView setXiPuAccountCallBack(XiPuAccountCallBack callBack) {
        this.xiPuAccountCallBack = callBack;
        return this;
    }

    public AccountView build() {
        // The view is sized width by height and centred using RelativeLayout rules, which assumes
        // a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        mListLayout.removeAllViews();
        // Each row is a fifth of the view's height, so five fit before scrolling. A height of 500
        // gives 100px rows and 50px clear icons.
        int rowHeight = height / 5;
        // setUserModelList must be called before build; an empty list gives an empty view.
        for (UserModel userModel : userModelList) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The callback field is read at tap time, so it can be set after build but must be set
            // before any tap.
            row.setOnClickListener(v -> xiPuAccountCallBack.onAccountItemClick(userModel));
            TextView name = new TextView(getContext());
            name.setText(userModel.getUsername());
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ImageView clear = new ImageView(getContext());
            clear.setBackgroundResource(XiPuUtil.selectFindRes(getContext(), "mipmap", "xp_icon_clear"));
            clear.setOnClickListener(v -> xiPuAccountCallBack.onRemoveAccount(userModel));
            row.addView(clear, new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2));
            mListLayout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        return this;
    }
}
