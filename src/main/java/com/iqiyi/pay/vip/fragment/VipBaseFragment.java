/*
 * Shared base for VIP payment screens. It turns a payment callback into either an activity result
 * followed by a finish, or a success toast followed by a result page. It also binds a phone number
 * through a network request whose answer can open a WeChat or Alipay page. The presenter is not
 * assigned here, and each method that uses it does nothing, or returns null, when it is null.
 * finishWithResult only stores the activity result, so callers finish the activity themselves
 * afterwards.
 */
package com.iqiyi.pay.vip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.deduct.model.PayMethod;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.mvp.VipContract;
import com.iqiyi.pay.vip.navigation.PayNavigator;
import com.iqiyi.pay.deduct.request.BindPhoneRequest;
import com.velreren.http.core.Callback2;

import org.velreren.android.video.pay.R;

public abstract class VipBaseFragment extends BaseFragment {

    public String extraField1 = "";
    public String extraField2 = "";
    public String extraField3 = "";
    public String extraField4 = "";
    public String extraField5 = "";
    public String extraField6 = "";

    protected VipContract.VipPresenter presenter;
    protected int renewType;

    public void setRenewType(int renewType) {
        this.renewType = renewType;
    }

    /**
     * Stores the product under PAY_RESULT_DATA and 50000 under PAY_RESULT_STATUS as an OK result,
     * and also sets the product's default index to 50000. It does nothing if the activity is gone
     * or finishing, and it never finishes the activity.
     */
    protected void finishWithResult(VipProductInfo productInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if(productInfo != null) {
                productInfo.setDefaultIndex(50000);
            }
            // A null product is still put, so the caller receives a null PAY_RESULT_DATA with
            // status 50000.
            bundle.putSerializable("PAY_RESULT_DATA", productInfo);
            bundle.putInt("PAY_RESULT_STATUS", 50000);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /** 处理绑定手机or注册邮箱操作 */
    protected void handlePayCallback(Object payCallbackObj) {
        // Any object that is not a VipProductInfo is ignored, and in that case AuthInfo2 is not
        // cleared either.
        if(payCallbackObj != null && payCallbackObj instanceof VipProductInfo) {
            VipProductInfo productInfo = (VipProductInfo) payCallbackObj;
            // In the bind flow, payType 326 or 327 just closes the activity with no result, and
            // any other payType shows the success toast and a result page. Outside the bind flow
            // the result is set and the activity is closed.
            if(isBindFlow(productInfo)) {
                if("326".equals(productInfo.payType) || "327".equals(productInfo.payType)) {
                    if(getActivity() != null)
                        getActivity().finish();
                } else {
                    showSuccessToast();
                    showResultPage(productInfo);
                }
            } else {
                if(getActivity()!=null) {
                    finishWithResult(productInfo);
                    getActivity().finish();
                }
            }
            // Runs after every branch for a VipProductInfo, even when getActivity() was null and
            // nothing else happened.
            AuthInfo2.clear();
        }
    }

    private void showSuccessToast() {
        if(getContext() != null) {
            showToast(getString(R.string.p_pay_success), R.drawable.loading_style_three, 2000, 0);
        }
    }

    /**
     * The pid literal selects VipResultFragment and any other pid selects ResultFragment. The
     * product is stored under presult, the key that VipResultFragment.onCreate reads.
     */
    private void showResultPage(VipProductInfo productInfo) {
        BaseFragment fragment;
        if ("af7de4c61c0a1805".equals(productInfo.pid)) {
            fragment = new VipResultFragment();
        } else {
            fragment = new ResultFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("presult", productInfo);
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    public void showPayError(PayError payError) {
        if(isViewAlive()) {
            // An error that asks for no toast shows nothing. A null error, or one with an empty
            // message, falls back to the generic failure text.
            if (payError != null && !payError.isShowToast()) {
                return;
            }
            String msg = payError != null && !StringUtils.isEmpty(payError.getErrorMsg())? payError.getErrorMsg()
                    : getString(R.string.pay_failed);
            showToast(msg,R.drawable.loading_style_four,2000, 1);
        }
    }

    protected boolean isBindFlow(VipProductInfo productInfo) {
        String pid = productInfo.pid;
        if(!StringUtils.isEmpty(pid)) {
            // Because && binds tighter than ||, this is true when the pid matches the literal and
            // payType is 6, or when vipType is 1, 6 or 7. For example, any non-empty pid with
            // vipType 7 gives true, while an empty pid gives false whatever the types are.
            return "ad283c876955473f".equals(pid)&&"6".equals(productInfo.payType) ||  "1".equals(productInfo.vipType) || "6".equals(productInfo.vipType) || "7".equals(productInfo.vipType);
        }
        return false;
    }

    public void updatePhone(String phoneNumebr) {
        if (presenter != null) {
            presenter.setPhone(phoneNumebr);
        }
    }

    public String getUserPhone() {
        return presenter != null ? presenter.getPayOption().bindMobile : null;
    }

    public void refreshPresenter() {
        if (presenter != null) {
            // The returned Coupon is discarded here.
            presenter.getProductInfo();
        }
    }

    protected void bindPhone(String phoneNumber, final int requestCode) {
        // An empty number fails at once with a toast and sends no request.
        if(StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(getContext(), getString(R.string.p_vip_bind_failed));
        } else {
            showLoading();
            BindPhoneRequest.create(phoneNumber).enqueue(new Callback2<PayMethod>() {

                @Override
                public void onSuccess(PayMethod result) {
                    // Loading is dismissed before the isAdded check, so the spinner is hidden even
                    // after the fragment detaches; a detached fragment then shows nothing more.
                    dismissLoading();
                    if (!isAdded()) {
                        return;
                    }
                    if(result == null || StringUtils.isEmpty(result.payId)) {
                        ToastUtil.show(getContext(), getString(R.string.p_vip_bind_failed));
                    } else if("A00000".equals(result.payId)) {
                        if (!StringUtils.isEmpty(result.payName)) {
                            navigateByType(getActivity(), result.payName, requestCode);
                        } else {
                            ToastUtil.show(getContext(), getString(R.string.p_vip_bind_failed));
                        }
                    } else {
                        ToastUtil.show(getContext(), getString(R.string.p_vip_bind_failed));
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    dismissLoading();
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtil.show(getContext(), getString(R.string.p_vip_bind_failed));
                }
            });
        }
    }

    protected void navigateByType(Activity activity, String url, int requestCode) {
        // requestCode 2 opens the URL in a WeChat web view and 3 opens it as an Alipay URL. Any
        // other code does nothing, so a bind with another code ends with no visible effect.
        if (requestCode == 2) {
            PayNavigator.openWeixinWebview(activity, url);
        } else if (requestCode == 3) {
            PayNavigator.openAlipayUrl(activity, url);
        }
    }
}
