package com.iqiyi.vr.common.asr;

import com.iqiyi.vr.common.logging.Logger;

/**
 * Fetches the speech-recognition library for the voice assistant. Neither the code nor the
 * content library's config names where that library is served from, so there is nothing to
 * download: the voice SDK uses the files packed with the app.
 */
public class AsrLibManager {
    private static final String TAG = "AsrLibManager";

    /**
     * Only logs; nothing is fetched or written, so repeated calls change nothing.
     */
    public static void downloadAsrLib() {
        Logger.info(TAG, "downloadAsrLib: no download source configured, using the packed library");
    }
}
