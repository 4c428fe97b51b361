/*
 * Drives the wallet upgrade screen. Each public method fires one PlusApi or BankCardRequests call
 * asynchronously. Its callback then hides the loading indicator and either routes a successful
 * response to a WalletContract.View method or shows a toast with the server message or a generic
 * retry string. The view and activity given to the constructor are shared by every callback, and
 * the callbacks that hide loading cast the view to UpgradeFragment, so the view must be that
 * fragment. The only state kept between calls is the contract-SMS response that sendContractSms
 * stores and getCardInfo returns, so getCardInfo is meaningful only after that request has
 * succeeded.
 */
package com.iqiyi.pay.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.contract.WalletContract;
import com.iqiyi.pay.plus.balance.UpgradeFragment;
import com.iqiyi.pay.plus.request.PlusApi;
import com.iqiyi.pay.plus.model.AuthStatusInfo;
import com.iqiyi.pay.plus.model.BannerInfo;
import com.iqiyi.pay.plus.model.CardBindInfo;
import com.iqiyi.pay.plus.model.CheckboxInfo;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletPayPresenter implements WalletContract.Presenter {
    private WalletContract.View view;
    private Activity activity;
    /**
     * Last successful contract-SMS response; it is null before the first response arrives and is
     * reset to null by any failed code, null parse result or network error.
     */
    private AuthStatusInfo result;

    /**
     * Registers this presenter with a non-null view, so the view and presenter hold references to
     * each other.
     */
    public WalletPayPresenter(Activity activity, WalletContract.View view) {
        this.view = view;
        this.activity = activity;
        if (view != null)
            view.setPresenter(this);
    }

    @Override
    public AuthStatusInfo getCardInfo() {
        // Callers must expect null here whenever the latest contract-SMS request has not
        // succeeded.
        return result;
    }

    @Override
    public void sendContractSms(final Map<String, String> params) {
        // The same params map is read again in the callback for action_type, so the caller must
        // not change it before the response arrives.
        PlusApi.requestContractSms(params).enqueue(new ResponseListener<AuthStatusInfo>() {
            @Override
            public void onResponse(AuthStatusInfo result) {
                // 请求数据返回
                ((UpgradeFragment)view).hideLoading();
                if(result != null){
                    // Success is the exact code SUC00000; only then is the response kept, and an
                    // action_type of 1 opens the SMS dialog.
                    if(result.code.equals("SUC00000")){
                        // 状态 校验
                        WalletPayPresenter.this.result = result;
                        if ("1".equals(params.get("action_type"))) {
                            view.showSmsDialog();
                        } else if ("2".equals(params.get("action_type"))) {
                        }
                    }else{
                        //验证返回码
                        WalletPayPresenter.this.result = null;
                        // Any other code clears the stored response and toasts the server's own
                        // msg as it is.
                        ToastUtils.showToast(activity, result.msg);
                    }
                }else{
                    // A null parse result is handled like a failure: the stored response is
                    // cleared and the generic retry text is shown, since there is no server
                    // message to use.
                    WalletPayPresenter.this.result = null;
                    ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_try_again));
                }
            }
            @Override
            public void onErrorResponse(NetworkError error) {
                //网络验证失败
                WalletPayPresenter.this.result = null;
                ((UpgradeFragment)view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
            }
        });
    }
    /**
     * Looks up the card BIN from the leading card digits; cardNo is never sent and is only handed
     * back to the view together with the lookup result.
     */
    @Override
    public void onVerify(final String cardNumFirst, final String cardNo) {
        Map<String, String> requestMap = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        requestMap.put("authcookie", authCookie);
        requestMap.put("card_num_first", cardNumFirst);
        requestMap.put("type", "1");
        requestMap.put("cversion", BaseInfoUtils.getIdCard());
        // The signature is computed over all four map entries, cversion included, with the auth
        // cookie as the key; only the cookie, the leading digits, the type and the sign are passed
        // to the query.
        String sign = SignUtil.sign(requestMap, authCookie);

        BankCardRequests.queryBankCardBin(authCookie, cardNumFirst, "1", sign).enqueue(new ResponseListener<BankCardInfo>() {
            @Override
            public void onResponse(BankCardInfo result) {
                // A null result produces neither a view update nor a toast.
                if(result != null){
                    // This endpoint signals success with A00000, not the SUC00000 used by the
                    // PlusApi calls; any other code still reaches the view with the same result
                    // object, flagged false.
                    if ("A00000".equals(result.code)) {
                        view.showBankCardResult(true, result, cardNo);
                    }else{
                        view.showBankCardResult(false, result, cardNo);
                    }
                }

            }
            @Override
            public void onErrorResponse(NetworkError error) {

            }
        });
    }

    @Override

    public void submitCertification(String realName, String idNo, String verifyFc) {
        // On SUC00000 the certification response goes straight to showList; other codes toast the
        // server msg, and a null result or a network error toasts the generic retry text.
        PlusApi.verifyCert(realName, idNo, verifyFc).enqueue(new ResponseListener<CardBindInfo>() {
            @Override
            public void onResponse(CardBindInfo result) {
                // 请求数据返回
                ((UpgradeFragment)view).hideLoading();
                if(result != null){
                    if(result.code.equals("SUC00000")){
                        // 状态 校验
                        view.showList(result);
                    }else{
                        //验证返回码
                        ToastUtils.showToast(activity, result.msg);
                    }
                }else{
                    ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_try_again));
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                //网络验证失败
                ((UpgradeFragment)view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
            }
        });
    }

    @Override
    public void onSubmit(Map<String, String> requestMap) {

        PlusApi.requestPromote(requestMap).enqueue(new ResponseListener<CheckboxInfo>() {
            @Override
            public void onResponse(CheckboxInfo result) {
                // 请求数据返回
                ((UpgradeFragment)view).hideLoading();
                // No response code is checked here: any non-null result is handed to showDetail,
                // whatever its code.
                if(result != null){
                    view.showDetail(result);
                }else{
                    ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_try_again));
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                //网络验证失败
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                ((UpgradeFragment)view).hideLoading();
            }
        });
    }

    @Override
    public void onRefresh() {

        // Sends the bind-card request with only the common encrypted fields; neither the response
        // nor the error is acted on.
        PlusApi.requestBindCard().enqueue(new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
            }

            @Override
            public void onErrorResponse(NetworkError error) {
            }
        });

    }

    @Override
    public void submitTransaction(String step, String verifyFc) {
        PlusApi.getUpgradePageInfo(step, verifyFc).enqueue(new ResponseListener<BannerInfo>() {
            @Override
            public void onResponse(BannerInfo result) {
                // 请求数据返回
                ((UpgradeFragment)view).hideLoading();
                if(result != null){
                    // A failure code here shows the generic retry text rather than result.msg,
                    // unlike sendContractSms and submitCertification.
                    if(result.code.equals("SUC00000")){
                        // On success the step decides what happens: step 1 shows the banner, step
                        // 2 hides it using the same result, and any other step, e.g. 3, toasts the
                        // server msg.
                        if ("1".equals(step)) {
                            view.showBanner(result);
                        } else if ("2".equals(step)) {
                            view.hideBanner(result);
                        } else {
                            ToastUtils.showToast(activity, result.msg);
                        }
                    }else{
                        //验证返回码
                        ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_try_again));
                    }
                }else{
                    ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_try_again));
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                //网络验证失败
                ((UpgradeFragment)view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
            }
        });
    }
}
