/*
 * Declares the two interfaces of an MVP split for a deduct-detail screen. The View renders popups,
 * detail, rule items, loading state and messages, and is a Consumer of its Presenter. The
 * Presenter loads detail by VIP type, confirms a cancel for a VIP type and pay type, opens rule,
 * history and link targets, and sends pingbacks by block name.
 */
package com.iqiyi.pay.deduct.contract;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.deduct.model.DeductDetail;
import com.iqiyi.pay.deduct.model.DetailPopup;
import com.iqiyi.pay.deduct.model.RuleDetail;

import java.util.List;

public class DeductRuleContract {
    public interface View extends Consumer<Presenter> {
        void close();

        void showPopup(DetailPopup popup);

        void showDetail(DeductDetail detail);

        void showRuleItems(List<RuleDetail.RuleDetailItem> items);

        void showLoading();

        void dismissLoading();

        void showConfirmPopup(DetailPopup popup);

        void showError(String message);

        void showMessage(String message);
    }

    public interface Presenter {
        void onDetailLoaded(DeductDetail detail);

        void loadDetail(String vipType);

        void confirmCancel(String vipType, String payType);

        void openRule(String vipType);

        void openHistory(String vipType);

        void openLink(String url);

        void sendPingback(String block);
    }
}
