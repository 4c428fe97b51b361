/*
 * Receives WeChat SDK callbacks and splits them into login and share handling. onCreate and
 * onNewIntent both pass the incoming intent to an IWXAPI registered with the app ID from the
 * passport login settings. That API then calls onReq or onResp. Requests either forward a
 * show-message payload to the user data store or route to the welcome page, and the activity
 * always finishes afterwards. Responses of type 1 go to login handling and all others go to share
 * handling. For a login, step code 2 only broadcasts the code. Other steps call the subclass's
 * handleLoginResp and, on ERR_OK, start a token request with the subclass's callback.
 */
package com.velreren.video.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager.LoginStep;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 微信回调Activity基类。
 */
public abstract class WxEntryBaseActivity extends AccountBaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivityAbstract: ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegates to onNewIntent so the first launch and re-delivered intents take the same
        // path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String currentWxAppid = PassportSdk.getUserDataStore().sdkLogin().getWeixinAppid();
        // A new API object is created and registered on every intent, using whatever app ID is
        // current at that moment.
        IWXAPI api = WXAPIFactory.createWXAPI(this, currentWxAppid, true);
        api.registerApp(currentWxAppid);
        try {
            // handleIntent returns false when it cannot handle the intent. Finishing in that case,
            // or on any exception, keeps this activity from staying open with nothing to show.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 4:
                // Type 4 requests are cast to ShowMessageFromWX.Req; every other type opens the
                // welcome route instead.
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default: {
                QYIntent i = new QYIntent("iqiyi://router/welcome");
                ActivityRouter.getInstance().start(this, i);
                break;
            }
        }
        // Runs after either branch, so a request never leaves this activity open.
        finish();
    }

    /**
     * 处理微信发来的展示消息请求。
     *
     * @param showReq req
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        PassportSdk.getUserDataStore().handleWeixinShareReq(wxMsg.messageExt);
    }
    
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 1) {
            handleWeixinLoginResp(baseResp);
        } else {
            handleWeixinShareResp(baseResp);
        }
    }

    /**
     * 处理微信返回的登录授权结果
     *
     * @param baseResp
     * 			微信登录结果
     */
    private void handleWeixinLoginResp(BaseResp baseResp) {
        if (baseResp != null) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;

            // The auth code is logged as "***" while the other response fields are written as they
            // are.
            LogBuffer.logFormat(TAG,
                    "[errCode] = %s , [errStr] = %s , [state] = %s , [code] = %s , [openId] = %s,  [transaction] = %s , [type] = %s",
                    resp.errCode, resp.errStr, resp.state, "***", resp.openId, resp.transaction, resp.getType());
            LoginStep step = LoginManager.getInstance().getStep();
            // Step code 2 only hands the auth code to listeners through a broadcast and finishes.
            // No token request is made and handleLoginResp is not called.
            if (step != null && step.code == 2) {
                Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
                intent.putExtra("code", resp.code);
                LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(intent);
                finish();
            }else {

                // handleLoginResp runs before the token request. Subclasses may finish the
                // activity here for non-success codes, and the request below is then skipped.
                handleLoginResp(resp.errCode);

                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // onStart is called before requestAuthToken so the callback's loading state is
                    // set before any result arrives.
                    getThirdpartyLoginCallback().onStart();
                    ThirdpartyRequests.requestAuthToken(resp.code, getThirdpartyLoginCallback());
                }
            }
        }
    }
    
    /**
     * 处理微信返回的分享结果
     *
     * @param baseResp
     * 			微信分享结果
     */
	private void handleWeixinShareResp(BaseResp baseResp) {
        if (baseResp != null) {
            // Forwards only the error code of the share result, then closes the activity.
            PassportSdk.getUserDataStore().handleWeixinShareResp(baseResp.errCode);

            finish();
        }
    }
    
    /**
     * 处理微信返回的登录授权结果
     *
     * @param errCode
     * 			微信登录结果类型
     */
    protected abstract void handleLoginResp(int errCode);

    /**
     * 返回第三方登录回调
     */
    protected abstract ThirdPartyCallback getThirdpartyLoginCallback();
}
