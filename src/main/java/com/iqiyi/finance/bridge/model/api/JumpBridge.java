/*
 * Host-side navigation contract: open a page for a model, or jump to an H5 URL.
 */
package com.iqiyi.finance.bridge.model.api;

import android.content.Context;

import com.iqiyi.basefinance.api.BaseModel;

public interface JumpBridge {
    void launchPage(Context context, BaseModel baseModel);

    void jumpToUrl(Context context, String h5Url);
}
