/*
 * Declares the SMS verification page. The view runs and resets a countdown; the listener requests
 * an SMS and reports the phone, card number and whether a card is bound or a password set.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface PwdVerifyContract {

    interface PwdVerifyView extends BalanceContract<VerifyListener>{

        void showCountdown();

        void resetTimer();

        @Override
        void reportRetain(String key);

    }

    interface VerifyListener extends ClickableItem {
        void requestSms();

        String getPhone();

        boolean isCardBound();

        String getCardNum();
        
        boolean hasPassword();
    }


}
