/*
 * Static entry point that returns the shared instance of each service by delegating to that
 * service's own getInstance accessor. It holds no state of its own, so every getter returns
 * whatever that service's singleton accessor yields, and repeated calls give back the same object
 * as long as the accessor keeps one instance.
 */
package com.velreren.vr.service;

import com.velreren.vr.service.decode.ImageDecodeService;
import com.velreren.vr.service.download.DownloadService;
import com.velreren.vr.service.livechat.LiveChatService;
import com.velreren.vr.service.login.LoginService;
import com.velreren.vr.service.media.MediaService;
import com.velreren.vr.service.plugin.PluginService;
import com.velreren.vr.service.systeminfo.SystemInfoService;
import com.velreren.vr.service.videoclassifier.VideoClassifierService;

public class VRServiceManager {
    /**
     * get SystemInfoService
     */
    public static SystemInfoService getSystemInfoService() {
        return SystemInfoService.getInstance();
    }

    /**
     * get LoginService
     */
    public static LoginService getLoginService() {
        return LoginService.getInstance();
    }

    /**
     * get PluginService
     */
    public static PluginService getPluginService() {
        return PluginService.getInstance();
    }

    /**
     * get MediaService
     */
    public static MediaService getMediaService() {
        return MediaService.getInstance();
    }

    /**
     * get LiveChatService
     */
    public static LiveChatService getLiveChatService() {
        return LiveChatService.getInstance();
    }

    /**
     * get ImageDecodeService
     */
    public static ImageDecodeService getImageDecodeService() {
        // ImageDecodeService has no initialize step; a caller who wants decode results should give
        // it a callback with setCallback before creating textures.
        return ImageDecodeService.getInstance();
    }

    /**
     * get VideoClassifierService
     */
    public static VideoClassifierService getVideoClassifierService() {
        return VideoClassifierService.getInstance();
    }

    /**
     * get DownloadService
     */
    public static DownloadService getDownloadService() {
        // DownloadService.getInstance builds the instance on first use and runs initialize with no
        // callback, so the returned service already reports STATUS_SUCCEED.
        return DownloadService.getInstance();
    }
}
