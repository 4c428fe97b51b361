/*
 * Declares the card and identity form. The view supplies the name, ID number, card number, expiry,
 * security code, phone, SMS code and card id, and takes the parsed PwdCardInfo to display. It
 * moves on with a PwdPhoneTokenInfo to password setup; the listener can reload and decides whether
 * back is allowed.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.pwd.model.PwdCardInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdPhoneTokenInfo;

public interface PwdResultContract {

    interface PwdResultView extends BalanceContract<ResultListener>{
        String getRealName();

        String getIdNumber();

        String getBankCardNumber();

        String getExpiryDate();

        String getSecurityCode();

        String getTelephone();

        String getMsgCode();

        String getCardId();

        void bindCardInfo(PwdCardInfo cardInfo);

        void onMsgCodeSent();

        void selectBankCard();

        /**
         * Exposes the SMS code field itself, not only its text.
         */
        TextView getMsgCodeView();

        void openSetPayPwd(PwdPhoneTokenInfo phoneToken);

        void showCancelDialog();

    }

    interface ResultListener extends ClickableItem {
        void reload();

        boolean isBackAllowed();
    }
}
