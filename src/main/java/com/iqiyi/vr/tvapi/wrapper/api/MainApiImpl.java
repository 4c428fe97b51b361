/*
 * Entry point that starts and stops the VrApiClient and hands out the service objects: catalog,
 * album lists, system info, hardware check, play menu and local media. Each getter first checks
 * that the client is ready and logs an error if not. It returns its service regardless, so callers
 * should call initialize, and wait for readiness, before using a service.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.AlbumListApi;
import com.iqiyi.vr.tvapi.wrapper.service.HardwareSelfCheckApi;
import com.iqiyi.vr.tvapi.wrapper.service.LocalMediaApi;
import com.iqiyi.vr.tvapi.wrapper.service.PlayMenuApi;
import com.iqiyi.vr.tvapi.wrapper.service.SystemInfoApi;
import com.iqiyi.vr.tvapi.wrapper.service.TvServiceFactory;
import com.iqiyi.vr.tvapi.wrapper.service.VideoCatalogApi;

public class MainApiImpl implements TvServiceFactory {
    private static String TAG = MainApiImpl.class.getSimpleName();
    private MainApiImpl() {

    }
    private static TvServiceFactory instance;
    private boolean initialized = false;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static TvServiceFactory getInstance() {
        if (instance == null) {
            instance = new MainApiImpl();
        }

        return instance;
    }

    /**
     * The client's initialize status is returned unchanged, with nothing logged here.
     */
    @Override
    public int  initialize(int productCode) {
        // Returns the status of initializing the client with productCode.
        int status = VrApiClient.getInstance().initialize(productCode);
        return status;
    }

    @Override
    public int release() {
        // Returns the status of uninitializing the client.
        return VrApiClient.getInstance().uninitialize();
    }

    /**
     * Reports readiness by logging only; no getter below reads the returned value.
     */
    private boolean checkInitialized() {
        if (!VrApiClient.getInstance().isReady()) {
            Logger.error(TAG, "ApiProvider initialization not finish yet !!!");
            return false;
        }

        return true;
    }

    @Override
    public AlbumListApi getAlbumListApi() {
        checkInitialized();
        return SearchApi.getSearchApi();
    }

    @Override
    public SystemInfoApi getSystemInfoApi() {
        checkInitialized();
        return OtherApis.getInstance();
    }

    @Override
    public VideoCatalogApi getVideoCatalogApi() {
        checkInitialized();
        return AlbumApiImpl.getInstance();
    }

    @Override
    public HardwareSelfCheckApi getHardwareSelfCheckApi() {
        checkInitialized();
        return HardwareCheckManager.getInstance();
    }

    @Override
    public PlayMenuApi getPlayMenuApi() {
        checkInitialized();
        return AlbumQueryApi.getAlbumApi();
    }

    @Override
    public LocalMediaApi getLocalMediaApi() {
        checkInitialized();
        return PlayBarrageApi.getInstance();
    }
}
