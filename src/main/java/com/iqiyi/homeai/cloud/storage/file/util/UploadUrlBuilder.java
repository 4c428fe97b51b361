package com.iqiyi.homeai.cloud.storage.file.util;

import android.net.Uri;

import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;

/**
 * The upload address of a request on the speech service: its access token, file name, business
 * and remote directory as query parameters.
 */
public class UploadUrlBuilder {

    public static String buildUrl(UploadRequest request) {
        // The base comes from SpeechConfig at each call and the path is appended as is.
        // appendQueryParameter percent-encodes each value, so spaces or '&' in a name stay intact.
        return Uri.parse(SpeechConfig.getServerUrl() + "/apis/public/audio/upload").buildUpon()
                .appendQueryParameter("access_token", request.getAccessToken())
                .appendQueryParameter("authcookie", request.getAuthCookie())
                .appendQueryParameter("file_name", request.getFileName())
                .appendQueryParameter("biz_type", request.getBizType())
                .appendQueryParameter("remote_dir", request.getRemoteDir())
                .build().toString();
    }
}
