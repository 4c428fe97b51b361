/*
 * An EditText whose refreshTheme remaps both its text and hint colors: each of seven fixed default
 * colors is replaced by the matching color string from the passport network config when that
 * string is non-empty. Both colors are read once before any change, so a color set by one rule
 * cannot trigger a later rule in the same pass.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;

public class PEditText extends EditText implements ThemeRefreshable {
    public PEditText(Context context) {
        super(context);
    }

    public PEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        // Suppose the text is #333333 and textLevel1 is "#666666": the level-1 rule sets #666666,
        // but the level-2 rule still tests the saved #333333 and does not fire. A later
        // refreshTheme call would see #666666 and apply level 2.
        int currentTextColor = getCurrentTextColor();
        int currentHintTextColor = getCurrentHintTextColor();

        String textLevel1 = PassportSdk.getNetworkConfig().getTextColorLevel1();
        String textLevel2 = PassportSdk.getNetworkConfig().getTextColorLevel2();
        String textLevel3 = PassportSdk.getNetworkConfig().getTextColorLevel3();
        String textPrimary = PassportSdk.getNetworkConfig().getTextColorPrimary();
        String textWaring = PassportSdk.getNetworkConfig().getTextColorWarning();
        String textLight = PassportSdk.getNetworkConfig().getButtonTextColorLight();
        String textDark = PassportSdk.getNetworkConfig().getButtonTextColorDark();

        // Each non-empty config color is considered on its own, so whichever default color the view
        // uses is remapped.
        if (!StringUtils.isEmpty(textLevel1)) {
            // parseColor of a six-digit code gives alpha FF, so a default with partial alpha, such
            // as 0x80333333, matches no rule.
            if (currentTextColor == Color.parseColor("#333333")) {
                // Color.parseColor throws IllegalArgumentException for a config string it cannot
                // parse, and nothing here catches it, so it leaves refreshTheme and the tree walk
                // that called it.
                setTextColor(Color.parseColor(textLevel1));
            }
            if (currentHintTextColor == Color.parseColor("#333333")) {
                setHintTextColor(Color.parseColor(textLevel1));
            }
        }
        if (!StringUtils.isEmpty(textLevel2)) {
            if (currentTextColor == Color.parseColor("#666666")) {
                setTextColor(Color.parseColor(textLevel2));
            }
            if (currentHintTextColor == Color.parseColor("#666666")) {
                setHintTextColor(Color.parseColor(textLevel2));
            }
        }
        if (!StringUtils.isEmpty(textLevel3)) {
            if (currentTextColor == Color.parseColor("#999999")) {
                setTextColor(Color.parseColor(textLevel3));
            }
            if (currentHintTextColor == Color.parseColor("#999999")) {
                setHintTextColor(Color.parseColor(textLevel3));
            }
        }
        if (!StringUtils.isEmpty(textPrimary)) {
            if (currentTextColor == Color.parseColor("#0bbe06")) {
                setTextColor(Color.parseColor(textPrimary));
            }
            if (currentHintTextColor == Color.parseColor("#0bbe06")) {
                setHintTextColor(Color.parseColor(textPrimary));
            }
        }
        if (!StringUtils.isEmpty(textWaring)) {
            if (currentTextColor == Color.parseColor("#e32024")) {
                setTextColor(Color.parseColor(textWaring));
            }
            if (currentHintTextColor == Color.parseColor("#e32024")) {
                setHintTextColor(Color.parseColor(textWaring));
            }
        }
        // Text and hint are tested separately. A white hint on #333333 text gets textLight on the
        // hint and textLevel1 on the text.
        if (!StringUtils.isEmpty(textLight)) {
            if (currentTextColor == Color.parseColor("#ffffff")) {
                setTextColor(Color.parseColor(textLight));
            }
            if (currentHintTextColor == Color.parseColor("#ffffff")) {
                setHintTextColor(Color.parseColor(textLight));
            }
        }
        if (!StringUtils.isEmpty(textDark)) {
            if (currentTextColor == Color.parseColor("#23d41e")) {
                setTextColor(Color.parseColor(textDark));
            }
            if (currentHintTextColor == Color.parseColor("#23d41e")) {
                setHintTextColor(Color.parseColor(textDark));
            }
        }

    }
}
