/*
 * Stands in for an unset PingbackContext as one shared instance. Most getters go through
 * requireInitialized: while the internal log PingbackLogger is enabled they throw; otherwise the
 * first such call records a one-time event through the util PingbackLogger, and each call returns
 * "". getAppContext repeats that check inline but returns null, while getAreaCode and getLocation
 * return "" with no check at all.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * A fake implementation for PingbackContext that represents a uninitialized state.
 */
public final class UninitializedPingbackContext implements PingbackContext {

    private static final PingbackContext INSTANCE = new UninitializedPingbackContext();
    /**
     * A flag to warn that default PingbackContext is used.
     */
    private boolean usingDefault = false;

    private UninitializedPingbackContext() {
    }

    /**
     * Returns the singleton instance of {@link PingbackContext}.
     */
    public static PingbackContext getInstance() {
        return INSTANCE;
    }

    /**
     * This method should be called in overridden methods to treat a uninitialized PingbackContext correctly.
     */
    private String requireInitialized() {
        // A missing context fails loudly only while that logger is enabled; otherwise callers
        // receive "" and keep sending pingbacks with empty fields.
        if (PingbackLogger.isEnabled()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if (!usingDefault) {
            org.velreren.android.pingback.internal.util.PingbackLogger.log("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.", 100);
            // The flag is set after the first log so later calls skip logging; it is never
            // cleared, so the event is recorded at most once per process.
            usingDefault = true;
        }
        return "";
    }

    @Override
    public String getUid() {
        return requireInitialized();
    }

    @Override
    public String getDeviceId() {
        return requireInitialized();
    }

    @Override
    public Context getAppContext() {
        if (PingbackLogger.isEnabled()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if (!usingDefault) {
            org.velreren.android.pingback.internal.util.PingbackLogger.log("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.", 100);
            usingDefault = true;
        }
        // Callers using the returned context must handle null here.
        return null;
    }

    @Override
    public String getSdkPlatform() {
        return requireInitialized();
    }

    @Override
    public String getUserToken() {
        return requireInitialized();
    }

    @Override
    public String getLoginType() {
        return requireInitialized();
    }

    @Override
    public String getAppKey() {
        return requireInitialized();
    }

    @Override
    public String getQiyiId() {
        return requireInitialized();
    }

    @Override
    public String getMacAddress() {
        return requireInitialized();
    }

    @Override
    public String getImei() {
        return requireInitialized();
    }

    @Override
    public String getProductCode() {
        return requireInitialized();
    }

    @Override
    public String getAreaCode() {
        return "";
    }

    @Override
    public String getLocation() {
        return "";
    }

}
