/*
 * Gathers the string keys under which the app's preference values are stored, covering account
 * data, debug host and location overrides, cached map coordinates, hint and dot flags, and IM
 * settings. Only the string values matter to stored data: changing a value orphans entries already
 * saved under the old one, while renaming a constant does not. Several values do not match their
 * constant names, for example a prekey_ prefix behind a prkey_ name, so callers should go through
 * the constants and not rebuild keys from names.
 */
package com.baidu.duersdk.constant;

public class PreferencesKeys {


    //账户登录
    public static final String prkey_userid = "PreferencesKeys_account_user_id";
    public static final String prkey_bduss = "PreferencesKeys_bduss";

    public static final String prkey_iswritelog = "PreferencesKeys_iswritelog";

    /**
     * QAConfig.getIsImdebug reads this same key as a literal string rather than through this
     * constant, so the two must be kept equal by hand.
     */
    public static final String prkey_imdebug = "prkey_imdebug";

    public static final String prkey_curfrom = "prkey_curfrom";

    public static final String prkey_curctag = "prekey_curctag";

    public static final String prkey_isusehttp = "prkey_isusehttp"; // 是否才用http查询
    //	机器人头像
    public static final String prkey_roboticon = "PreferencesKeys_roboticon";
    public static final String prkey_portrait = "PreferencesKeys_portrait";

    // debug设置的host
    public static final String prkey_debughost = "PreferencesKeys_debughost";

    public static final String prkey_isdebughost = "PreferencesKeys_isdebughost";
    public static final String DEBUG_AUTOFILL_HOST = "debug_autofill_host_RobotDebugLatAndLonAndHostActivity";

    public static final String prkey_isdebugllt = "PreferencesKeys_isdebugllt";
    // debug设置的lati
    public static final String prkey_debuglati = "PreferencesKeys_debuglati";
    // debug设置的longti
    public static final String prkey_debuglonti = "PreferencesKeys_debuglonti";
    // 地图接口返回的lati
    public static final String prkey_reallati = "PreferencesKeys_reallati";
    /**
     * Holds the same string as prkey_reallati, so the cache key and the real key read and write
     * one stored entry; prkey_cachelonti likewise shares prkey_reallonti below.
     */
    public static final String prkey_cachelati = "PreferencesKeys_reallati";
    // 地图接口返回的longti
    public static final String prkey_reallonti = "PreferencesKeys_reallonti";
    public static final String prkey_cachelonti = "PreferencesKeys_reallonti";
    // 地图接口返回的city_name
    public static final String prkey_realcity = "PreferencesKeys_realcity";

    public static final String prkey_tabhintver = "prkey_tabhintver";
    public static final String prkey_needrefreshdis = "prekey_needrefreshdis";
    /**
     * The stored key is prkey_newuser_dot_key, so this entry and prkey_red_dot_key below are
     * separate entries despite their similar names.
     */
    public static final String prkey_isnewuser = "prkey_newuser_dot_key";
    public static final String prkey_red_dot_key = "prkey_red_dot_key";

    public static final String prkey_discoveryonline = "prekey_discoveryonline";

    public static final String prkey_openurl = "prkey_openurl";

    public static final String prkey_ishavegoLogin = "prekey_ishavegoLogin";

    public static final String prkey_error_time = "prkey_errortime";
    public static final String prkey_isinstallshortcut = "prkey_isinstallshortcut";

    public static final String prkey_opendisturb = "prkey_opendisturb";

    public static final String prkey_clearmsgtime = "prkey_clearmsgtime";
    // 是否显示悬浮框提示
    public static final String prkey_floathint = "prkey_floathint";
    public static final String prkey_isalive = "prkey_isalive";

    public static final String prkey_curkeyword = "prkey_curkeyword";
    public static final String prkey_asynchost = "prkey_asynchost";
    public static final String prkey_asynchostenable = "prkey_asynchostenable";

    public static final String prkey_chatwebdownloadurl = "prkey_chatwebdownloadurl";

    public static final String prkey_curimhttpmode = "prekey_curimhttpmode";

    public static final String prkey_forcedropimchekc = "prkey_forcedropimchekc";


    public static final String wisekey_isesend = "PreferencesKeys_wisekeyissend";

    public static final String DEBUG_STATICS_HOST = "debug_statics_host";
}
