/*
 * Drives the phone-payment screen: it loads account data, submits the phone number to get an SMS
 * code, then confirms payment with that code. Each action runs through PayRequester
 * asynchronously, and results come back as Message codes to ResultHandler, which updates the view.
 * The steps must run in order, because confirmPay uses the MobilePayResult saved when the SMS
 * submit succeeds.
 */
package com.iqiyi.pay.presenter;

import android.net.Uri;
import android.os.Message;

import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.handler.WeakHandler;
import com.iqiyi.pay.model.AmountItem;
import com.iqiyi.pay.telephone.contract.TelephoneContract;
import com.iqiyi.pay.telephone.dialog.RiskWarningDialog;
import com.iqiyi.pay.model2.AccountData;
import com.iqiyi.pay.model2.MobilePayResult;
import com.iqiyi.pay.model2.VerifyCodeResult;
import com.iqiyi.pay.request.PayRequester;

import org.velreren.android.video.pay.R;

public class PayPresenter implements TelephoneContract.Presenter {

    /**
     * Dispatches PayRequester's codes: 3 for account data or its failure, 4 when the SMS submit
     * succeeds, 5 when it fails with a message, 7 when payment is verified, 8 for risk warning
     * text and 9 for the end of loading.
     */
    private static class ResultHandler extends WeakHandler<PayPresenter> {
        ResultHandler(PayPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // getRef can return null, and the message is then dropped without touching the view.
            PayPresenter ref = getRef();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    //用户数据请求结果
                    if (msg.obj == null || !(msg.obj instanceof AccountData)) {
                        ref.showAccountError();
                    } else {
                        ref.showAccountData((AccountData) msg.obj);
                    }
                    break;
                case 4:
                    //处理提交手机支付的后续事件
                    ref.view.startCountDown();
                    ref.view.focusCodeInput();
                    // Saving the result is what lets confirmPay proceed. Without it, confirmPay
                    // shows an argument error.
                    if (msg.obj instanceof MobilePayResult) {
                        ref.payResult = (MobilePayResult) msg.obj;
                    }
                    break;
                case 5:
                    //提交手机支付失败
                    ref.view.showError(msg.obj.toString());
                    break;
                case 7:
                    //验证码校验成功
                    if (msg.obj instanceof VerifyCodeResult) {
                        ref.view.showPayResult((VerifyCodeResult) msg.obj);
                    }
                    // The toast is shown for code 7 whether or not obj is a VerifyCodeResult.
                    ToastUtil.show(ref.view.getContext(), ref.view.getContext().getString(R.string.qidou_tele_pay_on));
                    break;
                case 8:
                    //风险提示
                    if (msg.obj instanceof String) {
                        new RiskWarningDialog(ref.view.getContext()).show((String) msg.obj);
                    }
                    break;
                case 9:
                    //结束加载
                    ref.view.dismissLoading();
                    break;
                default:
                    break;
            }
        }
    }

    private TelephoneContract.View2 view;
    private PayRequester requester;
    /**
     * Set by code 4 and read by confirmPay. It stays null until an SMS submit succeeds, and a
     * later success replaces it.
     */
    private MobilePayResult payResult;
    private ResultHandler handler;

    public PayPresenter(TelephoneContract.View2 view) {
        this.view = view;
        // The view receives the presenter before requester is created. getHandler creates the
        // handler on first use, so requester and handler stay bound together for the presenter's
        // life.
        this.view.accept(this);
        this.requester = new PayRequester(this.view.getContext(), getHandler());
    }

    @Override
    public void requestVerifyCode(Uri uri) {
        //如果无网络,则显示emptyView，提示用户网络不可用
        if (!StringUtils.isNetworkAvailable(view.getContext())) {
            view.showEmptyView();
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_loading_data_not_network));
        } else {
            // Code 3 dismisses this loading either way, through showAccountData or
            // showAccountError.
            view.showLoading();
            requester.queryAccountData(view.getContext());
        }
    }

    @Override
    public void sendSmsCode(AccountData accountData, AmountItem selectAmount, String phone) {
        if (!StringUtils.isNetworkAvailable(view.getContext())) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        // Only the length is checked, so any 11-character string passes.
        if (StringUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_pay_sms_getcode_phone_info));
            return;
        }
        if (selectAmount == null) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_qd_select_count));
            return;
        }
        // channels must hold at least one entry, because get(0) is used.
        if (accountData == null || StringUtils.isEmpty(phone) || accountData.channels == null
                || accountData.channels.isEmpty()) {
            ToastUtil.show(view.getContext(), "no order");
            return;
        }
        // The first kept channel's typeCode is used as the pay type, together with the chosen
        // item's amount and the order number ot.
        requester.submitMobilePay(view.getContext(), selectAmount.amount,
                accountData.channels.get(0).typeCode, accountData.ot, phone);
    }

    @Override
    public void confirmPay(AmountItem selectAmount, String code) {
        // Checks run in the order code, amount, network, so only the first failing one is
        // reported.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_input_msg_code));
            return;
        }
        if (selectAmount == null) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_qd_select_count));
            return;
        }
        if (!StringUtils.isNetworkAvailable(view.getContext())) {
            ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        if (payResult != null) {
            // Loading is shown here and dismissed by code 9, which PayRequester posts on both
            // success and failure.
            view.showLoading();
            requester.submitVerifyCode(payResult.payType, payResult.partnerOrderNo, payResult.mobile, code);
        } else {
            ToastUtil.show(view.getContext(), "request arguments error");
        }
    }

    private ResultHandler getHandler() {
        if (handler == null) {
            handler = new ResultHandler(this);
        }
        return handler;
    }

    private void showAccountData(AccountData accountData) {
        view.dismissLoading();
        view.showPayInfo(accountData);
    }

    private void showAccountError() {
        view.dismissLoading();
        view.showEmptyView();
    }
}
