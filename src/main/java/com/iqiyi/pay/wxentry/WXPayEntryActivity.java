/*
 * An invisible activity receives payment results through the IWXAPI event handler and forwards
 * them to PayController. onCreate makes the window fully transparent and keeps the screen on,
 * creates the API with an id from BaseInfoUtils, and hands it the launching intent; onNewIntent
 * does the same for later intents. Replies arrive in onResp, are treated as PayResp, logged field
 * by field and passed to PayController.handleWxPayResp, after which the activity finishes.
 */
package com.iqiyi.pay.wxentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.pay.core.PayController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @see IWXAPIEventHandler
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "QYWXPayEntryActivity";
    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Assigning here replaces any existing window flags with keep-screen-on alone.
        winParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        winParams.alpha = 0.0f; //窗体全透明
        window.setAttributes(winParams);

        // payApi is created only here, so onNewIntent depends on onCreate having run first.
        payApi = WXAPIFactory.createWXAPI(this, BaseInfoUtils.getSessionToken());
        try {
            payApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            PayLog.logException(e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; unlike in onCreate, a failure
        // here is only logged, and the activity stays open.
        setIntent(intent);
        try {
            payApi.handleIntent(intent, this);
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    /**
     * Requests are ignored; the activity acts only on responses.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response is handled as a payment response.
        PayResp payResp = ((PayResp) baseResp);
        onPayFinish(payResp);
    }

    public void onPayFinish(PayResp payResp) {

        if (null != payResp) {
            // Logging has its own try, so a failure while building the log line is logged and
            // still lets the result reach PayController.
            try {
                PayLog.info(TAG, "PayResp :   resp.errCode:" + payResp.errCode + " resp.errStr:" + payResp.errStr + " resp.extData:" + payResp.extData
                        + " resp.openId:" + payResp.openId + " resp.prepayId:" + payResp.prepayId + " resp.returnKey:" + payResp.returnKey
                        + " resp.transaction:" + payResp.transaction + " resp.getType():" + payResp.getType() + " resp.checkArgs():" + payResp.checkArgs()
                        + " resp.hashCode():" + payResp.hashCode());
            } catch (Exception e) {
                PayLog.logException(e);
            }
            // finish runs right after the result is handed over, so the activity closes as soon as
            // a result arrives.
            PayController.handleWxPayResp(payResp);
            finish();
        } else {
            // A null response is only logged; the activity is not finished on this path.
            PayLog.info(TAG, "onPayFinish, errCode = ", "--------------null ------------------");
        }
    }


}
