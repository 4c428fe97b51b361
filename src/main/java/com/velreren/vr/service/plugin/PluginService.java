/*
 * Provides one lazily created, process-wide service object. It reports a zero status when
 * initialized and gives access to the application context and the app's private files directory.
 * The other methods take no action and return fixed values: empty strings, null or false.
 */
package com.velreren.vr.service.plugin;

import android.content.Context;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;

public class PluginService extends VRService {

    private static final String TAG = "PluginService";
    private static PluginService instance;
    private static final String PluginPackageName = "com.iqiyi.ivrcinema";

    /**
     * Synchronized so that concurrent first callers create and initialize only one instance.
     * Initialization here passes a null callback, so no status notification fires.
     */
    public static synchronized PluginService getInstance() {
        if (null == instance) {
            instance = new PluginService();
            instance.initialize(null);
        }
        return instance;
    }

    @Override
    public int initialize(VRServiceCallback callback) {
        // status is inherited from VRService and is always set to zero here. The optional callback
        // receives the same value that is returned.
        status = 0;
        if (callback != null) {
            callback.onInitializeStatus(status);
        }
        return status;

    }

    private PluginService() {
    }

    public Context getContext() {
        return VRApplication.getAppContext();
    }

    public String getAbsolutePath() {
        // getFilesDir gives the app-private internal storage directory, so the returned path is
        // specific to this application.
        return VRApplication.getAppContext().getFilesDir().getAbsolutePath();
    }

    public String getPlayerSOPath() {

        return "";
    }

    public void invokeLogin() {

    }

    public void invokeBuyVideo(String albumId, String videoId, String networkId) {

    }

    public void invokeBuyVip(String albumId, String videoId, String networkId) {

    }

    public String getAuthCookie() {
        return null;
    }

    public String getOfflineVideoInfo(String albumId, String videoId) {
        return null;
    }

    public boolean isTrafficAvailable() {
        return false;
    }

    public String getTrafficParam() {
        return "";
    }

    public String getTrafficTips() {
        return "";
    }

    public void trafficInterfaceDebug() {

    }
}
