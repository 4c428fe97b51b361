/*
 * Declares theme and feature options: colors returned as strings, a logo Drawable, one int color
 * for the loading circle, and boolean switches for account, edit, display and login-page choices.
 */
package com.iqiyi.passportsdk.api;

import android.graphics.drawable.Drawable;

/**
 * IPassport可配置的一些属性选项
 *
 */

public interface ThemeConfig {


    String getTextColorPrimary();

    String getTextColorLevel1();

    String getTextColorLevel2();

    String getTextColorLevel3();

    String getTextColorWarning();

    String getDevideLineColorEntrance();

    String getDevideLineColorPage();

    String getDevideLineColorVertical();

    String getTopbarBackgroudColor();

    String getPageBackgroudColor();

    Drawable getLogoDrawable();

    String getButtonTextColorDark();

    String getButtonTextColorLight();

    /**
     * The only color here returned as int; the others are strings.
     */
    int getLoadingCircleColor();

    boolean isOpenAccountProtect();

    boolean isOpenAppealSys();

    boolean isOpenMasterDevice();

    boolean isOpenEditEmail();

    boolean isOpenEditPhone();

    boolean isOpenEditPwd();

    boolean isSmsLoginDefault();

    boolean isShowForgetPassword();

    boolean isShowSkipSetpassword();

    boolean isToModifyPersonalInfoAfterRegister();

    boolean isShowEditAvatar();

    boolean isShowEditBirthday();

    boolean isShowEditGender();

    boolean isShowEditNickName();

    boolean isShowEditSign();

    boolean isShowFeedback();

    boolean isShowHelpFeedback();

    boolean isShowSafePageLogout();

    /**
     * Title text color, a string like the other color getters.
     */
    String getTitleTextColor();

}
