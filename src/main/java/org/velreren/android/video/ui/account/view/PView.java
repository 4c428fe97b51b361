/*
 * A plain View whose refreshTheme recolors a solid background from three divider color strings in
 * the passport network config, each keyed on one fixed default grey.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;

public class PView extends View implements ThemeRefreshable {
    public PView(Context context) {
        super(context);
    }

    public PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        Drawable bg = getBackground();
        // A background that is not a ColorDrawable, such as a shape or an image, is left alone,
        // and so is a missing background.
        if (bg != null && bg instanceof ColorDrawable) {
            ColorDrawable cvBg = (ColorDrawable) bg;
            int color = cvBg.getColor();
            String deviderLineColorEntrance = PassportSdk.getNetworkConfig().getDevideLineColorEntrance();
            String deviderLineColorPage = PassportSdk.getNetworkConfig().getDevideLineColorPage();
            String deviderLineColorVertical = PassportSdk.getNetworkConfig().getDevideLineColorVertical();

            if (!StringUtils.isEmpty(deviderLineColorEntrance) && color == Color.parseColor("#f1f1f1")) {
                // The color is changed on the existing drawable rather than through
                // setBackgroundColor. Because #f1f1f1, #e3e3e3 and #f0f0f0 differ, at most one
                // branch can match, and an empty config for that grey leaves it unchanged.
                cvBg.setColor(Color.parseColor(deviderLineColorEntrance));
            } else if (!StringUtils.isEmpty(deviderLineColorPage)
                    && color == Color.parseColor("#e3e3e3")) {
                cvBg.setColor(Color.parseColor(deviderLineColorPage));
            } else if (!StringUtils.isEmpty(deviderLineColorVertical)
                    && color == Color.parseColor("#f0f0f0")) {
                cvBg.setColor(Color.parseColor(deviderLineColorVertical));
            }
        }
    }
}
