/*
 * Recolors account screens from the passport network config and gates a fade-in animation.
 * applyTheme and applyThemeToActivity walk a view tree depth first and call refreshTheme on each
 * ThemeRefreshable leaf, which swaps its own default colors for configured ones; the named styling
 * and setup wrappers below delegate to these two walks. A static counter shared by every caller
 * decides whether fadeIn animates: onPageViewCreated() raises it and release() resets it.
 */
package org.velreren.android.video.ui.account.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;

public class AccountViewUtils {
    // views fade in only while this is exactly 1
    private static int fadeState = 0;
    /**
     * Starting at the decor view reaches every view in the window, including the content view.
     */
    public static void applyThemeToActivity(Activity activity) {
        View root = activity.getWindow().getDecorView();
        applyThemeRecursive(root);
    }

    public static void applyTheme(View root) {
        applyThemeRecursive(root);
    }

    private static void applyThemeRecursive(View view) {
        if(view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            // Recursion happens before the leaf check, so leaves nested inside ordinary ViewGroups
            // are still reached.
            for(int i=0;i<group.getChildCount();i++){
                applyThemeRecursive(group.getChildAt(i));
            }
        }
        // A ThemeRefreshable ViewGroup only refreshes its subtree, which is walked above.
        if(view instanceof ThemeRefreshable && !(view instanceof ViewGroup)){
            ((ThemeRefreshable) view).refreshTheme();
        }

    }

    /**
     * With fadeState at 1 the view is hidden, then after 333 ms it fades to full alpha over 300
     * ms. At any other value its alpha is untouched, so a second onPageViewCreated() before
     * release() turns fading off.
     */
    public static void fadeIn(final View view) {
        if(fadeState == 1) {
            view.setAlpha(0);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.animate().setDuration(300).alpha(1);
                }
            }, 333);
        }
    }

    public static void resetFadeState(){
        fadeState = 0;
    }

    public static void incrementFadeState(){
        fadeState++;
    }

    /**
     * Only a ColorDrawable background counts, and a null or other drawable is ignored. Opaque
     * white becomes the page color, and #191919, opaque or with alpha F2, becomes the top bar
     * color, each only when that config string is non-empty. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public static void applyBackgroundTheme(ViewGroup uiRoot) {
        Drawable drawable = uiRoot.getBackground();
        String bg_page = PassportSdk.getNetworkConfig().getPageBackgroudColor();
        String bg_topBar = PassportSdk.getNetworkConfig().getTopbarBackgroudColor();
        if(drawable instanceof ColorDrawable){
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            int color = colorDrawable.getColor();
            if(color == 0xffffffff){
                if(!StringUtils.isEmpty(bg_page)){
                    uiRoot.setBackgroundColor(Color.parseColor(bg_page));
                }
            }else if(color == Color.parseColor("#F2191919") || color == Color.parseColor("#191919")){
                if(!StringUtils.isEmpty(bg_topBar)){
                    uiRoot.setBackgroundColor(Color.parseColor(bg_topBar));
                }
            }
        }
    }

    public static void applyStyle(View root) {
        applyTheme(root);
    }

    public static void initView(View root) {
        applyTheme(root);
    }

    public static void setupView(View root) {
        applyTheme(root);
    }

    public static void initRootView(View root) {
        applyTheme(root);
    }

    public static void applyLogoStyle(ImageView logo) {
        applyTheme(logo);
    }

    public static void applyStyle(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void init(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void applyAccountStyle(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void applyPageStyle(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void setupActivity(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void initActivityView(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void onPageShow(Activity activity) {
        applyThemeToActivity(activity);
    }

    public static void onPageViewCreated(Activity activity) {
        applyThemeToActivity(activity);
    }

    /**
     * Unlike the Activity overload of the same name, this one themes nothing and only advances the
     * fade counter.
     */
    public static void onPageViewCreated() {
        incrementFadeState();
    }

    public static void release() {
        resetFadeState();
    }
}
