/*
 * Sends image bytes to a fixed HTTPS endpoint and reports either the image URL from the response
 * or a failure through ImageUploadListener. The constructor sets up one client per instance,
 * adding the current login's BDUSS as a cookie and, when configured, a proxy from RobotNetConfig.
 * startUpload wraps the bytes as the "file" parameter and hands them to that client, whose
 * callbacks parse the JSON reply and call the listener.
 */
package com.baidu.duersdk.message;

import android.content.Context;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.utils.AppLogger;
import com.c.a.a.b_2;
import com.c.a.a.d_2;
import com.c.a.a.m;
import com.c.a.a.p;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

/**
 * 上传百度图片服务器
 */

public class ImageUploadManager {

    /**
     * One client per manager: it is set up in the constructor and reused by every startUpload
     * call.
     */
    b_2 mAsyncClient;
    private ImageUploadListener mImageUploadListener;
    private static final String TAG = "ImageUploadTask";

    /**
     * Every upload goes to this address; nothing in this class reassigns it.
     */
    String mUrl = "https://xiaodu.baidu.com/qixi";

    public ImageUploadManager(Context context, ImageUploadListener imageUploadListener) {
        mImageUploadListener = imageUploadListener;
        mAsyncClient = new b_2();

        m myCookieStore = new m(context);
        // The BDUSS is read only once, here, so a login or logout after construction does not
        // change the cookie this instance sends.
        BasicClientCookie bduss = new BasicClientCookie("BDUSS", DuerSDKImpl.getLogin().getBduss());
        bduss.setDomain("xiaodu.baidu.com");

        myCookieStore.addCookie(bduss);

        mAsyncClient.a(myCookieStore);

        // A proxy is used only when the host is non-empty and the port is positive; for example, a
        // host with port 0 gives a direct connection.
        if (!RobotNetConfig.PROXY_HOST.equals("") && RobotNetConfig.PROXY_PORT > 0) {
            mAsyncClient.a(RobotNetConfig.PROXY_HOST, RobotNetConfig.PROXY_PORT);
        }
    }


    /**
     * The bytes are sent as they are, as the "file" stream.
     */
    public void startUpload(byte[] data) {

        p param = new p();
        try {
            param.a("file", new ByteArrayInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAsyncClient.a(mUrl, param, new d_2() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // With a null listener, the outcome of the upload is dropped without notice.
                if (mImageUploadListener != null) {
                    mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL, null);
                }
            }

            // If the JSON cannot be parsed or the "data" object is absent, the exception is
            // printed and the listener is told the upload failed.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply bytes are decoded with the platform's default charset.
                String dataStr = new String(bytes);

                AppLogger.w(TAG, " data from pic_server : " + dataStr);
                try {
                    JSONObject jSONObject = new JSONObject(dataStr);
                    JSONObject data = jSONObject.optJSONObject("data");
                    // optString gives "" when http_url is missing, and that still counts as a
                    // success with an empty URL.
                    String httpurl = data.optString("http_url");

                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADSUCESS, httpurl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL, null);
                    }
                }

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Progress only goes to the parent class; the listener gets no progress updates.
                super.onProgress(bytesWritten, totalSize);
            }
        });

    }

    /**
     * 上传图片监听器
     */
    public interface ImageUploadListener {


        public enum IMG_UPLOADSTATUS {
            IMG_UPLOADSUCESS, IMG_UPLOADFAIL
        }

        /**
         * @param status   上传状态，成功或失败
         * @param imageUrl 服务器返回的图片地址，上传失败时为null
         */
        public void imageUploadStatus(IMG_UPLOADSTATUS status, String imageUrl);

    }


}
