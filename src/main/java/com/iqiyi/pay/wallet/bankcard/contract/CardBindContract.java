package com.iqiyi.pay.wallet.bankcard.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;

/**
 * Links the card binding view and presenter; the view exposes its presenter back through
 * getPresenter.
 */
public interface CardBindContract {
    interface View2 extends ClickableItem {
        void showLoading();

        void showError(String msg);

        CardBindContract.Presenter getPresenter();

        void close();

        void goBack();
    }

    interface Presenter extends BalanceContract<View2> {
        String getCardNumber();

        String getUserName();

        String getOrderCode();

        /**
         * Despite the "get" prefix, this returns nothing; it triggers the request for the code.
         */
        void getSecurityCode();

        void setBankCardInfo(BankCardInfo info);

        void submitBind();

        void showCardInfo(BankCardInfo info);

        /**
         * showOffPrice and updateOffPrice take the same discount type, one to show it and one to
         * update it.
         */
        void showOffPrice(OffPriceLiteInfo priceInfo);

        void updateOffPrice(OffPriceLiteInfo priceInfo);

        void showCardDetail(BankCardDetail cardDetail);
    }
}
