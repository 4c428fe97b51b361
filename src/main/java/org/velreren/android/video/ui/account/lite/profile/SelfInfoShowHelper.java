/*
 * Decides which profile-completion screen to show after login and stores the flags that drive that
 * choice. Each needs* method reads a boolean under a fixed key in the passport preference store
 * and negates it, and each set or update method writes the negation of its argument, so a stored
 * false means the item is still needed. launchSelfInfo and launchSelfInfoForPaopao check these
 * flags in a fixed priority order and open the first matching screen on the given activity. They
 * finish the activity when the guide switch is off or nothing applies.
 */
package org.velreren.android.video.ui.account.lite.profile;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportTool;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.mdevice.UserInfoGuide;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.halfinfo.SingleAvatarDialog;
import org.velreren.android.video.ui.account.lite.halfinfo.SingleNicknameDialog;
import org.velreren.android.video.ui.account.lite.halfinfo.LiteEditInfoFragment;
import org.velreren.android.video.ui.account.lite.halfinfo.LiteGenderFragment;
import org.velreren.android.video.ui.account.lite.halfinfo.LiteBirthDialog;
import org.velreren.basecore.utils.SharedPreferencesUtils;

public class SelfInfoShowHelper {

    /**
     * Preference keys shared by the reset and the read and write methods below; the nickname flag
     * uses the literal key "NICK" instead of a constant.
     */
    public static String KEY_ICON = "ICON";
    public static String KEY_GENDER = "GENDER";
    public static String KEY_SELF_INTRO = "SELF_INTRO";
    public static String KEY_BIRTHDAY = "BIRTHDAY";

    public static void launchSelfInfo(LiteAccountActivity liteAccountActivity) {
        // Priority: the full editor when both nickname and avatar are needed, then nickname,
        // avatar, gender and birthday each on their own. The activity finishes when the switch is
        // off or none applies.
        if (UserInfoGuide.isUserInfoGuideOpen()) {
            if (needsFullInfoEdit()) {
                LiteEditInfoFragment.show(liteAccountActivity, null);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            } else if (needsNickname()) {
                SingleNicknameDialog.show(liteAccountActivity);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteSingleNicknameUI");
            } else if (needsAvatar()) {
                SingleAvatarDialog.show(liteAccountActivity, null);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteSingeAvatarUI");
            } else if (needsGender()) {
                LiteGenderFragment.show(liteAccountActivity);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteBirthUI");
            } else if (needsBirthday()) {
                LiteBirthDialog.show(liteAccountActivity);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteBirthUI");
            } else {
                liteAccountActivity.finish();
                LogBuffer.log("LiteSelfInfoShowHelper", "enter default, so finish");
            }
        } else {
            liteAccountActivity.finish();
            LogBuffer.log("LiteSelfInfoShowHelper", "switch is  off, so finish");
        }
    }

    public static void launchSelfInfoForPaopao(LiteAccountActivity liteAccountActivity) {
        // Auto login is switched on before any check, so it is set even when the activity simply
        // finishes.
        LoginManager.getInstance().setAutoLogin(true);
        if (UserInfoGuide.isUserInfoGuideOpen()) {
            // Unlike launchSelfInfo, avatar comes before nickname, and gender and birthday are
            // never asked. Both fallbacks report a null result through finishWithDefault.
            if (needsFullInfoEdit()) {
                LiteEditInfoFragment.show(liteAccountActivity, null);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew for paopao");
            } else if (needsAvatar()) {
                SingleAvatarDialog.show(liteAccountActivity, null);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteSingeAvatarUI for paopao");
            } else if (needsNickname()) {
                SingleNicknameDialog.show(liteAccountActivity);
                LogBuffer.log("LiteSelfInfoShowHelper", "enter LiteSingleNicknameUI for paopao");
            } else {
                finishWithDefault(liteAccountActivity);
            }
        } else {
            finishWithDefault(liteAccountActivity);
        }
    }

    /**
     * True when either single item is missing; it reads the same flags that launchSelfInfo checks.
     */
    public static boolean needsAvatarOrNickname() {
        boolean needsNickname = needsNickname();
        boolean needsAvatar = SelfInfoShowHelper.needsAvatar();
        return needsNickname || needsAvatar;
    }

    public static void finishWithDefault(LiteAccountActivity liteAccountActivity) {
        // A registered result callback receives null before the activity finishes; with none
        // registered, the activity only finishes.
        ResultCallback callback = LoginManager.getInstance().getResultCallback();
        if (callback != null) {
            callback.onResult(null);
        }

        liteAccountActivity.finish();
        LogBuffer.log("LiteSelfInfoShowHelper", "enter showSelfIntroDialogForPaopao default, so finish");
    }

    /**
     * Writes true to the guide switch key and false to each item key, the value the needs* methods
     * treat as still needed, all under the same preference name those readers pass.
     */
    public static void resetSelfInfoGuides(Context applicationContext) {
        SharedPreferencesUtils.save(applicationContext, "OPEN_USERINFO_GUIDE", true, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesUtils.save(applicationContext, "NICK", false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesUtils.save(applicationContext, KEY_GENDER, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesUtils.save(applicationContext, KEY_ICON, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesUtils.save(applicationContext, KEY_SELF_INTRO, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesUtils.save(applicationContext, KEY_BIRTHDAY, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The locals hold the raw stored values, not the needs* results. The method returns true only
     * when both stored flags are false, that is when needsNickname() and needsAvatar() would both
     * return true.
     */
    public static boolean needsFullInfoEdit() {
        PassportTool tool = PassportSdk.getAccountStore();
        boolean needsNickname = tool.getValue("NICK", true, "com.iqiyi.passportsdk.SharedPreferences");
        boolean needsAvatar = tool.getValue(KEY_ICON, true, "com.iqiyi.passportsdk.SharedPreferences");
        return !needsNickname && !needsAvatar;
    }

    public static boolean needsNickname() {
        return !PassportSdk.getAccountStore().getValue("NICK", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean needsAvatar() {
        return !PassportSdk.getAccountStore().getValue(KEY_ICON, true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Stores the inverse of the argument: setIconNeeded(true) writes false under ICON, after which
     * needsAvatar() returns true. The nickname, birthday and gender setters below follow the same
     * convention.
     */
    public static void setIconNeeded(boolean iconNeeded) {
        PassportSdk.getAccountStore().saveKeyValue(KEY_ICON, !iconNeeded, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNicknameNeeded(boolean nicknameNeeded) {
        PassportSdk.getAccountStore().saveKeyValue("NICK", !nicknameNeeded, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean needsBirthday() {
        return !PassportSdk.getAccountStore().getValue(KEY_BIRTHDAY, true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setBirthdayNeeded(boolean birthdayInfoGuide){
        PassportSdk.getAccountStore().saveKeyValue(KEY_BIRTHDAY, !birthdayInfoGuide, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean needsGender() {
        return !PassportSdk.getAccountStore().getValue(KEY_GENDER, true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void updateGenderNeeded(boolean genderInfoGuide) {
        PassportSdk.getAccountStore().saveKeyValue(KEY_GENDER, !genderInfoGuide, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
