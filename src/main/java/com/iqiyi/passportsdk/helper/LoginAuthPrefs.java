package com.iqiyi.passportsdk.helper;

import com.iqiyi.passportsdk.PassportSdk;

/**
 * Utility for managing shared preference for auth-login feature, like fido-login, keystore and so on.
 */
public class LoginAuthPrefs {

  /**
   * All keys here live in the same preference file, so their names must stay distinct.
   */
  private static final String PREF_KEY_FIDO_LOGIN = "fido_login";

  private static final String PREF_KEY_KEYSTORE_LOGIN = "keystore_login";

  private static final String PREF_KEY_CHECK_FINGER_TIME = "check_finger_time";

  private static final String KEY_RECORD_SYNC_COOKIE_RESULT = "KEY_RECORD_SYNC_COOKIE_RESULT";

  /**
   * Get the stored fido login flag.
   */
  public static boolean isFidoLogin() {
    return PassportSdk.getAccountStore().getValue(PREF_KEY_FIDO_LOGIN, false, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * Set the stored fido login flag.
   */
  public static void setFidoLogin(boolean isFidoLogin) {
    PassportSdk.getAccountStore().saveKeyValue(PREF_KEY_FIDO_LOGIN, isFidoLogin, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * Get the stored keystore login flag.
   */
  public static boolean isKeystoreLogin() {
    return PassportSdk.getAccountStore().getValue(PREF_KEY_KEYSTORE_LOGIN, false, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * Set the stored keystore login flag.
   */
  public static void setKeystoreLogin(boolean isKeystoreLogin) {
    PassportSdk.getAccountStore().saveKeyValue(PREF_KEY_KEYSTORE_LOGIN, isKeystoreLogin, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * Get time of last check finger action
   */
  public static long getCheckFingerTime() {
    // 0 means no check has been stored.
    return PassportSdk.getAccountStore().getValue(PREF_KEY_CHECK_FINGER_TIME, 0L, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * Set time of last check finger action
   */
  public static void setCheckFingerTime(long timestamp) {
    PassportSdk.getAccountStore().saveKeyValue(PREF_KEY_CHECK_FINGER_TIME, timestamp, "com.iqiyi.passportsdk.SharedPreferences");
  }

  /**
   * The flag defaults to false until it is first saved.
   */
  public static void setRecordSyncCookieResult(boolean recordResult) {
    PassportSdk.getAccountStore().saveKeyValue(KEY_RECORD_SYNC_COOKIE_RESULT, recordResult, "com.iqiyi.passportsdk.SharedPreferences");
  }

  public static boolean isRecordSyncCookieResult() {
    return PassportSdk.getAccountStore().getValue(KEY_RECORD_SYNC_COOKIE_RESULT, false, "com.iqiyi.passportsdk.SharedPreferences");
  }

}
