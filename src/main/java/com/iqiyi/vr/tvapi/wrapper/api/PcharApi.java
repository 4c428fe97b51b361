/*
 * A singleton that reads a dynamic key value into a string wrapper directly through the
 * VrApiClient singleton.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;

public class PcharApi extends ApiBase {

    private static volatile PcharApi instance = null;

    private PcharApi() {
    }

    /**
     * 获取 PcharApi的单例模式实例
     *
     * @return PcharApi的单例模式实例
     */
    public static PcharApi getInstance() {
        if (instance == null) {
            synchronized (UserApiImpl.class) {
                if (instance == null) {
                    instance = new PcharApi();
                }
            }
        }
        return instance;
    }

    public int getPchar(final int key_index, final QiyiVideo.qv_pchar_wrapper pchar_wrapper) {
        // Returns the client's status unchanged, with no reportFailure call; pchar_wrapper
        // receives the value.
        return VrApiClient.getInstance().queryDynamicKeyValueDirect(key_index, pchar_wrapper);
    }

}
