/*
 * Red rounded button whose corner radius, shadow and text size scale from the frame size set
 * before build.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.Button;

public class ElevationButton extends Button {

    private int layoutWidth, layoutHeight;

    public ElevationButton(Context context) {
        super(context);
    }

    public ElevationButton setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public ElevationButton setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        return this;
    }

    /**
     * Returns this so the call can be chained with the builder setters.
     */
    public ElevationButton setText(String text) {
        super.setText(text);
        return this;
    }

    public ElevationButton build() {
        GradientDrawable background = new GradientDrawable();
        // With layoutHeight 650 the corner radius is 58.5px and the elevation 13px. The text is
        // 4.8% of layoutWidth, which is 38px for 800.
        background.setCornerRadius(layoutHeight * 0.09f);
        background.setColor(Color.parseColor("#df3435"));
        setBackground(background);
        setElevation(layoutHeight * 0.02f);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.048));
        return this;
    }
}
