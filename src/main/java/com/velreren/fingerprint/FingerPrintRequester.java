/*
 * Fetches a device fingerprint from a signing service asynchronously and stores a successful
 * result locally. requestFingerPrint sends a first POST, signed over the stored fingerprint and a
 * dimension string. An error record, a null record or a network error triggers one more direct
 * attempt with the DNS interceptor on. If that attempt also fails, a DNS IP list is fetched or
 * reused before a final request. Each success caches the TripleRecord to preferences and to a file
 * and passes its first value to the callback; only the final stage reports failures.
 */
package com.velreren.fingerprint;

import android.content.Context;

import com.velreren.dfp.dns.DfpDnsPolicy;
import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.model.BaseRecord;
import com.velreren.dfp.model.TripleRecord;
import com.velreren.dfp.model.ValueRecord;
import com.velreren.dfp.store.FingerPrintStore;
import com.velreren.dfp.util.DfpSwitch;
import com.velreren.dfp.util.FingerPrintUtils;
import com.velreren.fingerprint2.DimensionProvider;

import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.net.Request2;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.exception.NetworkException;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;

import java.util.Collections;
import java.util.List;

public class FingerPrintRequester {

    /**
     * 获取指纹的request请求
     */
    private Request2<BaseRecord> buildRequest(Context context, boolean isSupportIp, boolean sSwitchOn) {
        // Returns an empty string when nothing is stored, so a first-time device signs and sends
        // an empty dfp.
        String fingerPrint = readStoredDfp(context);

        String dim = DimensionProvider.getInstance().getDim(context);
        // The signature input is the stored dfp, then dim, then the fixed platform-and-version
        // text, in that order. Changing the order or the constant changes sig.
        String sig = FingerPrintUtils.hmacSha1(fingerPrint + dim + "ANDROID6.0");
        LogUtils.info("Finger:RequestDFP---->", "dim is : ", dim);
        // Side effect: the switch is set each time a request is built. Grades 1 and 2 set it off,
        // and the final IP stage sets it on.
        DfpSwitch.setEnabled(sSwitchOn);
        Request2.Builder<BaseRecord> builder = new Request2.Builder<BaseRecord>()
                .setUrl("https://sign.service.example/security/dfp/sign")
                .setResponseParser(new FingerPrintConverter())
                .setMethod(Request2.HttpMethod.POST)
                .setRetry(true)
                .setWriteTimeout(1)
                .setConnectTimeout(1000 * 10)
                .enableCompression()
                .setReadTimeout(1000 * 10)
                .addFormParam("dfp", fingerPrint)
                .addFormParam("dim", dim)
                .addFormParam("ver", "6.0")
                .addFormParam("plat", "ANDROID")
                .addFormParam("sig", sig);
        // Grade 1 passes false. The grade 2 retry and the final IP stage pass true, which routes
        // them through DfpDnsPolicy.
        if (isSupportIp) {
            // 设置使用httpdns请求
            builder.setRequestInterceptor(new DfpDnsPolicy(context));
        }
        return builder.build(BaseRecord.class);
    }

    /**
     * 构造dfpRequest, 使用dns;
     */
    private Request2<BaseRecord> buildRequestWithIp(Context context, boolean sSwitchOn) {
        // Called only by the final stage, once a cached IP count is positive.
        return buildRequest(context, true, sSwitchOn);
    }

    /**
     * 获取本地存储的指纹，先读SP，再读文件
     */
    private String readStoredDfp(Context context) {
        // With a null context there is no store to read, so an empty dfp is sent.
        if (context == null) {
            return "";
        }
        FingerPrintStore fingerPrintStore = new FingerPrintStore(context);
        String fingerPrint = "";
        try {
            fingerPrint = fingerPrintStore.getFingerPrint();
            // Preferences are read first. The file is read only when preferences hold nothing.
            if (fingerPrint == null) {
                fingerPrint = fingerPrintStore.readFingerPrintFromFile();
            }
        } catch (DfpException e) {
            // dfp数据异常
            return "";
        }
        return fingerPrint != null ? fingerPrint : "";
    }

    /**
     * 把指纹连同当前时间保存到本地
     */
    private void cacheFingerPrint(Context context, TripleRecord fingerPrintData) {
        if (context == null || fingerPrintData == null) {
            return;
        }
        FingerPrintStore fingerPrintStore = new FingerPrintStore(context);
        // One timestamp is used for both copies, so the preference entry and the file carry the
        // same modify time.
        long modifyTime = System.currentTimeMillis();
        fingerPrintStore.saveFingerPrint(fingerPrintData, modifyTime);
        fingerPrintStore.writeFingerPrintToFile(fingerPrintData, modifyTime);
    }

