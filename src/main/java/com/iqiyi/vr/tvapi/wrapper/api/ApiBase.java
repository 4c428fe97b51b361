/*
 * Base for the API wrappers, giving each subclass a log tag and one helper that logs a nonzero
 * status together with its readable status name.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;

public abstract class ApiBase {
    /**
     * Taken from the runtime class, so a subclass's logs carry the subclass's simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected void reportFailure(int status, String apiName) {
        if(status != 0) {
            Logger.error(TAG, apiName + "() failed : status = " + TvApiUtil.getStatusName(status));
        }
    }
}
