/*
 * Sends a subclass-built BaseApi request through the IOpenApi client. When the result arrives
 * through onResult, a failed PayResponse's retCode is mapped to a PayError recorded with
 * setLastError. Every onResult path ends in onSuccess, so failures travel as the recorded error
 * and not through onFailure. onFailure fires only when the request is null or checkParams rejects
 * it. The callback stored by invoke is the one onResult reports to.
 */
package com.iqiyi.pay.invoke;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.pay.core.AbstractPay;
import com.iqiyi.pay.error.PayError;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public abstract class QQInvokeInterceptor implements Interceptor {

    protected abstract BaseApi buildApi(Callback2 callback);

    private Callback2 callback;

    @Override
    public void invoke(Callback2 callback) {
        this.callback = callback;
        IOpenApi api = OpenApiFactory.getInstance(PayManager.getInstance().context, BaseInfoUtils.getPlatformId());
        BaseApi baseApi = buildApi(callback);
        if (baseApi != null && baseApi.checkParams()) {
            api.execApi(baseApi);
        } else {
            callback.onFailure(PayError.fromCode(37).withMessage("params is not validate").build());
        }
    }

    @Override
    public void onResult(Object object) {
        // Anything that is not a PayResponse, including null, records invokeApiError with the
        // message "finish obj is null".
        if(object != null && object instanceof  PayResponse){
            PayResponse response = (PayResponse) object;
            handleResponse(response);
            callback.onSuccess();
        }else{
            notifyResult(PayError.invokeApiError()
                    .withMessage("finish obj is null")
                    .build());
            callback.onSuccess();
        }

    }


    private void notifyResult(PayError error) {
        // Errors are recorded only when the callback is an AbstractPay; other callbacks get no
        // error detail.
        if(callback instanceof  AbstractPay){
            ((AbstractPay)callback).setLastError(error);
        }
    }

    private void handleResponse(PayResponse response) {
        // Example: retCode -3 gives fromCode(34), while -2, -4 and -5 share fromCode(36), and any
        // other failing code such as -7 gives invokeApiError. Successful responses record nothing.
        if (!response.isSuccess()) {
            if (response.retCode == -1) {
                notifyResult(PayError.fromCode(31).withMessage(describeResponse(response)).build());
            } else if (response.retCode == -3) {
                notifyResult(PayError.fromCode(34).withMessage(describeResponse(response)).build());
            } else if (response.retCode == -100) {
                notifyResult(PayError.fromCode(35).withMessage(describeResponse(response)).build());
            } else if (response.retCode == -2 || response.retCode == -4 || response.retCode == -5) {
                notifyResult(PayError.fromCode(36).withMessage(describeResponse(response)).build());
            } else {
                notifyResult(PayError.invokeApiError().withMessage(describeResponse(response)).build());
            }
        }
    }

    /**
     * Builds the message attached to each mapped error, e.g. " apiName:x serialnumber:y
     * isSucess:false retCode:-1 retMsg:z".
     */
    private String describeResponse(PayResponse response) {
        return " apiName:" + response.apiName +
                " serialnumber:" + response.serialNumber +
                " isSucess:" + response.isSuccess() +
                " retCode:" + response.retCode +
                " retMsg:" + response.retMsg;

    }
}
