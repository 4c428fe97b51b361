/*
 * Tracks privacy-policy consent in shared preferences under three keys: whether the first launch
 * has been recorded, the stored policy version string, and whether that version was agreed to.
 * updatePolicyVersion replaces the version when the server's timestamp is later and can clear
 * agreement; needsPolicyAgreement then reports true until recordAgreement sets the flag again.
 */
package com.iqiyi.vr.ui.features.privacy.policy;

import android.content.Context;

import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Manager for the policy
 */
public class PrivacyManager {

    private Context context;

    public PrivacyManager(Context context) {
        this.context = context;
    }

    /**
     * True until recordAgreement(true) has stored the first-launch flag.
     */
    public boolean isFirstLaunch() {
        return !SharedPrefsHelper.getBoolean(context, "qy_vr_privacy_first", false);
    }

    /**
     * False whenever no version is stored, so a device that has neither received nor seeded a
     * version is not asked to agree.
     */
    public boolean needsPolicyAgreement() {
        String v = SharedPrefsHelper.getString(context, "qy_vr_privacy_version", null);
        return !StringUtils.isEmpty(v) && !SharedPrefsHelper.getBoolean(context, "qy_vr_privacy_agreed", false);
    }

    /**
     * On the first launch it also marks first launch as done and seeds a default version if none
     * is stored, so later server versions are compared by date against it.
     */
    public void recordAgreement(boolean firstLaunch) {
        String tmp = SharedPrefsHelper.getString(context, "qy_vr_privacy_version", null);
        if (firstLaunch) {
            SharedPrefsHelper.setBoolean(context, "qy_vr_privacy_first", true);
            if (StringUtils.isEmpty(tmp)) {
                SharedPrefsHelper.setString(context, "qy_vr_privacy_version", "2018-10-31 00:00:00");
            }
            SharedPrefsHelper.setBoolean(context, "qy_vr_privacy_agreed", true);
        } else {
            SharedPrefsHelper.setBoolean(context, "qy_vr_privacy_agreed", true);
        }
    }

    public void updatePolicyVersion(String server_new, boolean needsAgreeB) {
        if (StringUtils.isEmpty(server_new)) {
            return;
        }
        String current = SharedPrefsHelper.getString(context, "qy_vr_privacy_version", null);
        // With no stored version the server value is taken as is; otherwise only a strictly later
        // timestamp replaces it, and an equal or earlier one leaves all three keys unchanged.
        if (current == null || isNewerVersion(current, server_new)) {
            SharedPrefsHelper.setString(context, "qy_vr_privacy_version", server_new);
            // Agreement is cleared only when needsAgreeB is true, which makes needsPolicyAgreement
            // return true again.
            if (needsAgreeB) {
                SharedPrefsHelper.setBoolean(context, "qy_vr_privacy_agreed", false);
            }
        }
    }

    // True when the server version date is later than the stored one
    private boolean isNewerVersion(String local, String server) {
        // Equal strings return false without parsing. If either string fails to parse, false is
        // returned, so an unparseable server value never replaces the stored one.
        if (local == null || !local.equals(server)) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date serverDate = fmt.parse(server);
                Date localDate = fmt.parse(local);
                return serverDate.after(localDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
