/*
 * Sends one HTTP GET on an AsyncTask background thread and reports the outcome through
 * IHttpCallback as a map of response data, duration, retry count and ad type, plus a result code.
 * doInBackground checks the URL, then send issues the request and routes every failure to
 * HttpRetry. HttpRetry either calls send again with the next timeout, retries once over https, or
 * reports the last error. The retry counter and current timeout are instance state shared by send
 * and HttpRetry, so each instance handles one request.
 */
package com.norvabex.ads.internal.net;

import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CupidHttpRequest extends AsyncTask<String, Void, Void> {
    public static final String RESPONSE_DATA = "responseData";
    public static final String DURATION = "duration";
    public static final String RETRIED_TIMES = "retriedTimes";
    public static final String AD_TYPE = "adType";

    public static final int HTTP_SEND_SUCCESS = 0;
    public static final int HTTP_SEND_TIMEOUT = 1;
    public static final int HTTP_SEND_HTTPERR = 2;
    public static final int HTTP_SEND_PARAMERR = 3;

    private IHttpCallback callback;
    private int adType;
    private String url;
    /**
     * Without a timeout list, every attempt uses 7000 ms and two attempts run before the https
     * fallback.
     */
    private int timeout = 7 * 1000;
    private int retryCount = 2;
    private int retriedTimes = 0;
    private List<Integer> reqTimeouts;

    public interface IHttpCallback {
        void ResponseCallback(Map<String, Object> result, int resCode);
    }

    /**
     * A non-empty timeout list sets both the attempt count (its size) and the first timeout; for
     * [3000, 5000] that gives two attempts at 3000 and then 5000 ms, while a null or empty list
     * keeps the defaults.
     */
    public CupidHttpRequest(int adType, List<Integer> timeouts, IHttpCallback callback) {
        this.callback = callback;
        this.adType = adType;
        if (timeouts != null) {
            this.reqTimeouts = timeouts;
            if (this.reqTimeouts.size() > 0) {
                this.retryCount = reqTimeouts.size();
                this.timeout = reqTimeouts.get(0);
            }
        }

    }

    @Override
    protected Void doInBackground(String... params) {
        // Only the first parameter is used, as the URL.
        this.url = params[0];
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            String errMsg = "URI exchange error: " + e.getMessage() + ", url: " + url;
            // The callback runs on the background thread, not the UI thread, here with duration 0
            // and code HTTP_SEND_PARAMERR.
            callback.ResponseCallback(generateHttpResult(0, errMsg), HTTP_SEND_PARAMERR);
            return null;
        }
        // A URI without a host, such as a relative path, is reported as a parameter error without
        // any retry.
        if (uri.getHost() == null) {
            String errMsg = "domain is null, url: " + url;
            callback.ResponseCallback(generateHttpResult(0, errMsg), HTTP_SEND_PARAMERR);
        } else {
            send(uri);
        }
        return null;
    }

    /**
     * send http request
     */
    private void send(URI uri) {
        int duration = 0; // response time (ms)

        // Counted before sending, so it is 1 during the first attempt; HttpRetry compares it
        // against retryCount.
        retriedTimes++;
        // Out-of-range timeouts become 5000 ms, so a list entry of 12000 is used as 5000.
        if (timeout < 0 || timeout > 10 * 1000) {
            this.timeout = 5 * 1000;
        }
        HttpParams httpParams = new BasicHttpParams();
        // Redirects are not followed, so a 3xx reply reaches the non-200 branch and is retried as
        // an HTTP error.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, false);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setHeader("Host", uri.getHost()); // set host
            httpGet.setHeader("User-Agent", Build.MODEL);

            long startTs = new Date().getTime();
            HttpResponse response = client.execute(httpGet);
            // Measured only when execute returns; on an exception the reported duration stays 0.
            duration = (int) (new Date().getTime() - startTs);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                String result = getResponseData(response);
                // An empty 200 body counts as a failure and is retried with HTTP_SEND_PARAMERR.
                if (CupidUtils.isValidStr(result)) {
                    callback.ResponseCallback(generateHttpResult(duration, result), HTTP_SEND_SUCCESS);
                } else {
                    String err = "httpCode: " + statusCode + ", response is null：" + url;
                    HttpRetry(uri, duration, err, HTTP_SEND_PARAMERR);
                }
            } else {
                String err = "httpCode: " + statusCode + ", url: " + url;
                HttpRetry(uri, duration, err, HTTP_SEND_HTTPERR);
            }
        } catch (ConnectTimeoutException e) {
            String err = "ConnectTimeout: " + e.getMessage();
            HttpRetry(uri, duration, err, HTTP_SEND_TIMEOUT);
        } catch (SocketTimeoutException e) {
            String err = "SocketTimeout: " + e.getMessage();
            HttpRetry(uri, duration, err, HTTP_SEND_TIMEOUT);
        } catch (AssertionError e) {
            String err = "AssertionError: " + e.toString();
            HttpRetry(uri, duration, err, HTTP_SEND_PARAMERR);
        } catch (Exception e) {
            String err = "Exception: " + e.toString();
            HttpRetry(uri, duration, err, HTTP_SEND_PARAMERR);
        }
    }

    /**
     * retry
     */
    private void HttpRetry(URI uri, int duration, String errMsg, int resCode) {
        // With no timeout list: attempt 1 at 7000 ms fails and 1 < 2, so attempt 2 runs; if it
        // fails, retriedTimes 2 equals retryCount and the timeout is still 7000, so the URL is
        // rewritten to https and attempt 3 runs; if that fails, 3 matches neither case and the
        // last error is reported. With [3000, 5000] the timeout after attempt 2 is 5000, so no
        // https attempt is made.
        if (retriedTimes < retryCount) {
            if (reqTimeouts != null && reqTimeouts.size() > 0) {
                // retriedTimes already equals the index of the next timeout, because attempt n
                // uses entry n-1.
                this.timeout = reqTimeouts.get(retriedTimes);
            }
            Logger.d("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);
            send(uri);
        } else if (retriedTimes == retryCount && timeout == 7 * 1000) {
            try {
                this.url = url.replace("http:", "https:");
                uri = new URI(url);
                Logger.d("HttpRetry(): retriesTimes: " + retriedTimes + ", url: " + url);
                send(uri);
            } catch (Exception e) {
                String err = "url: " + url + ",msg: " + errMsg;
                // Reached only if the rewritten URL does not parse; the message keeps the previous
                // error.
                callback.ResponseCallback(generateHttpResult(duration, err), HTTP_SEND_PARAMERR);
            }
        } else {
            // Only the code of the last failure is reported.
            callback.ResponseCallback(generateHttpResult(duration, errMsg), resCode);
        }
    }

    private Map<String, Object> generateHttpResult(int duration, String responseData) {
        Logger.d("generateHttpResult(): http duration: " + duration);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(RETRIED_TIMES, retriedTimes);
        result.put(DURATION, duration);
        result.put(RESPONSE_DATA, responseData);
        result.put(AD_TYPE, adType);
        return result;
    }

    /**
     * get response data
     */
    private String getResponseData(HttpResponse response) throws IOException {
        // Each line gets a trailing '\n', so a non-empty body always ends with one, and a null
        // response yields ""; the reader decodes with the platform default charset.
        String result = "";
        if (response != null) {
            InputStream is = response.getEntity().getContent();
            InputStreamReader inReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(inReader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufReader.readLine();
                if (line == null) {
                    break;
                } else {
                    builder.append(line).append('\n');
                }
            }
            result = builder.toString();
        }
        return result;
    }
}
