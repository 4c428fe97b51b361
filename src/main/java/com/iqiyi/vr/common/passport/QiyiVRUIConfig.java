/*
 * Configures the passport SDK's login screens: it turns off most account-management and
 * profile-editing options and keeps forgot-password and the register protocol. It gives fixed hex
 * values only for the title text and top bar. Most other colour getters return null, and the logo
 * comes from the app's own resources.
 */
package com.iqiyi.vr.common.passport;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.api.ThemeConfig;

import org.velreren.context.AppContextHolder;

public class QiyiVRUIConfig implements ThemeConfig {

    public boolean isShowRegisterProtocol() {
        return true;
    }

    @Override
    public boolean isOpenMasterDevice() {
        return false;
    }

    @Override
    public boolean isOpenAccountProtect() {
        return false;
    }

    @Override
    public boolean isOpenEditPhone() {
        return false;
    }

    @Override
    public boolean isOpenEditPwd() {
        return false;
    }

    @Override
    public boolean isOpenEditEmail() {
        return false;
    }

    @Override
    public boolean isOpenAppealSys() {
        return false;
    }

    @Override
    public boolean isSmsLoginDefault() {
        return false;
    }

    @Override
    public boolean isShowSkipSetpassword() {
        return false;
    }

    @Override
    public boolean isShowHelpFeedback() {
        return false;
    }

    @Override
    public boolean isShowFeedback() {
        return false;
    }

    /**
     * Forgot-password is the only account or profile option in this class that returns true.
     */
    @Override
    public boolean isShowForgetPassword() {
        return true;
    }

    @Override
    public boolean isShowEditAvatar() {
        return false;
    }

    @Override
    public boolean isShowEditNickName() {
        return false;
    }

    @Override
    public boolean isShowEditGender() {
        return  false;
    }

    @Override
    public boolean isShowEditBirthday() {
        return false;
    }

    @Override
    public boolean isShowEditSign() {
        return false;
    }

    @Override
    public boolean isToModifyPersonalInfoAfterRegister() {
        return false;
    }

    public boolean showLoginProtect() {
        return false;
    }

    @Override
    public boolean isShowSafePageLogout() {
        return false;
    }

    /**
     * The text, button, divider and page colours all return null, leaving those values unset for
     * the SDK.
     */
    @Override
    public String getTextColorLevel1() {
        return null;
    }

    @Override
    public String getTextColorLevel2() {
        return null;
    }

    @Override
    public String getTextColorLevel3() {
        return null;
    }

    @Override
    public String getTextColorPrimary() {
        return null;
    }

    @Override
    public String getTextColorWarning() {
        return null;
    }

    /**
     * Colours are given as "#RRGGBB" strings, here a dark grey for title text.
     */
    @Override
    public String getTitleTextColor() {
        return "#333333";
    }

    @Override
    public String getButtonTextColorLight() {
        return null;
    }

    @Override
    public String getButtonTextColorDark() {
        return null;
    }

    @Override
    public String getDevideLineColorEntrance() {
        return null;
    }

    @Override
    public String getDevideLineColorPage() {
        return null;
    }

    @Override
    public String getDevideLineColorVertical() {
        return null;
    }

    @Override
    public String getPageBackgroudColor() {
        return null;
    }

    @Override
    public String getTopbarBackgroudColor() {
        // Top-bar background, a light grey-blue in the same string form.
        return "#F5F7F9";
    }

    @Override
    public Drawable getLogoDrawable() {
        // Loads a new drawable on each call from AppContextHolder.appContext, so that context must
        // be set before the SDK first asks for the logo.
        return ContextCompat.getDrawable(AppContextHolder.appContext, R.drawable.logo_960_135);
    }

    @Override
    public int getLoadingCircleColor() {
        // Returns 0 as an int, not a colour string like the other getters.
        return 0;
    }

}
