/*
 * Shows a card payment fragment with an SMS presenter in one of two modes, chosen by the
 * "actionId" extra. Code 1015 opens a quick-pay screen with fixed defaults. Any other value builds
 * arguments from the JSON "data" extra, plus an optional "extraData" card. Back presses pop the
 * fragment back stack, and on the last entry the launcher's pending callback gets result 0 and the
 * activity finishes after a delay. Destroy releases the password launcher and clears the pending
 * callback.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.fragment.PayByBankCardFragment;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardSmsPresenter;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBankCardPayActivity extends PayFlowActivity {
    /**
     * Holds the payment fragment most recently created by either builder; each build reassigns it.
     */
    private PayByBankCardFragment cardPayFragment;

    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.p_base_trans_maincontainer);
        actionId = getIntent().getIntExtra("actionId", -1);
        if (actionId == 1015) {
            showQuickPay();
        } else {
            registerFinishReceiver();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the keypad popup is showing, the press is swallowed: nothing is popped and the
            // activity stays open.
            if (!KeypadPopup.isShowing()) {

                // With exactly one entry left, the caller is told result 0 with null data, and the
                // activity finishes 500 ms later instead of showing an empty container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getSupportFragmentManager().popBackStack();
                    // Null when no caller registered a callback; onDestroy also clears it.
                    if (BankCardLauncher.pendingCallback != null) {
                        BankCardLauncher.pendingCallback.onResult(0, null);
                    }
                    ActivityUtils.finishDelayed(this, 500);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            // On any failure the error is logged and the activity finishes at once.
            ErrorLogger.logError(e);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WalletPwdLauncher.release();
        BankCardLauncher.clearPendingCallback();
    }

    private void registerFinishReceiver() {
        try {
            JSONObject obj = new JSONObject(getIntent().getStringExtra("data"));
            String orderCode = JsonUtils.getString(obj, "order_code");
            String isSetPwd = JsonUtils.getString(obj, "is_wallet_pwd_set");
            String partner = JsonUtils.getString(obj, "partner");
            BankCardItem cardItem = new BankCardItem();
            boolean canCardSwitch = false;
            // A card named in "extraData" takes precedence over the card list in "data" and keeps
            // card switching disabled.
            String extraData = getIntent().getStringExtra("extraData");
            if(!TextUtils.isEmpty(extraData)){
                JSONObject objExtra = new JSONObject(extraData);
                // All eight keys must be present, because getString and getBoolean throw on a
                // missing key; the catch then logs it and no fragment is shown.
                cardItem.cardId = objExtra.getString("card_id");
                cardItem.bankName = objExtra.getString("bank_name");
                cardItem.bankCode = objExtra.getString("bank_code");
                cardItem.cardNumLast = objExtra.getString("card_num_last");
                cardItem.cardType = objExtra.getString("card_type");
                cardItem.needSecondCheck = objExtra.getBoolean("secondCheckIdentity");
                cardItem.showValidity = objExtra.getBoolean("cardValidityDisplay");
                cardItem.showCvv2 = objExtra.getBoolean("cardCvv2Display");

            }else {
                // 没有指定卡时使用列表中的第一张卡，并允许切换
                JSONArray cards = JsonUtils.getJsonArray(obj, "cards");
                // An empty "cards" array makes getJSONObject(0) throw, which also ends in the
                // catch with nothing shown.
                JSONObject cardObj = cards.getJSONObject(0);
                cardItem.parseFromJson(cardObj);
                // Switching is allowed only in this branch, where the card defaulted to the first
                // list entry.
                canCardSwitch = true;
            }


            cardPayFragment = new PayByBankCardFragment();
            new BankCardSmsPresenter(this, cardPayFragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", canCardSwitch);
            bundle.putString("order_code", orderCode);
            bundle.putString("isSetPwd", isSetPwd);
            bundle.putString("partner", partner);
            // Card arguments come from cardItem, whichever branch filled it.
            bundle.putString("card_id", cardItem.cardId);
            bundle.putString("bank_name", cardItem.bankName);
            bundle.putString("bank_code", cardItem.bankCode);
            bundle.putString("card_num_last", cardItem.cardNumLast);
            bundle.putString("card_type", cardItem.cardType);
            bundle.putBoolean("secondCheckIdentity", cardItem.needSecondCheck);
            bundle.putBoolean("cardValidityDisplay", cardItem.showValidity);
            bundle.putBoolean("cardCvv2Display", cardItem.showCvv2);
            cardPayFragment.setArguments(bundle);
            showFragment(cardPayFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }
    /**
     * Quick pay reads no JSON, so order and card arguments are absent. The password flag is "0",
     * all card checks are off, and "fromplus" is true.
     */
    private void showQuickPay(){
        try {
            cardPayFragment = new PayByBankCardFragment();
            new BankCardSmsPresenter(this, cardPayFragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", false);
            bundle.putString("isSetPwd", "0");
            bundle.putBoolean("secondCheckIdentity", false);
            bundle.putBoolean("cardValidityDisplay", false);
            bundle.putBoolean("cardCvv2Display", false);
            bundle.putBoolean("fromplus",true);

            cardPayFragment.setArguments(bundle);
            showFragment(cardPayFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
