/*
 * Receives the ShareParams from ShareDebugDialog each time that dialog is dismissed, whether or
 * not they were edited.
 */
package com.velreren.share.debug;

import org.velreren.share.bean.ShareParams;


public interface ShareDebugCallback {
    void onDebugParamsChanged(ShareParams shareParams);
}
