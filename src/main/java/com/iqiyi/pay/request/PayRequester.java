/*
 * Sends the three phone-payment requests through PayRequestFactory and turns each async callback
 * into a Message with an integer code, posted to the handler given at construction. PayPresenter's
 * ResultHandler maps those codes back to view updates. Each message carries the parsed model, a
 * message string or null.
 */
package com.iqiyi.pay.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.model2.AccountData;
import com.iqiyi.pay.model2.MobilePayResult;
import com.iqiyi.pay.model2.VerifyCodeResult;
import com.velreren.http.core.Callback2;

import org.velreren.android.video.pay.R;

public class PayRequester {

    private Context context;
    /**
     * Posting is skipped when handler is null.
     */
    private Handler handler;

    public PayRequester(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void queryAccountData(Context context) {
        if (TextUtils.isEmpty("mobile-qd")) {
            return;
        }
        PayRequestFactory.createAccountDataRequest(this.context).enqueue(new Callback2<AccountData>() {
            @Override
            public void onSuccess(AccountData data) {
                try {
                    // Only code A00000 counts as success. Any other code, a null response or an
                    // exception here, such as a null code, posts 3 with null, which the presenter
                    // shows as an empty view.
                    if (data != null && data.code.equals("A00000")) {
                        sendResult(3, data);
                    } else {
                        sendResult(3, null);
                    }
                } catch (Exception e) {
                    PayLog.logException(e);
                    sendResult(3, null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the empty view is shown and a data-loading error is toasted.
                sendResult(3, null);
                ToastUtil.show(context, PayRequester.this.context.getString(R.string.p_getdata_error));
            }
        });
    }

    public void submitMobilePay(Context context, String amount, String payType, String ot, String phone) {
        // A null context or no network stops here, before any request is sent, with a network
        // error toast.
        if (context == null || !StringUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, PayRequester.this.context.getString(R.string.p_network_error));
            return;
        }
        PayRequestFactory.createMobilePayRequest(context, amount, payType, ot, phone).enqueue(new Callback2<MobilePayResult>() {
            @Override
            public void onSuccess(MobilePayResult data) {
                if (data != null && data.code.equals("A00000")) {
                    sendResult(4, data);
                } else if (data != null && !TextUtils.isEmpty(data.message)) {
                    sendResult(5, data.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                sendResult(5, PayRequester.this.context.getString(R.string.p_network_error));
            }
        });
    }

    public void submitVerifyCode(String payType, String partnerOrderNo, String mobile, String verifyCode) {
        PayRequestFactory.createVerifyCodeRequest(payType, partnerOrderNo, mobile, verifyCode).enqueue(new Callback2<VerifyCodeResult>() {
            @Override
            public void onSuccess(VerifyCodeResult data) {
                // Code 9 is posted first on every outcome, so loading ends before any result is
                // shown.
                sendResult(9, null);
                // Responses are acted on only when both code and message are non-empty.
                // RESULT_RISK00001 opens the risk dialog with a fixed text, and any other code
                // just toasts the server message.
                if (data != null && !TextUtils.isEmpty(data.code) && !TextUtils.isEmpty(data.message)) {
                    if (data.code.equals("A00000")) {
                        sendResult(7, data);
                    } else if (data.code.equals("RESULT_RISK00001")) {
                        sendResult(8, context.getString(R.string.qidou_tele_pay_error));
                    } else if (!TextUtils.isEmpty(data.message)) {
                        ToastUtil.show(context, data.message);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                sendResult(9, null);
            }
        });
    }

    private void sendResult(int what, Object obj) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
