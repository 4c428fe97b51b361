/*
 * Decides whether fingerprint login may be offered and starts finger login or binding through
 * PassportAccountManager. Availability checks go through isFingerSupported. When the OS version,
 * the permission, the hardware or an enrolled fingerprint is missing, it clears the stored FIDO
 * and keystore flags and the last check time. A check can therefore switch finger login off
 * persistently as a side effect. Each login and bind call picks mode 1 when FIDO mode is in use
 * and 2 otherwise. Registration and auto-dialog settings are plain boolean preferences.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.LoginAuthPrefs;
import com.iqiyi.passportsdk.helper.StringUtils;

public class FingerLoginHelper {

    //指纹登录是否可用
    public static boolean isFingerLoginAvailable() {
        // Stays false when the SDK switch is off or the device fails support; then the account
        // manager's flag is left unchanged.
        boolean ret = false;
        if (!PassportSdk.getUserDataStore().sdkLogin().isFingerLoginEnable()){
            LogBuffer.log("FingerSDKLoginHelper-->","figner login enable is false");
        }else if (!isFingerSupported()) {  //判断手机硬件支不支持
            LogBuffer.log("FingerSDKLoginHelper-->","phone not support finger");
        } else {
            boolean isFidoLogin = LoginAuthPrefs.isFidoLogin();
            boolean isKeyStoreLogin = LoginAuthPrefs.isKeystoreLogin();
            // Either stored method makes login available, but the account manager is told finger
            // is available only for FIDO.
            ret = isFidoLogin || isKeyStoreLogin;
            if (isFidoLogin){
                PassportAccountManager.getInstance().setFingerAvailable(true);
            }else{

                PassportAccountManager.getInstance().setFingerAvailable(false);
            }
        }
        return ret;
    }

    //指纹登录可使用
   public static boolean isFingerLoginReady() {
       // Also requires a stored phone number, so availability alone is not enough.
       boolean isavaible = isFingerLoginAvailable();
       boolean islasUser = !TextUtils.isEmpty(PassportUserUtils.getPhone());
       return isavaible && islasUser;
    }



    //检查指纹是否在有效期之内
    public static void checkFingerLoginStatus() {
        // Checks run in order and the first failure ends the method; only the later failures
        // explicitly disable finger login.
        if (!isFingerSupported()) {//判断手机硬件支不支持
            LogBuffer.log("FingerSDKLoginHelper-->", "phone not support finger");
        } else if (!PassportSdk.getUserDataStore().sdkLogin().isPassportPluginEnable()) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable bacause of Passport plugin not installed");
        } else if (StringUtils.isDeviceRooted()) {  // 手机判断是否已经root
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "root device cant open finger login");
        }else if(!PassportSdk.getAccountStore().getValue("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences")){
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_enable switch off");
        } else if (System.currentTimeMillis() - LoginAuthPrefs.getCheckFingerTime() < 7 * 24 * 60 * 60 * 1000) {
            LogBuffer.log("FingerSDKLoginHelper-->", "check time is in 7 * 24 hours, so not check again");
        } else {
            PassportAccountManager.getInstance().syncFingerStatus();
        }
    }

    /**
     * Gates, in order: API level 23 or higher, the USE_FINGERPRINT permission, then hardware with
     * at least one enrolled fingerprint.
     */
    private static boolean isFingerSupported() {
        boolean ret = true;
        if (android.os.Build.VERSION.SDK_INT < 23) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of version < 6.0");
            ret = false;
        } else {
            Context context = PassportSdk.getContext();
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                disableFingerLogin();
                LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of no permission");
                ret = false;
            } else {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // Short-circuiting keeps a null FingerprintManager from being dereferenced.
                boolean isHardwareDetected = fingerprintManager != null && fingerprintManager.isHardwareDetected();
                boolean hasEnrolledFingerprints = isHardwareDetected && fingerprintManager.hasEnrolledFingerprints();
                if (!isHardwareDetected || !hasEnrolledFingerprints) {
                    disableFingerLogin();
                    LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of phone dont has finger hardware or not has a finger");
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Clears both login flags and the check time together, so the weekly throttle in
     * checkFingerLoginStatus is bypassed next time.
     */
    private static void disableFingerLogin() {
        LoginAuthPrefs.setFidoLogin(false);
        LoginAuthPrefs.setKeystoreLogin(false);
        LoginAuthPrefs.setCheckFingerTime(0);
    }


    //检查手机有没有lastUser的信息
    public static boolean isLastUserValid() {
        // Valid only when both the stored finger user id and its phone number are non-empty.
        boolean isLastUserValid = false;
        if (TextUtils.isEmpty(PassportUserUtils.getFingerUserId())) {
            LogBuffer.log("FingerSDKLoginHelper-->", "uid is null , so return");
        } else if (TextUtils.isEmpty(PassportUserUtils.getFingerPhoneNum())) {
            LogBuffer.log("FingerSDKLoginHelper-->", "lastUserPhoneNum is null , so return");
        } else {
            LogBuffer.log("FingerSDKLoginHelper-->", "lastUser uid and phoneNum is valiable");
            isLastUserValid = true;
        }
        return isLastUserValid;
    }


   public static void loginWithUid(String uid, NetworkCallback callback) {
       // Mode 1 selects FIDO and 2 the alternative; the same mapping is repeated in every login
       // and bind helper below.
       int mode = PassportAccountManager.getInstance().useFidoMode() ? 1 : 2;
        PassportAccountManager.getInstance().loginWithUid(uid, mode,callback);
   }


   public static void loginWithPhone(String mPhoneNum,  NetworkCallback callback){
       int mode = PassportAccountManager.getInstance().useFidoMode() ? 1 : 2;
       PassportAccountManager.getInstance().loginWithPhone(mode,mPhoneNum,callback);
   }


   public static void bindFingerLogin(String uid, String phone, NetworkCallback callback) {
        int mode = PassportAccountManager.getInstance().useFidoMode() ? 1:2;

       PassportAccountManager.getInstance().bindFingerLogin(uid, phone ,mode, callback);
   }


   public static void bindFingerLoginForUser(String phone, String smsCode,NetworkCallback callback) {
       int mode = PassportAccountManager.getInstance().useFidoMode() ? 1:2;
       // The uid comes from the stored finger user, not from the caller.
       String uid = PassportUserUtils.getFingerUserId();
       PassportAccountManager.getInstance().bindFingerLoginForUser(phone, uid, mode, smsCode, callback);
   }

    public static void loginWithFinger( NetworkCallback callback) {

            // This check can itself clear stored finger flags when the device no longer qualifies.
            boolean fingerReable = isFingerLoginAvailable();
            boolean fidoMode = PassportAccountManager.getInstance().useFidoMode();
            if (fingerReable) {
                int mode = fidoMode ? 1: 2;
                PassportAccountManager.getInstance().loginWithFinger(mode, callback);
            }else{
               // Only the unavailable path tolerates a null callback; it reports a null code with
               // message finger_enable_false.
               if (callback!= null){
                   callback.onFailed(null, "finger_enable_false");
               }
            }

    }


    public static void setFingerRegistered(boolean isRegistered){
        // Uses the same preference file as checkFingerLoginStatus's enable switch.
        PassportSdk.getAccountStore().saveKeyValue("KEY_FINGER_ALREADY_REGISTER", isRegistered, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static boolean isFingerRegistered(){
        return PassportSdk.getAccountStore().getValue("KEY_FINGER_ALREADY_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static void setAutoShowDialog(boolean enable){
        PassportSdk.getAccountStore().saveKeyValue("FINGER_AUTO_SHOW_DIALOG", enable, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isAutoShowDialog(){
        // Defaults to true, so the dialog shows until explicitly turned off.
        return  PassportSdk.getAccountStore().getValue("FINGER_AUTO_SHOW_DIALOG", true, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
