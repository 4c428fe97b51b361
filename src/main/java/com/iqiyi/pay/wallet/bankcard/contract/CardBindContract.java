/*
 * Pairs a view and a presenter for card binding. The view loads bank documents, shows
 * phone-binding and credit-not-supported dialogs, exposes its presenter and queries a card BIN.
 * The presenter supplies the order code, card number and contract flag, handles cancel and
 * close-or-scan, and receives card detail, card type, card-number error and price results.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;

public interface CardBindContract {
    interface View2 extends ClickableItem {
        void loadBankDoc();

        void showBindPhoneDialog();

        void showNotSupportCreditDialog();

        CardBindContract.Presenter getPresenter();

        void queryCardBin(String cardBin);
    }

    interface Presenter extends BalanceContract<View2> {
        String getOrderCode();

        String getCardNum();

        String getContract();

        void cancelBind();

        void onCloseOrScanClick();

        void onCardDetailLoaded(BankCardDetail info);

        void toUserInfoPage(BankCardDetail info);

        void showCardType(BankCardInfo info);

        void showCardNumError(BankCardInfo info);

        void showPageInfo(OffPriceLiteInfo info);
    }
}
