/*
 * Uploads a detected card image and asks a recognition service for the card number, as an
 * AsyncTask started by CaptureActivity. recognizeCard runs on the worker thread. It compresses the
 * bitmap to JPEG, uploads it through OkHttp to get a file URL, and posts that URL in a signed form
 * to the identify endpoint. It then crops the bitmap around the box the service reports and
 * returns a Bundle with "extra.number" and "extra.bitmap". deliverResult, on the main thread,
 * either finishes the activity with RESULT_OK or shows a toast and restarts detection. The
 * activity is held only weakly, and cancellation is checked between stages.
 */
package com.iqiyi.pay.wallet.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.util.IoUtils;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.velreren.net.executor.impl.StubServerInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
class CardScanTask extends AsyncTask<Void, Integer, Bundle> {
    /**
     * Built in recognizeCard before the first request; executeRequest depends on it.
     */
    private OkHttpClient httpClient;
    private static final String TAG = CardScanTask.class.getSimpleName();
    /**
     * Owned by the task from construction on: it is replaced by a scaled copy in compressBitmap,
     * and the replaced copy is recycled there and in buildResultBundle.
     */
    private Bitmap bitmap;
    private WeakReference<CaptureActivity> activityRef;
    /**
     * Captured at construction; it is sent in the upload URL and the identify form, and it is also
     * the signing key.
     */
    private String authToken;

    CardScanTask(CaptureActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.activityRef = new WeakReference<CaptureActivity>(activity);
        this.authToken = LoginManager.getAuthCookie();
    }

