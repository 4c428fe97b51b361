/*
 * A TextView whose refreshTheme remaps only the text color, never the hint. It uses the same seven
 * default-to-config pairs as PEditText, then applies the configured title color to the view whose
 * id is AccountResources.IdRes.phoneTitle.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import org.velreren.android.video.ui.account.AccountResources;

public class PTextView extends TextView implements ThemeRefreshable {
    public PTextView(Context context) {
        super(context);
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        int currentTextColor = getCurrentTextColor();

        String textLevel1 = PassportSdk.getNetworkConfig().getTextColorLevel1();
        String textLevel2 = PassportSdk.getNetworkConfig().getTextColorLevel2();
        String textLevel3 = PassportSdk.getNetworkConfig().getTextColorLevel3();
        String textPrimary = PassportSdk.getNetworkConfig().getTextColorPrimary();
        String textWaring = PassportSdk.getNetworkConfig().getTextColorWarning();
        String textLight = PassportSdk.getNetworkConfig().getButtonTextColorLight();
        String textDark = PassportSdk.getNetworkConfig().getButtonTextColorDark();
        // As in PEditText, a rule applies only when its config is set and the view still has the
        // matching default color.
        if (!StringUtils.isEmpty(textLevel1) && currentTextColor == Color.parseColor("#333333")) {
            setTextColor(Color.parseColor(textLevel1));
        } else if (!StringUtils.isEmpty(textLevel2) && currentTextColor == Color.parseColor("#666666")) {
            setTextColor(Color.parseColor(textLevel2));
        } else if (!StringUtils.isEmpty(textLevel3) && currentTextColor == Color.parseColor("#999999")) {
            setTextColor(Color.parseColor(textLevel3));
        } else if (!StringUtils.isEmpty(textPrimary) && currentTextColor == Color.parseColor("#0bbe06")) {
            setTextColor(Color.parseColor(textPrimary));
        } else if (!StringUtils.isEmpty(textWaring) && currentTextColor == Color.parseColor("#e32024")) {
            setTextColor(Color.parseColor(textWaring));
        } else if (!StringUtils.isEmpty(textLight) && currentTextColor == Color.parseColor("#ffffff") && getId()!= AccountResources.IdRes.phoneTitle) {
            setTextColor(Color.parseColor(textLight));
        } else if (!StringUtils.isEmpty(textDark) && currentTextColor == Color.parseColor("#23d41e")) {
            setTextColor(Color.parseColor(textDark));
        }

        // This runs after the chain and ignores the current color, so for phoneTitle a non-empty
        // title color always wins. For example, #333333 title text with both textLevel1 and
        // titleText set ends in titleText.
        String titleText = PassportSdk.getNetworkConfig().getTitleTextColor();
        if(!StringUtils.isEmpty(titleText) && getId()==AccountResources.IdRes.phoneTitle){
            setTextColor(Color.parseColor(titleText));
        }
    }
}
