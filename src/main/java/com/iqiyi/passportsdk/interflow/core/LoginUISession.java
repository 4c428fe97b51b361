/*
 * Keeps, in one instance for the whole process, the details of an interflow login request that
 * arrived by Intent: protocol version, caller package, request key and entry name. parseFromIntent
 * changes the fields only when version, package and request id are all present, so an Intent
 * missing any of them leaves an earlier session unchanged.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.helper.StringUtils;

public class LoginUISession {

    public int interflowVersion;
    public String packageName;
    public long requestKey;
    public String entryName;

    private LoginUISession() {
    }

    private static class InstanceHolder {
        /**
         * The holder class delays creating the instance until getInstance first runs, and class
         * initialization runs that creation only once.
         */
        private static LoginUISession INSTANCE = new LoginUISession();
    }

    public static LoginUISession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean parseFromIntent(Intent intent) {
        boolean parsed = false;

        if (intent != null) {
            int interflowVersion = StringUtils.getIntExtra(intent, "EXTRA_INTERFLOW_VERSION", 0);
            if (interflowVersion != 0) {
                String packageName = StringUtils.getStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
                if (!TextUtils.isEmpty(packageName)) {
                    long requestId = StringUtils.getLongExtra(intent, "EXTRA_INTERFLOW_REQUEST_ID", 0L);
                    // Example: an Intent with version 2 and a package but no request id reads 0
                    // here, so it returns false and no field changes.
                    if (requestId != 0) {
                        this.interflowVersion = interflowVersion;
                        this.packageName = packageName;
                        this.requestKey = requestId;
                        // The entry name is optional and may be null; it does not affect the
                        // return value.
                        this.entryName = StringUtils.getStringExtra(intent, "EXTRA_INTERFLOW_ENTRY");
                        parsed = true;
                    }
                }
            }
        }
        return parsed;
    }

    @Override public String toString() {
        return "LoginUISession{" +
                "interflowVersion=" + interflowVersion +
                ", packageName='" + packageName + '\'' +
                ", requestKey=" + requestKey +
                ", entryName='" + entryName + '\'' +
                '}';
    }
}