    /**
     * Images wider than 640 px are scaled to 640 wide at the same ratio; for example 1280x720
     * becomes 640x360. The result is JPEG at quality 90. Null is returned when the bitmap is
     * missing or recycled, or when any Throwable is raised before the bytes are taken.
     */
    private byte[] compressBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        byte[] imageData = null;
        ByteArrayOutputStream baos = null;
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 640) {
                bitmapHeight = bitmapHeight * 640 / bitmapWidth;
                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 640, bitmapHeight, false);
                // createScaledBitmap can hand back the source itself, so the source is recycled
                // only when a distinct copy was made.
                if (bmp != bitmap) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            imageData = baos.toByteArray();
            ErrorLogger.log(TAG, "JPEG bytes: " + imageData.length);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        } finally {
            IoUtils.close(baos);
        }
        return imageData;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        return recognizeCard(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        deliverResult(result);
    }

    /**
     * The box fields are used in buildResultBundle as pixel coordinates within the scaled bitmap
     * that was uploaded.
     */
    private static class IdentifyResult {
        int resultCode;
        String message;
        String bankCardNo;
        int left, top;
        int width, height;

        /**
         * Returns null for an empty or malformed body, for a top-level code other than "10000", or
         * when there is no data object. A missing "result" defaults to -2, which recognizeCard
         * treats as a failure because only 0 counts as success.
         */
        static IdentifyResult parse(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                ErrorLogger.log(e);
                return null;
            }

            if (!"10000".equals(jsonObj.optString("code", ""))) {
                return null;
            }
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj == null) {
                return null;
            }
            IdentifyResult result = new IdentifyResult();
            result.resultCode = dataObj.optInt("result", -2);
            result.message = dataObj.optString("msg", "");
            result.bankCardNo = dataObj.optString("bankcard_no");
            result.left = dataObj.optInt("left");
            result.top = dataObj.optInt("top");
            result.width = dataObj.optInt("width");
            result.height = dataObj.optInt("height");
            return result;
        }
    }

    /**
     * Fixed query parameters plus the JPEG length as file_size; both tokens are appended as given.
     */
    private String buildUploadUrl(String account, int contentLength) {
        StringBuilder sb = new StringBuilder(192);
        sb.append("https://");
        sb.append("files.example");
        sb.append("/common_upload");
        sb.append("?qichuan_bizid=").append("pay_scan_card");
        sb.append("&bizid=").append("jy_pay_prod");
        sb.append("&type=").append("prod");
        sb.append("&role=").append("card");
        sb.append("&business_type=").append("image");
        sb.append("&file_type=").append("jpg");
        sb.append("&file_size=").append(contentLength);
        sb.append("&access_token=").append(account);
        sb.append("&auth_token=").append(authToken);
        return sb.toString();
    }

    /**
     * Returns an empty string when the activity is gone, the response is empty, the code is not
     * "A00000", or the JSON does not parse. A missing data object makes getJSONObject throw, so it
     * also ends as an empty string.
     */
    private String uploadImage(byte[] data) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return "";
        }
        String url = buildUploadUrl(activity.getAccessToken(), data.length);
        String result = executeRequest(new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), data))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build());
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject dataObj = new JSONObject(result);
            if (!"A00000".equals(dataObj.optString("code"))) {
                return "";
            }
            JSONObject data1 = dataObj.getJSONObject("data");
            if (data1 == null) {
                return "";
            }
            String inner_url = data1.optString("httpInnerUrl", "");
            ErrorLogger.log(TAG, "File url is: " + inner_url);
            return inner_url;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * The three parameters are signed with the auth token as key before "sign" is added, so the
     * signature does not cover itself. HashMap order is not fixed, so the form fields may come in
     * any order.
     */
    private IdentifyResult requestIdentify(String url) {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("authCookie", this.authToken);
        params.put("version", "1.0.0");
        params.put("url", url);
        String sign = SignUtil.sign(params, this.authToken);
        params.put("sign", sign);

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            bodyBuilder.add(e.getKey(), e.getValue());
        }

        String body = executeRequest(new Request.Builder()
                .url("https://api.example/bank/image/identify")
                .post(bodyBuilder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build());
        return IdentifyResult.parse(body);
    }

    /**
     * Grows the reported number box to the aspect ratio of the on-screen box, which is the screen
     * width minus two paddings by p_dimen_55. For example, with width 1000, boxHeight 150 and a
     * 400x100 box at (200, 50): 100*1000 > 400*150, so the height stays 100 and the width becomes
     * 666, and left = 200 - 133 = 67.
     */
    private Bundle buildResultBundle(IdentifyResult idResult) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.p_dimen_35);
        int width = resources.getDisplayMetrics().widthPixels - padding * 2;
        int boxHeight = resources.getDimensionPixelSize(R.dimen.p_dimen_55);
        int bmpLeft, bmpTop, bmpWidth, bmpHeight;
        if (idResult.height * width > idResult.width * boxHeight) {
            bmpHeight = idResult.height;
            bmpWidth = bmpHeight * width / boxHeight;
            bmpLeft = idResult.left - (bmpWidth - idResult.width) / 2;
            bmpTop = idResult.top;
        } else {
            bmpWidth = idResult.width;
            bmpHeight = bmpWidth * boxHeight / width;
            bmpLeft = idResult.left;
            bmpTop = idResult.top - (bmpHeight - idResult.height) / 2;
        }
        // If the grown rectangle would leave the bitmap or reach its edge, the raw box from the
        // service is used instead.
        if (bmpLeft < 0
                || bmpTop < 0
                || bmpTop + bmpHeight >= bitmap.getHeight()
                || bmpLeft + bmpWidth >= bitmap.getWidth()) {
            bmpLeft = idResult.left;
            bmpTop = idResult.top;
            bmpWidth = idResult.width;
            bmpHeight = idResult.height;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, bmpLeft, bmpTop, bmpWidth, bmpHeight);
        // The source is recycled once the crop is a separate bitmap; only the crop goes into the
        // Bundle.
        if (cropped != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }

        Bundle result = new Bundle();
        result.putString("extra.number", idResult.bankCardNo);
        result.putParcelable("extra.bitmap", cropped);
        return result;
    }

    /**
     * Empty hook on the main thread for the published codes: 1 when compression fails, 2 on
     * cancellation, 10/11/12 for upload start, success and failure, and 20/21/22 for recognition
     * start, success and failure.
     */
    protected void reportProgress(Integer... values) {
    }

    /**
     * The thrown exception is caught in recognizeCard, which then returns null.
     */
    private void checkCancelled() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(2);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * Each stage returns null on failure, and any exception also becomes null, so the caller never
     * sees an exception from here.
     */
    protected Bundle recognizeCard(Void... params) {
        try {
            checkCancelled();

            final byte[] imgBytes = compressBitmap();
            if (imgBytes == null) {
                ErrorLogger.log(TAG, "Failed to load bytes from bitmap.");
                publishProgress(1);
                return null;
            }

            checkCancelled();
            // A client is built for each task, with a 10 s connect timeout and 30 s read and write
            // timeouts.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new StubServerInterceptor())
                    .build();
            // Start upload
            publishProgress(10);
            // 上传图片
            String url = uploadImage(imgBytes);
            if (TextUtils.isEmpty(url)) {
                // 上传失败
                publishProgress(12);
                return null;
            } else {
                // 上传成功
                publishProgress(11);
            }

            checkCancelled();

            // 开始卡识别
            publishProgress(20);
            // 请求卡识别
            IdentifyResult result = requestIdentify(url);
            // A parse failure and a non-zero result code both publish 22.
            if (result == null) {
                publishProgress(22);
                ErrorLogger.log(TAG, "Failed to parse result");
            } else if (result.resultCode != 0) {
                // 识别失败
                publishProgress(22);
                ErrorLogger.log(TAG, "Failed " + result.message);
            } else {
                // 识别成功
                publishProgress(21);
                return buildResultBundle(result);
            }
            return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Acts only while the activity is alive and resumed; otherwise the result is dropped. The weak
     * reference is cleared at the end in either case.
     */
    protected void deliverResult(Bundle result) {
        if (isCancelled()) {
            return;
        }
        CaptureActivity activity = activityRef.get();
        if (activity != null && activity.isPageResumed()) {
            activity.progressView.setVisibility(View.GONE);
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtras(result);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                ToastUtils.showStringResToast(activity, R.string.qy_w_bankcardscan_network_failed);
                // A null result covers network, upload and recognition failures alike, so the same
                // toast is shown and detection is restarted.
                activity.restartDetection();
            }
        }
        activityRef.clear();
    }

    /**
     * Returns an empty string on IOException. The HTTP status is only logged, so the body of a
     * non-success response is still returned to the parser.
     */
    private String executeRequest(Request request) {
        String result = "";
        try {
            Response response = httpClient.newCall(request).execute();
            ErrorLogger.log(TAG, "Http status: " + response.code());
            result = response.body().string();
            ErrorLogger.log(TAG, "Http response length: " + result.length());
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
