/*
 * Reads an integer action code from the launching intent and shows one of two fragment screens,
 * each created together with a presenter. Code 1001 parses the JSON "data" extra into arguments
 * for card binding. Code 1002 parses card details into arguments for the unbind screen, and any
 * other code shows a parameter-error toast. The same dispatch runs again in onNewIntent after the
 * intent is replaced, so a reused activity picks up the new action. On destroy it clears the
 * bank-card launcher's pending callback and hides the keypad popup.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.fragment.BindBankCardFragment;
import com.iqiyi.pay.wallet.bankcard.fragment.UnbindBankCardFragment;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.presenter.CardBindPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.CardConfirmPresenter;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

import org.json.JSONObject;

/**
 * 1、绑定银行卡
 * 2、管理银行卡
 */

public class WBankCardControllerActivity extends PayFlowActivity {
    /**
     * Action code taken from the "actionId" extra; -1 when the extra is absent, which leads to the
     * error toast.
     */
    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = getIntent().getIntExtra("actionId", -1);
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        // Routes on actionId to a screen builder; no receiver is registered here.
        switch (actionId) {
            case 1001: // 绑定银行卡
                openCardPay();
                break;
            case 1002: // 管理银行卡
                openCardInfo();
                break;
            default:
                ToastUtils.showToast(this, getString(ResourceIds.Strings.p_w_req_param_error));
                break;
        }

    }

    // 绑卡流程
    private void openCardPay() {
        try {
            // Any exception in this method, including a malformed "data" extra, is logged by the
            // catch and leaves no fragment shown.
            JSONObject obj = new JSONObject(getIntent().getStringExtra("data"));
            String orderCode = JsonUtils.getString(obj, "order_code");
            String fromPage = JsonUtils.getString(obj, "fromPage");

            Bundle bundle = new Bundle();
            bundle.putString("order_code", orderCode);
            bundle.putString("fromPage", fromPage);
            // Contract flag is "1" only when fromPage is non-empty and is not
            // "from_bank_card_pay"; for example "wallet" gives "1", while an empty value or
            // "from_bank_card_pay" gives "0".
            if (!TextUtils.isEmpty(fromPage) && !"from_bank_card_pay".equals(fromPage)) {
                bundle.putString("contract", "1");
            } else {
                bundle.putString("contract", "0");
            }

            BindBankCardFragment cardFragment = new BindBankCardFragment();
            // The presenter is created with the activity and the fragment before the arguments are
            // set, and the activity keeps no reference to it.
            new CardBindPresenter(this, cardFragment);
            cardFragment.setArguments(bundle);
            showFragment(cardFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    // 管理银行卡
    private void openCardInfo() {
        try {
            JSONObject obj = new JSONObject(getIntent().getStringExtra("data"));
            String bankCode = JsonUtils.getString(obj, "bank_code");
            String bankName = JsonUtils.getString(obj, "bank_name");
            String cardId = JsonUtils.getString(obj, "card_id");
            String cardType = JsonUtils.getString(obj, "card_type");
            String bankIcon = JsonUtils.getString(obj, "bank_icon");
            String payType = JsonUtils.getString(obj, "pay_type");
            String cardNumLast = JsonUtils.getString(obj, "card_num_last");
            // Read from JSON key "is_wallet_pwd_set" but passed on under argument key "isSetPwd".
            String isSetPwd = JsonUtils.getString(obj, "is_wallet_pwd_set");

            UnbindBankCardFragment cardFragment = new UnbindBankCardFragment();
            new CardConfirmPresenter(this, cardFragment);
            Bundle bundle = new Bundle();
            bundle.putString("bank_code", bankCode);
            bundle.putString("bank_name", bankName);
            bundle.putString("card_id", cardId);
            bundle.putString("card_type", cardType);
            bundle.putString("bank_icon", bankIcon);
            bundle.putString("pay_type", payType);
            bundle.putString("card_num_last", cardNumLast);
            bundle.putString("isSetPwd", isSetPwd);

            cardFragment.setArguments(bundle);
            showFragment(cardFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before actionId is read; otherwise getIntent would still return the
        // old intent and the previous action would run again.
        setIntent(intent);
        actionId = getIntent().getIntExtra("actionId", -1);
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the launcher's shared pending callback so it does not outlive this screen.
        BankCardLauncher.clearPendingCallback();
        KeypadPopup.hide();
    }
}
