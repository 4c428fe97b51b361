/*
 * Starts a pay-password verification flow. It stores the action id from the launching intent,
 * queries the user's card info, and from the reply either opens one of three verification pages or
 * closes. Each page is a fragment that is given a presenter built with this activity and the
 * fragment, then shown through showFragment. The action id lives in PwdActionIdHolder, so
 * handleCardsInfo and routeByActionId read it from there; no page is shown before the request
 * returns.
 */
package com.iqiyi.pay.wallet.pwd.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.pwd.model.PwdCardsInfo;
import com.iqiyi.pay.wallet.pwd.page.VerifyBankCardFragment;
import com.iqiyi.pay.wallet.pwd.page.VerifyOldPwdFragment;
import com.iqiyi.pay.wallet.pwd.page.VerifyTelFragment;

public class WPayPwdControllerActivity extends PayFlowActivity {

    /**
     * Set only in onSuccess, just before handleCardsInfo runs, so the routing and bank card page
     * methods can read it without a null check.
     */
    private PwdCardsInfo cardsInfo;
    private Request2<PwdCardsInfo> request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the request is sent because the later routing reads it from the holder. A
        // missing extra gives -1; unless the user has cards, that matches no case in
        // routeByActionId and ends in the parameter error toast.
        com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder.setActionId(getIntent().getIntExtra("actionId",-1));

        requestCardsInfo();

    }

    /**
     * Every failure path (no network, null data, a non-matching code, a network error) shows a
     * toast and finishes, so a page is opened only after a usable reply.
     */
    private void requestCardsInfo() {
        // Checked first, so when offline no request is sent and no loading dialog appears.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(ResourceIds.Strings.p_network_error));
            finish();
            return;
        }
        request = com.iqiyi.pay.wallet.pwd.request.PwdApi.getCardPwd(LoginManager.getUserAuthCookie(), LoginManager.getUserId(), BaseInfoUtils.getBankCard(),"");

        showLoading();
        request.enqueue(new ResponseListener<PwdCardsInfo>() {
            @Override
            public void onSuccess(PwdCardsInfo data) {
                // Dismissed before any branch so the dialog never stays over the next page or
                // outlives the activity.
                loadingDialog.dismiss();
                if(data != null){
                    cardsInfo = data;
                    // Only this code continues the flow; any other code shows the server's msg and
                    // closes.
                    if("".equals(cardsInfo.code)){
                        handleCardsInfo();
                    }else{
                        ToastUtils.showToast(WPayPwdControllerActivity.this, cardsInfo.msg);
                        finish();
                    }
                }else{
                    ToastUtils.showToast(WPayPwdControllerActivity.this, getString(ResourceIds.Strings.p_getdata_error));
                    finish();
                }

            }

            @Override
            public void onError(NetworkError error) {
                loadingDialog.dismiss();
                ErrorLogger.log(error);
                ToastUtils.showToast(WPayPwdControllerActivity.this, getString(ResourceIds.Strings.p_getdata_error));
                finish();

            }
        });
    }

    /**
     * Users with cards go to the bank card page unless the action id is 1001, which always goes to
     * the old password check. Example: hasCards true with id 1000 gives the bank card page;
     * hasCards false with id 1000 reaches routeByActionId and the phone page.
     */
    private void handleCardsInfo() {
		// Read straight from the intent, -1 when absent, and passed only to the bank card page.
		int from_for_title = getIntent().getIntExtra("from_for_title",-1);
        if (cardsInfo.hasCards && com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder.getActionId() != 1001) {
            showVerifyBankCardPage(from_for_title);
        } else {
            routeByActionId();
        }
    }

    /**
     * 处理验证方式
     */
    private void routeByActionId() {
        switch (com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder.getActionId()) {
            case 1000:
                showVerifyTelPage();
                break;
            case 1001:
                showVerifyOldPwdPage();
                break;
            case 1002:
                showVerifyTelPageDefault();
                break;
            default:
                ToastUtils.showToast(this, getString(ResourceIds.Strings.p_w_req_param_error));
                finish();
                break;
        }
    }

    /**
     * 验证手机号
     */
    private void showVerifyTelPage() {
        VerifyTelFragment verifyTelFragment = new VerifyTelFragment();
        // The from extra is forwarded only when non-empty; otherwise the fragment gets no
        // arguments at all, unlike showVerifyTelPageDefault, which always sets them.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            Bundle mBundle = new Bundle();
            mBundle.putString("from",  getIntent().getStringExtra("from"));//传入Bundle对象
            mBundle.putInt("",2000);
            verifyTelFragment.setArguments(mBundle);//传入参数

        }
        // The presenter is built before the page is shown and is not kept in a field here.
        new com.iqiyi.pay.wallet.pwd.presenter.VerifyTelPresenter(this, verifyTelFragment);
        showFragment(verifyTelFragment, true, false);
    }

    /**
     * 验证老密码
     */
    private void showVerifyOldPwdPage() {
        VerifyOldPwdFragment verifyOldPwdFragment = new VerifyOldPwdFragment();
        new com.iqiyi.pay.wallet.pwd.presenter.VerifyOldPwdPresenter(this, verifyOldPwdFragment);
        showFragment(verifyOldPwdFragment, true, false);
    }

    /**
     * 验证手机号
     */
    private void showVerifyTelPageDefault() {
        VerifyTelFragment verifyTelFragment = new VerifyTelFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("",2000);
        verifyTelFragment.setArguments(mBundle);//传入参数

        new com.iqiyi.pay.wallet.pwd.presenter.VerifyTelPresenter(this, verifyTelFragment);
        showFragment(verifyTelFragment, true, false);
    }

    /**
     * 验证银行卡和实名
     */
    private void showVerifyBankCardPage(int from_for_title) {
        VerifyBankCardFragment verifyBankCardFragment = new VerifyBankCardFragment();
        new com.iqiyi.pay.wallet.pwd.presenter.VerifyBankCardPresenter(this, verifyBankCardFragment);
        // Carries the reply's flag and the title source to the fragment; the arguments are set
        // before showFragment displays it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("", cardsInfo.flag);
        bundle.putInt("from_for_title",from_for_title);

        verifyBankCardFragment.setArguments(bundle);
        showFragment(verifyBankCardFragment, true, false);
    }
}
