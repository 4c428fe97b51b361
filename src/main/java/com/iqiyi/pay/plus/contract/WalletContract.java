/*
 * Defines a wallet card-binding screen. The view gets its presenter through Consumer and shows or
 * hides a banner, the bound-card list, checkbox details and card info. The presenter refreshes,
 * submits parameter maps, verifies a password with a phone number and sends contract SMS. It also
 * submits transactions and certification, and getCardInfo exposes the card's auth status as
 * AuthStatusInfo.
 */
package com.iqiyi.pay.plus.contract;

import com.iqiyi.basefinance.base.Consumer;
import com.iqiyi.pay.plus.model.AuthStatusInfo;
import com.iqiyi.pay.plus.model.BannerInfo;
import com.iqiyi.pay.plus.model.CardBindInfo;
import com.iqiyi.pay.plus.model.CheckboxInfo;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;

import java.util.Map;

public interface WalletContract {
    interface View2 extends Consumer<Presenter> {
        void showLoading();

        void showBanner(BannerInfo info);

        void showList(CardBindInfo info);

        void showDetail(CheckboxInfo info);

        void showCardInfo(boolean required, BankCardInfo info, String resubmit);

        void hideBanner(BannerInfo info);
    }

    interface Presenter {
        void onRefresh();

        void onSubmit(Map<String, String> params);

        void onVerify(String password, String phone);

        void sendContractSms(Map<String, String> params);

        void submitTransaction(String password, String authType);

        void submitCertification(String password, String verifyType, String code);

        AuthStatusInfo getCardInfo();
    }
}