    /**
     * 向服务器请求指纹，成功则存到本地
     */
    private void doRequest(final Context context, boolean isSupportdIp, boolean sSwitchOn,
                             final FingerPrintCallback callback, final int retryGrade) {
        // Makes one attempt at the given retryGrade. Every outcome other than a TripleRecord goes
        // to retryRequest with DNS on and the switch off, and retryRequest decides whether to
        // escalate.
        Request2<BaseRecord> fingerPrintRequest = buildRequest(context, isSupportdIp, sSwitchOn);
        fingerPrintRequest.enqueue(new ResponseListener<BaseRecord>() {
            @Override
            public void onResponse(BaseRecord fingerPrintData) {
                handleResponse(fingerPrintData);
            }

            public void handleResponse(BaseRecord fingerPrintData) {
                LogUtils.debug("Finger:RequestDFP---->", "doFailedStuf onResponse fingerPrintData : "
                        , fingerPrintData);
                // A TripleRecord is the only success here. A ValueRecord and a null record both
                // retry instead of reporting failure.
                if (fingerPrintData != null) {
                    if (fingerPrintData instanceof TripleRecord) {
                        TripleRecord triRecord = (TripleRecord) fingerPrintData;
                        cacheFingerPrint(context, triRecord);
                        if (callback != null) {
                            // Only the first value of the record is passed on; the full record is
                            // what gets cached.
                            callback.onSuccess(triRecord.getFirst());
                        }
                    } else if (fingerPrintData instanceof ValueRecord) {
                        // 请求失败后重试
                        retryRequest(context, true, false, callback, retryGrade);
                    }
                } else {
                    retryRequest(context, true, false, callback, retryGrade);
                }
            }

            @Override
            public void onErrorResponse(NetworkException e) {
                // Network errors escalate the same way as error records. No failure reaches the
                // callback at this stage.
                retryRequest(context, true, false, callback, retryGrade);
                LogUtils.error("Finger:RequestDFP---->", "HttpException e : ", e,
                        "; message : ", e.getMessage());
            }
        });
    }

    private void retryRequest(final Context context, boolean isSupportdIp, boolean sSwitchOn,
                              final FingerPrintCallback callback, final int retryGrade) {
        // 判断是否是一级请求
        if (retryGrade == 1) {
            doRequest(context, isSupportdIp, sSwitchOn, callback, 2);
        } else if (retryGrade == 2) {
            fetchIpsThenRequest(context, true, callback);
        }
    }

    /**
     * 先获取dns ip,再请求
     */
    private void fetchIpsThenRequest(final Context context, boolean sSwitchOn, final FingerPrintCallback callback) {
        // The IP list is fetched only when no IPs are cached; with some cached, the IP request is
        // sent at once (an empty list leaves the cached count as it is).
        Callback2<List<String>> onIps = new Callback2<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                // An empty list leaves the stored count unchanged, so with none stored the
                // check below fails and reports an error.
                if (!param.isEmpty()) {
                    // The count is saved before the list, and the count alone decides below
                    // whether a request is made.
                    FingerPrintUtils.setDnsIpCount(param.size());
                    FingerPrintUtils.saveDnsIpList(param);
                }
                // For example, with none cached and the fetch returning an empty list, the count
                // stays 0 and onFailed is called.
                if (FingerPrintUtils.getDnsIpCount() <= 0) {
                    if (callback != null) {
                        callback.onFailed("download ip from net is null");
                    }
                } else {
                    // This is the last attempt and nothing retries after it. Every outcome below
                    // calls onSuccess or onFailed exactly once when a callback exists.
                    Request2<BaseRecord> request2 = buildRequestWithIp(context, sSwitchOn);
                    request2.enqueue(new ResponseListener<BaseRecord>() {
                        @Override
                        public void onResponse(BaseRecord fingerPrintData) {
                            handleResponse(fingerPrintData);
                        }

                        public void handleResponse(BaseRecord fingerPrintData) {
                            LogUtils.debug("Finger:RequestDFP---->", "doFailedStuf2 onResponse fingerPrintData : "
                                    , fingerPrintData);
                            // Unlike doRequest, a null record here falls to the else branch and is
                            // reported as Unknown error.
                            if (fingerPrintData instanceof TripleRecord) {
                                TripleRecord triRecord = (TripleRecord) fingerPrintData;
                                cacheFingerPrint(context, triRecord);
                                if (callback != null) {
                                    callback.onSuccess(triRecord.getFirst());
                                }
                            } else if (fingerPrintData instanceof ValueRecord) {
                                if (callback != null) {
                                    callback.onFailed(((ValueRecord) fingerPrintData).getValue());
                                }
                                // Error code 0 is recorded for each final-stage failure, with the
                                // record's string form as detail.
                                FingerPrintUtils.recordError(context, String.valueOf(fingerPrintData),
                                        0,
                                        "dfp data responsed successfully but it was error");
                            } else {
                                if (callback != null) {
                                    callback.onFailed("Unknown error");
                                }
                                FingerPrintUtils.recordError(context, null,
                                        0,
                                        "dfp data responsed successfully but it was null");
                            }
                        }

                        @Override
                        public void onErrorResponse(NetworkException e) {
                            if (callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                            LogUtils.error("Finger:RequestDFP---->", "HttpException e : ", e,
                                    "; message : ", e.getMessage());
                            FingerPrintUtils.recordError(context, null,
                                    0,
                                    "dfp data responsed failed:" + e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailed("get remote Ip failed");
                }
                FingerPrintUtils.recordError(context, null,
                        0, "get remote Ip failed");
            }
        };
        // With IPs cached, onSuccess is invoked directly and synchronously with an empty list,
        // which skips the fetch.
        if (FingerPrintUtils.getDnsIpCount() <= 0) {
            FingerPrintUtils.fetchDnsIpList(onIps);
        } else {
            onIps.onSuccess(Collections.<String>emptyList());
        }
    }

    /**
     * 由外部调用请求，这是异步回调.
     */
    public void requestFingerPrint(final Context context, final FingerPrintCallback callback) {
        // Entry point: DNS interceptor off, switch off, grade 1. It returns at once, and the
        // callback fires later from the network listeners.
        doRequest(context, false, false, callback, 1);
    }
}
