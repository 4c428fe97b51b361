/*
 * Sends a subclass-built BaseReq through an IWXAPI created from the activity and the session
 * token. The later PayResp arrives in onResult, which maps it to an error recorded on the
 * AbstractPay. invoke calls onFailure only for a null request; when sendReq returns false it
 * records code 39 and calls onSuccess. Otherwise invoke ends with no callback, and completion
 * comes from onResult, which always ends with onSuccess.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.error.PayError;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WxInvokeInterceptor implements Interceptor {
    /**
     * Set by invoke and read by onResult, so onResult must run after invoke.
     */
    private AbstractPay payAction;

    @Override
    public void invoke(Callback2 callback) {
        payAction = (AbstractPay) callback;
        IWXAPI api = WXAPIFactory.createWXAPI(payAction.getContext().getActivity(), BaseInfoUtils.getSessionToken(), true);
        BaseReq payReq = buildReq(callback);

        if (payReq == null) {
            callback.onFailure(PayError.fromCode(37).withMessage("payReq is null").build());
        } else if (!api.sendReq(payReq)) {
            payAction.setLastError(PayError.fromCode(39).withMessage("sendReq return false").build());
            callback.onSuccess();
        }

    }

    @Override
    public void onResult(Object object) {
        // Null and non-PayResp objects record invokeApiError and leave the tag unchanged.
        if(object == null){
            payAction.setLastError(PayError.invokeApiError()
                    .withMessage("wx onPayResult : null")
                    .build());
        }else if(object instanceof  PayResp){
            PayResp payResp = (PayResp) object;

            // Example: errCode -2 records fromCode(31) with "errorCode:-2 errorStr:...", and -5
            // records fromCode(311). An errCode of 0 records nothing, and any other non-zero code
            // such as -6 records invokeApiError.
            if (payResp.errCode == -1) {
                payAction.setLastError(PayError.fromCode(32)
                        .withMessage(describeResp(payResp))
                        .build());
            } else if (payResp.errCode == -2) {
                payAction.setLastError(PayError.fromCode(31)
                        .withMessage(describeResp(payResp))
                        .build());
            } else if (payResp.errCode == -3) {
                payAction.setLastError(PayError.fromCode(39)
                        .withMessage(describeResp(payResp))
                        .build());
            } else if (payResp.errCode == -4) {
                payAction.setLastError(PayError.fromCode(36)
                        .withMessage(describeResp(payResp))
                        .build());
            } else if (payResp.errCode == -5) {
                payAction.setLastError(PayError.fromCode(311)
                        .withMessage(describeResp(payResp))
                        .build());
            } else if (payResp.errCode != 0) {
                payAction.setLastError(PayError.invokeApiError()
                        .withMessage(describeResp(payResp))
                        .build());
            }
            // A null extData becomes an empty tag, so every PayResp overwrites the previous tag.
            String tag = payResp.extData == null ? "" : payResp.extData;

            payAction.setTag(tag);

        }else{
            payAction.setLastError(PayError.invokeApiError()
                    .withMessage("wx onPayResult : not PayResp Class")
                    .build());
        }
        payAction.onSuccess();

    }

    private String describeResp(PayResp resp) {
        return "errorCode:" + resp.errCode + " errorStr:" + resp.errStr;
    }

    abstract protected BaseReq buildReq(Callback2 callback);
}
