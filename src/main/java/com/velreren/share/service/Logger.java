/*
 * Logging contract behind DebugLog. isDebug decides whether DebugLog forwards messages and whether
 * the debug dialog is shown.
 */
package com.velreren.share.service;

public interface Logger {
    public void log(String tag, String message);

    public boolean isDebug();
}
