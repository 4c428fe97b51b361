/*
 * Drives a three-step account upgrade: identity (name and ID number), then bank card and phone,
 * then an SMS code. stepInfoView shows the active step, and the step field records it for back
 * navigation. onViewCreated asks the presenter to start at step 1 or 2 according to the
 * "jumptocardinfo" argument. The presenter's replies arrive in showBanner, hideBanner,
 * showStepCheck, handleCardInfo, showCardCheckResult and showDetail, which swap panels and open
 * dialogs. Each dialog is stored in the inherited loadingDialog, so hideLoading closes whichever
 * one is open.
 */
package com.iqiyi.pay.plus.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.BaseFragment;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Layouts;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.plus.contract.WalletContract;
import com.iqiyi.pay.plus.model.BankCard;
import com.iqiyi.pay.plus.model.BannerInfo;
import com.iqiyi.pay.plus.model.CardBindInfo;
import com.iqiyi.pay.plus.model.CheckboxInfo;
import com.iqiyi.pay.plus.navigation.PlusNavigator;
import com.iqiyi.pay.plus.presenter.QueryPresenter;
import com.iqiyi.pay.plus.presenter.WalletPayPresenter;
import com.iqiyi.pay.plus.tracking.LqTracker;
import com.iqiyi.pay.plus.view.ChooseBankDialog;
import com.iqiyi.pay.plus.view.StepInfoView;
import com.iqiyi.pay.plus.view.UpgradeBankView;
import com.iqiyi.pay.plus.view.UpgradeNameView;
import com.iqiyi.pay.plus.view.UpgradeSmsView;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeFragment extends BaseFragment implements WalletContract.View2 {
    private StepInfoView stepInfoView;
    private UpgradeNameView nameStepView;
    private UpgradeBankView bankStepView;
    private UpgradeSmsView smsStepView;
    private ChooseBankDialog chooseBankDialog;
    private RelativeLayout securityNoticeLayout;

    /**
     * 1 = name step, 2 = bank step, 3 = SMS step. It stays 0 when neither start value applies.
     */
    private int step;

    /**
     * These fields hold what the user submitted in earlier steps, so the SMS submission can send
     * them all together.
     */
    private String realName;
    private String idNo;
    private String cardId;
    private String cardNum;
    private String regMobile;
    private String bankCode;
    private String bankName;

    /**
     * Read from the "v_fc" argument and attached to every presenter request and tracking call.
     */
    private String vfcToken;
    /**
     * "1" starts at the bank step, and back from that step then leaves the screen. "0" starts at
     * the name step.
     */
    private String jumpToCardInfo;

    private WalletContract.Presenter presenter;

    @Override
    public void setPresenter(WalletContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            new WalletPayPresenter(getHostActivity(), this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are read here so onViewCreated can use them to pick the starting step.
        Bundle args = getArguments();
        if (args != null) {
            vfcToken = args.getString("v_fc");
            jumpToCardInfo = args.getString("jumptocardinfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.p_plus_upgrade_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // Loading is shown before the start value is checked. A missing or unknown value sends no
        // request and leaves step at 0, so neither step is highlighted below.
        if (presenter != null) {
            showLoading();
            if ("1".equals(jumpToCardInfo)) {
                step = 2;
                presenter.submitTransaction(String.valueOf(step), vfcToken);
            } else if ("0".equals(jumpToCardInfo)) {
                step = 1;
                presenter.submitTransaction(String.valueOf(step), vfcToken);
            }
        }

        if (step == 1) {
            stepInfoView.showStepOne();
        } else if (step == 2) {
            stepInfoView.showStepTwo();
        }

        // The callbacks are attached after bindViews because they need the panel references it
        // sets.
        setupBankCallbacks();
        setupSmsCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        // Back moves one step at a time: 3 to 2, and 2 to 1 unless the flow started at the bank
        // step. Anything else leaves via goBack.
        if (step == 3) {
            smsStepView.hide();
            stepInfoView.showStepTwo();
            step = 2;
            bankStepView.show();
        } else if (step == 2) {
            if ("1".equals(jumpToCardInfo)) {
                goBack();
            } else {
                bankStepView.hide();
                stepInfoView.showStepOne();
                step = 1;
                nameStepView.show();
            }
        } else {
            goBack();
        }
    }

    /**
     * Panels are looked up on the host activity. The security notice layout is made visible
     * without a null check, so it must exist in the layout.
     */
    protected void bindViews() {
        setTitle(getString(Strings.p_w_update));
        stepInfoView = (StepInfoView) getHostActivity().findViewById(Ids.stepInfoPannel);
        nameStepView = (UpgradeNameView)getHostActivity().findViewById(Ids.stepOnePannel);
        bankStepView = (UpgradeBankView)getHostActivity().findViewById(Ids.stepTwoPannel);
        smsStepView = (UpgradeSmsView)getHostActivity().findViewById(Ids.stepThreePannel);
        chooseBankDialog = (ChooseBankDialog)getHostActivity().findViewById(Ids.choose_bank_pannel);
        securityNoticeLayout = (RelativeLayout)getHostActivity().findViewById(Ids.p_security_notice_layout);
        securityNoticeLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void showBanner(BannerInfo info) {
        // Binds the name panel and installs its submit callback. Name and ID are saved before
        // submitCertification so that onCodeEntered can resend them later.
        nameStepView.bindInfo(info);
        nameStepView.setOnUpgradeNameCallback(new UpgradeNameView.NameCallback() {
            @Override
            public void onSubmit(boolean hasFocus, String name, String id) {
                showLoading();
                realName = name;
                idNo = id;
                presenter.submitCertification(name, id, vfcToken);
                LqTracker.clickNameNext(vfcToken);
            }

            @Override
            public void onAction(String title, String message) {
                showResultDialog(title, message);
            }
        });

        LqTracker.showNameStep(vfcToken);
        // The tracking tag depends on whether the name panel reported itself prefilled: "ready2"
        // when it did, "ready0" when it did not.
        if (nameStepView.prefilled) {
            LqTracker.showNameStepReady("lq_new_update_1_ready2", vfcToken);
        } else {
            LqTracker.showNameStepReady("lq_new_update_1_ready0", vfcToken);
        }
    }

    /**
     * Moves to the bank step using card data carried by BannerInfo, the same transition
     * showStepCheck makes for a successful certification.
     */
    @Override
    public void hideBanner(BannerInfo info) {
        nameStepView.hide();
        stepInfoView.showStepTwo();
        step = 2;
        bankStepView.bindData(info.title, info.cards, info.supportBankComment, info.regMobile, info.content, info.mobileComment);

        LqTracker.showBankStep(vfcToken);
        // Three of the four flag combinations send a ready event. A locked card with an invalid
        // phone sends none.
        if (bankStepView.cardLocked && bankStepView.phoneValid) {
            LqTracker.showBankStepReady("lq_new_update_2_ready2", vfcToken);
        } else if (!bankStepView.cardLocked && !bankStepView.phoneValid) {
            LqTracker.showBankStepReady("lq_new_update_2_ready0", vfcToken);
        } else if (!bankStepView.cardLocked && bankStepView.phoneValid) {
            LqTracker.showBankStepReady("lq_new_update_2_ready1", vfcToken);
        }
    }

    public void setupBankCallbacks() {
        // The bank panel's callback covers four actions: submit, which requests the contract SMS
        // with action_type "1"; info dialogs; the card chooser; and card-number verification.
        bankStepView.setOnUpgradeNameCallback(new UpgradeBankView.UpgradeCallback() {
            @Override
            public void onSubmit(String cardId, String banCode, String cardNum, String regMobile, String bankName) {
                Map<String,String> params = new HashMap<>();
                params.put("method", "promote");
                params.put("action_type", "1");
                params.put("v_fc", vfcToken);
                params.put("device_dfp", BaseInfoUtils.getMobile());
                params.put("card_id", cardId);
                params.put("bank_code", banCode);
                params.put("card_num", cardNum);
                params.put("reg_mobile", regMobile);

                // Qualified with UpgradeFragment.this because the callback parameters have the
                // same names as the fields. The values are kept for the SMS submission and the
                // resend request.
                UpgradeFragment.this.cardId = cardId;
                UpgradeFragment.this.cardNum = cardNum;
                UpgradeFragment.this.bankCode = banCode;
                UpgradeFragment.this.bankName = bankName;
                UpgradeFragment.this.regMobile = regMobile;
                presenter.sendContractSms(params);
                LqTracker.clickBankNext(vfcToken);
            }

            @Override
            public void onBankSelected(String title, String message) {
                showResultDialog(title, message);
            }

            @Override
            public void onCardItemSelected(List<BankCard> list, int position) {
                // Choosing "add new" clears the bank inputs, and choosing an existing entry copies
                // its code, name and index into the panel.
                chooseBankDialog.showBanks(list, position);
                chooseBankDialog.setOnChooseBankCallback(new ChooseBankDialog.OnBankChosenListener() {
                    @Override
                    public void onBankAddNew() {
                        bankStepView.clearInputs();
                    }

                    @Override
                    public void onBankSelected(String bankCode, String bankName, int index) {
                        bankStepView.fillCardInfo(bankCode, bankName, index);
                    }
                });
            }

            @Override
            public void onCardNumSubmit(String bankCode, String cardNum) {
                // Requests card verification. showCardCheckResult is the handler shown here for
                // card-check outcomes.
                presenter.onVerify(bankCode, cardNum);
            }
        });
    }

    @Override
    public void showCardCheckResult(boolean isSuc, BankCardInfo bankCardInfo, String errorMsg) {
        // Success shows the card type hint. Failure clears the hint and opens a dialog with
        // bankCardInfo.msg, so bankCardInfo is read in both branches.
        if (isSuc) {
            bankStepView.setCardTypeHint(bankCardInfo.bankCode, bankCardInfo.bankName, bankCardInfo.cardType);
        } else {
            bankStepView.setCardTypeHint("", "", "");
            final View view = View.inflate(getContext(), Layouts.p_plus_check_bank_error_dialog, null);
            if (view != null) {
                TextView contentDescView = (TextView) view.findViewById(Ids.content_description);
                contentDescView.setText(bankCardInfo.msg);
                contentDescView.setVisibility(View.VISIBLE);

                TextView okBt = (TextView) view.findViewById(Ids.ok_button);
                okBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoading();
                        bankStepView.focusCardNum();
                    }
                });

                TextView noBt = (TextView) view.findViewById(Ids.no_button);
                noBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoading();
                        // errorMsg is split at its first colon into title and body. For example,
                        // "Not supported:Try another card" shows title "Not supported" and body
                        // "Try another card". Without a colon no second dialog appears.
                        if (!CommonUtils.isEmpty(errorMsg) && errorMsg.contains(":")) {
                            int index = errorMsg.indexOf(":");
                            String title = errorMsg.substring(0, index);
                            String msg = errorMsg.substring(index + 1);
                            showResultDialog(title, msg);
                        }

                        bankStepView.focusCardNum();
                    }
                });

                loadingDialog = MessageDialog.createWithView(getHostActivity(), view);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }
    }

    @Override
    public void handleCardInfo() {
        // Status 1 advances to the SMS step. Status 2 focuses the faulty field: errorItem "1" is
        // the card number, "2" is the phone, and anything else gets a toast. Other statuses do
        // nothing.
        if (presenter != null && presenter.getCardInfo() != null) {
            if (presenter.getCardInfo().status == 1) {
                bankStepView.hide();
                stepInfoView.showStepThree();
                step = 3;
                // supportBankComment is shown on the SMS panel and is also the fallback reg_mobile
                // in both SMS requests.
                smsStepView.show(presenter.getCardInfo().supportBankComment);
                LqTracker.showSmsStep(vfcToken);
            } else if (presenter.getCardInfo().status == 2) {
                if ("1".equals(presenter.getCardInfo().errorItem)) {
                    bankStepView.focusCardNum();
                    showResultDialog("", presenter.getCardInfo().description);
                } else if ("2".equals(presenter.getCardInfo().errorItem)) {
                    bankStepView.focusPhone();
                    showResultDialog("", presenter.getCardInfo().description);
                } else {
                    ToastUtils.showToast(getContext(), presenter.getCardInfo().msg);
                }
            }
        }
    }

    @Override
    public void showStepCheck(CardBindInfo cardBindInfo) {
        if (cardBindInfo != null) {
            // Status 1 repeats the move to the bank step made by hideBanner, including its
            // tracking. Status 2 focuses the name field for errorItem "1" and the ID field for
            // "2", and shows a toast for anything else.
            if (cardBindInfo.status == 1) {
                nameStepView.hide();
                stepInfoView.showStepTwo();
                step = 2;
                bankStepView.bindData(cardBindInfo.title, cardBindInfo.cards, cardBindInfo.supportBankComment,
                        cardBindInfo.regMobile, cardBindInfo.content, cardBindInfo.mobileComment);

                LqTracker.showBankStep(vfcToken);
                if (bankStepView.cardLocked && bankStepView.phoneValid) {
                    LqTracker.showBankStepReady("lq_new_update_2_ready2", vfcToken);
                } else if (!bankStepView.cardLocked && !bankStepView.phoneValid) {
                    LqTracker.showBankStepReady("lq_new_update_2_ready0", vfcToken);
                } else if (!bankStepView.cardLocked && bankStepView.phoneValid) {
                    LqTracker.showBankStepReady("lq_new_update_2_ready1", vfcToken);
                }

            } else if (cardBindInfo.status == 2) {
                if ("1".equals(cardBindInfo.errorItem)) {
                    nameStepView.requestNameFocus();
                    showResultDialog("", cardBindInfo.description);
                } else if ("2".equals(cardBindInfo.errorItem)) {
                    nameStepView.requestIdFocus();
                    showResultDialog("", cardBindInfo.description);
                } else {
                    ToastUtils.showToast(getContext(), cardBindInfo.msg);
                }
            }
        }
    }

    public void setupSmsCallbacks() {
        // Code entry submits everything gathered so far. Resend asks again for the contract SMS
        // with action_type "2", against "1" for the first request.
        smsStepView.setOnUpgradeSmsCallback(new UpgradeSmsView.SmsCallback() {
            @Override
            public void onCodeEntered(String code) {
                showLoading();
                Map<String,String> params = new HashMap<>();
                // sms_key and sms_trade_no come from the card info returned at the bank step. This
                // handler expects getCardInfo() to be non-null.
                params.put("sms_key", presenter.getCardInfo().content);
                params.put("sms_trade_no", presenter.getCardInfo().mobileComment);
                params.put("sms_code", code);
                params.put("card_id", cardId);
                params.put("card_num", cardNum);
                params.put("id_no", idNo);
                params.put("real_name", realName);
                // reg_mobile prefers the number typed at the bank step and falls back to
                // supportBankComment. If both are empty, the key is left out.
                if (!CommonUtils.isEmpty(regMobile)) {
                    params.put("reg_mobile", regMobile);
                } else if (!CommonUtils.isEmpty(presenter.getCardInfo().supportBankComment)) {
                    params.put("reg_mobile", presenter.getCardInfo().supportBankComment);
                }
                params.put("bank_code", bankCode);
                params.put("bank_name", bankName);
                params.put("v_fc", vfcToken);
                params.put("device_dfp", BaseInfoUtils.getMobile());
                presenter.onSubmit(params);
            }

            @Override
            public void onResendClick() {
                // Nothing is sent unless both the presenter and its card info are present.
                if (presenter != null && presenter.getCardInfo() != null) {
                    Map<String,String> params = new HashMap<>();
                    params.put("method", "promote");
                    params.put("action_type", "2");
                    params.put("v_fc", vfcToken);
                    params.put("device_dfp", BaseInfoUtils.getMobile());
                    params.put("card_id", cardId);
                    params.put("sms_key", presenter.getCardInfo().content);
                    params.put("sms_trade_no", presenter.getCardInfo().mobileComment);
                    if (!CommonUtils.isEmpty(regMobile)) {
                        params.put("reg_mobile", regMobile);
                    } else if (!CommonUtils.isEmpty(presenter.getCardInfo().supportBankComment)) {
                        params.put("reg_mobile", presenter.getCardInfo().supportBankComment);
                    }
                    presenter.sendContractSms(params);
                    LqTracker.clickResendSms(vfcToken);
                }
            }
        });
    }

    @Override
    public void showDetail(CheckboxInfo info) {
        if (info != null) {
            // Dispatches on info.code, which must be non-null. "ERR00005" shows a toast and resets
            // the code input. "SUC00000" opens the full success dialog. "SUC10000" opens a success
            // dialog titled with msg and no checkbox. Any other code opens a failure dialog when
            // content is present, otherwise a toast.
            if (info.code.equals("ERR00005")) {
                ToastUtils.showToast(getContext(), info.msg);
                if (smsStepView != null) {
                    smsStepView.setupCodeInput();
                }
            } else if (info.code.equals("SUC00000")) {
                showUpgradeResult(true, info.title, info.content, info.checkboxText, info.checkState, info.code, info.iconUrl, info.jumpToWallet);
            } else if (info.code.equals("SUC10000")) {
                showUpgradeResult(true, info.msg, "", "", 0, info.code, info.iconUrl, info.jumpToWallet);
            } else {
                String msg = info.content;
                if (CommonUtils.isEmpty(msg)) {
                    ToastUtils.showToast(getContext(), info.msg);
                } else {
                    showUpgradeResult(false, "", msg, "", 0, info.code, "", "0");
                }
            }
        }
    }

    /**
     * Any open dialog is dismissed first, because loadingDialog holds only one reference.
     * Semicolons in msg become line breaks, so "a;b" is shown as two lines. An empty msg is not
     * made visible.
     */
    private void showResultDialog(String title, String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        final View view = View.inflate(getHostActivity(), Layouts.p_w_plus_upgrade_result_dialog,
                null);
        if (view != null) {
            TextView titleView = (TextView) view.findViewById(Ids.content_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

            TextView contentDescView = (TextView) view.findViewById(Ids.content_description);
            if (!CommonUtils.isEmpty(msg)) {
                if (msg.contains(";")) {
                    contentDescView.setText(msg.replaceAll(";", "\n"));
                } else {
                    contentDescView.setText(msg);
                }
                contentDescView.setVisibility(View.VISIBLE);
            }

            TextView okBt = (TextView) view.findViewById(Ids.ok_button);
            okBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLoading();
                }
            });

            loadingDialog = MessageDialog.createWithView(getHostActivity(), view);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * showSetPtd equal to 1 pre-checks the checkbox. The checkbox row appears only when desc is
     * non-empty on success. A failure hides the icon, title and checkbox row, leaving only
     * content.
     */
    private void showUpgradeResult(final boolean isSuc, String title, String content, String desc,
                                   int showSetPtd, final String code, String imageUrl, final String jumpToWallet) {
        // dialog
        final View view = View.inflate(getHostActivity(), Layouts.p_w_plus_upgrade_result_dialog, null);
        if (view != null) {
            ImageView sucIconView = (ImageView) view.findViewById(Ids.suc_icon);
            TextView titleView = (TextView) view.findViewById(Ids.content_title);
            TextView contentDescView = (TextView) view.findViewById(Ids.content_description);
            RelativeLayout checkPannel = (RelativeLayout) view.findViewById(Ids.content_check_pannel);
            final CheckBox checkbox = (CheckBox) view.findViewById(Ids.content_checkbox);
            TextView checkBoxTitle = (TextView) view.findViewById(Ids.content_checkbox_title);

            if (isSuc) {
                sucIconView.setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmpty(imageUrl)) {
                    // The URL is stored as the view's tag before ImageLoader.display is called on
                    // that view.
                    sucIconView.setTag(imageUrl);
                    ImageLoader.display(sucIconView);
                }

                if (!CommonUtils.isEmpty(title)) {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if (!CommonUtils.isEmpty(content)) {
                    contentDescView.setText(content);
                    contentDescView.setVisibility(View.VISIBLE);
                } else {
                    contentDescView.setVisibility(View.GONE);
                }

                if (!CommonUtils.isEmpty(desc)) {
                    checkBoxTitle.setText(desc);
                    checkPannel.setVisibility(View.VISIBLE);
                    if (showSetPtd == 1) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                } else {
                    checkPannel.setVisibility(View.GONE);
                }
            } else {
                sucIconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                checkPannel.setVisibility(View.GONE);
                if (!CommonUtils.isEmpty(content)) {
                    contentDescView.setText(content);
                    contentDescView.setVisibility(View.VISIBLE);
                } else {
                    contentDescView.setVisibility(View.GONE);
                }
            }

            TextView okBt = (TextView) view.findViewById(Ids.ok_button);
            okBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Failure code "OP500020" sends the user back to the bank step to change card
                    // or phone. Other failures leave for Plus home if the view is still alive.
                    if (!isSuc) {
                        if (code.equals("OP500020")) {
                            smsStepView.hide();
                            step = 2;
                            stepInfoView.showStepTwo();
                            bankStepView.show();
                        } else {
                            if (isViewAlive()) {
                                getHostActivity().finish();
                                PlusNavigator.openPlusHome(getHostActivity());
                            }
                        }
                        LqTracker.clickUpgradeFailure(vfcToken);
                    } else {
                        // jumpToWallet "1" goes to Plus home, and any other value continues to
                        // password setup. A checked box also triggers presenter.onRefresh, and the
                        // tracked value records the choice as "1" or "0".
                        if ("1".equals(jumpToWallet)) {
                            if (isViewAlive()) {
                                getHostActivity().finish();
                                PlusNavigator.openPlusHome(getHostActivity());
                            }
                        } else {
                            openSetPwd();
                        }

                        if (isSuc) {
                            if (checkbox.isChecked()) {
                                presenter.onRefresh();
                                LqTracker.clickUpgradeSuccess("1", vfcToken);
                            } else {
                                LqTracker.clickUpgradeSuccess("0", vfcToken);
                            }
                        }
                    }
                    // Runs after every branch, closing this result dialog through loadingDialog.
                    hideLoading();
                }
            });

            loadingDialog = MessageDialog.createWithView(getHostActivity(), view);

            loadingDialog.setCancelable(false);
            loadingDialog.show();
            LqTracker.showUpgradeResult(vfcToken);
        }
    }

    /**
     * A QueryPresenter is built with the new SetPwdFragment as its view before that fragment is
     * shown.
     */
    private void openSetPwd() {
        SetPwdFragment setPwdFragment = new SetPwdFragment();
        new QueryPresenter(getHostActivity(), setPwdFragment);
        showFragment(setPwdFragment, true, false);
    }
}
