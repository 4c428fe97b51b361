/*
 * Pairs a view and a presenter. The view sets up password input, queries card binding info, sends
 * an SMS code, submits a bind and switches the password flow. The presenter shows price info and
 * exposes the order code, card id, verification and security codes, validity period and page name.
 * It can also move to card selection or reset the input.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceInfo;

public interface CardInputContract {
    interface View2 extends ClickableItem {
        void initPwdInput(LinearLayout pwdLayout, EditText inputView);

        void queryCardBindInfo();

        void sendSmsCode(TextView smsCodeBtn);

        void submitBind();

        void setPwdFlow(boolean flow);
    }

    interface Presenter extends BalanceContract<View2> {

        void showPayInfo(OffPriceInfo priceInfo);

        String getOrderCode();

        String getCardId();

        String getVerifyCode();

        String getSecurityCode();

        String getValidityPeriod();

        void goToSelectCard();

        void resetInput();

        String getPageName();
    }
}
