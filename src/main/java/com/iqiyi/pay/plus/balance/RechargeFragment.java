/*
 * Moves money into (type 1, deposit) or out of (type 2, withdraw) the account, using the bank card
 * described by the presenter's recharge info. The fragment asks its PlusContract presenter to load
 * data for its type. Its View2 methods showRechargeInfo, showVerifyDialog, showResultDialog and
 * updateVerifyState then update the screen as the flow advances. Amounts are typed in yuan,
 * converted to cents by getAmountInCents, and clamped to the deposit limit or the balance. A
 * deposit goes through submitOrder and then an SMS or password check. A withdrawal may first show
 * a retain dialog, then needs a payment password or sends the user to set one.
 */
package com.iqiyi.pay.plus.balance;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.base.BaseFragment;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.contract.PlusContract;
import com.iqiyi.pay.plus.navigation.PlusNavigator;
import com.iqiyi.pay.plus.presenter.PayPresenter;
import com.iqiyi.pay.plus.tracking.LqTracker;
import com.iqiyi.pay.plus.view.PwdDialog;
import com.iqiyi.pay.plus.view.SmsDialog;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;

import java.util.HashMap;
import java.util.Map;

public class RechargeFragment extends BaseFragment implements PlusContract.View2 {
    private EditText moneyEdit;
    private SmsDialog smsDialog;
    private PwdDialog pwdDialog;
    /**
     * Order number taken from the arguments. It is sent with recharge requests and attached to
     * most tracking events.
     */
    private String orderNo;
    /**
     * 1 means deposit and 2 means withdraw. Branches throughout key off these two values, so any
     * other value leaves the title, labels and submit action unset.
     */
    private int rechargeType = 1;
    private TextView submitButton;
    /**
     * Source of the recharge info and bank card info. Most methods dereference it without a null
     * check, so accept must have set it before the info callbacks run.
     */
    private PlusContract.Presenter presenter;

    @Override
    public void accept(PlusContract.Presenter presenter) {
        // A null presenter makes the fragment build its own PayPresenter bound to itself.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PayPresenter(getActivity(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, which matches neither mode, whereas a
            // missing bundle keeps the field default of 1.
            rechargeType = bundle.getInt("RechargeType");
            orderNo = bundle.getString("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(ResourceIds.Layouts.p_w_plus_recharge_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle();
        // Views are looked up through the activity rather than the fragment's own view, so they
        // must be in the activity hierarchy once this layout is attached.
        moneyEdit = (EditText) getActivity().findViewById(ResourceIds.Ids.money_edit);
        submitButton = (TextView) getActivity().findViewById(ResourceIds.Ids.recharge_button);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        goBack();
    }

    private void loadData() {
        if (presenter != null) {
            // The loading indicator stays up until showRechargeInfo calls hideLoading.
            showLoading();
            presenter.loadByType(rechargeType);
        }
    }

    @Override
    public void showRechargeInfo() {
        hideLoading();
        // Null info counts as a failed load. An empty view is shown instead, and tapping it
        // retries only when the network is available, so offline taps do nothing.
        if (presenter.getRechargeInfo() != null) {
            hideEmptyView();
            ((RelativeLayout) getActivity().findViewById(ResourceIds.Ids.content_pannel)).setVisibility(View.VISIBLE);
            fillBankInfo();
            setupAmountInput();
            setupButtons();
            if (rechargeType == 1) {
                LqTracker.trackRollinShow(orderNo);
            } else if (rechargeType == 2) {
                LqTracker.trackRolloutShow(orderNo);
            }
        } else {
            showEmptyView(ResourceIds.Ids.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNetworkAvailable(getActivity())) {
                        loadData();
                    }
                }
            });
        }
    }

    private void setTitle() {
        if (rechargeType == 1) {
            setTitle(getString(ResourceIds.Strings.p_deposit));
        } else if (rechargeType == 2) {
            setTitle(getString(ResourceIds.Strings.p_withdraw));
        }
    }

    private void fillBankInfo() {
        TextView title = (TextView)getActivity().findViewById(ResourceIds.Ids.bank_title);
        TextView name = (TextView)getActivity().findViewById(ResourceIds.Ids.bank_name);
        TextView hint = (TextView)getActivity().findViewById(ResourceIds.Ids.bank_hint);
        if (presenter.getRechargeInfo() != null){
            // A deposit shows the daily limit formatted from maxFee, which is in cents. A
            // withdrawal shows the server-provided tip text. Both show the bank name with the card
            // number in parentheses.
            if (rechargeType == 1) {
                title.setText(getString(ResourceIds.Strings.p_deposit_bank_name));
                hint.setText(getString(ResourceIds.Strings.p_oneday_exchange_limit, new Object[]{PayAmountFormat.formatAmount(presenter.getRechargeInfo().maxFee)}));
            } else if (rechargeType == 2) {
                title.setText(getString(ResourceIds.Strings.p_withdraw_bank_name));
                hint.setText(presenter.getRechargeInfo().withdrawTip);
            }
            name.setText(presenter.getRechargeInfo().bankName + "(" + presenter.getRechargeInfo().cardNum + ")");
        }
    }

    private void setupAmountInput() {
        TextView label = (TextView)getActivity().findViewById(ResourceIds.Ids.recharge_title);
        if (rechargeType == 1) {
            label.setText(getString(ResourceIds.Strings.p_deposit_money));
        } else if (rechargeType == 2) {
            label.setText(getString(ResourceIds.Strings.p_withdraw_money));
        }
        if (presenter.getRechargeInfo() != null&& moneyEdit != null) {
            // The hint uses the info's tips text at 12 dip in normal style. Flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            SpannableString spannableString = new SpannableString(presenter.getRechargeInfo().tips);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), 33);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), 33);
            moneyEdit.setHint(new SpannedString(spannableString));
            moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Rejects a leading dot, digits after a lone "0" and more than two decimals
            moneyEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                    // Returning an empty sequence drops the insertion, and returning null keeps
                    // it. Example: a "." typed into the empty field is dropped.
                    if (charSequence.equals(".") && spanned.toString().length() == 0) {
                        return "";
                    }
                    // When the text is exactly "0", any non-dot insertion is dropped. So "0"
                    // followed by "5" stays "0", while "0" followed by "." gives "0.".
                    if (spanned.toString().equals("0") && !charSequence.equals(".") && charSequence.toString().length() > 0) {
                        return "";
                    }
                    // This checks the existing text, not the cursor position. For "12.34" the part
                    // from the dot is ".34", length 3, so every further insertion is refused
                    // wherever the cursor is. Deletions still go through because their replacement
                    // is already empty.
                    if (spanned.toString().contains(".") && spanned.toString().substring(spanned.toString().indexOf(".")).length() == 3) {
                        return "";
                    }
                    return null;
                }
            }});
            moneyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String amount1;
                    // Runs before any clamping, so the button reflects the typed value. If the
                    // value is clamped, setText below fires this listener again with the capped
                    // text.
                    updateSubmitButton();
                    long amount = getAmountInCents();
                    if (rechargeType == 1) {
                        // A deposit caps at maxFee and a withdrawal at balance, both in cents.
                        // With a balance of 8000, typing 100 gives 10000 cents, so the field is
                        // replaced by the balance converted by intToYuan and the cursor moves to
                        // its end.
                        if (amount > presenter.getRechargeInfo().maxFee) {
                            String amount2 = PayAmountFormat.formatAmount(presenter.getRechargeInfo().maxFee);
                            moneyEdit.setText(amount2);
                            moneyEdit.setSelection(amount2.length());
                        }
                    } else {
                        if (amount > presenter.getRechargeInfo().balance) {
                            amount1 = PayAmountFormat.intToYuan((int) presenter.getRechargeInfo().balance);
                            moneyEdit.setText(amount1);
                            moneyEdit.setSelection(amount1.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private long getAmountInCents() {
        long j = 0;
        if (moneyEdit != null) {
            String amount = moneyEdit.getText().toString();
            // Empty text, "0." and "." count as zero. Otherwise the yuan value is multiplied by
            // 100 and rounded, so "12.5" gives 1250. "0.29" gives 29 even though 0.29 * 100 is
            // slightly below 29 in double arithmetic.
            if (!(CommonUtils.isEmpty(amount) || amount.equals("0.") || amount.equals("."))) {
                j = Math.round(Double.parseDouble(amount) * 100.0);
            }
        }
        return j;
    }

    private void setupButtons() {
        TextView subtitle = (TextView)getActivity().findViewById(ResourceIds.Ids.recharge_subtitle);
        TextView all = (TextView)getActivity().findViewById(ResourceIds.Ids.recharge_all_button);
        // A deposit hides the balance line and the all button. A withdrawal shows the balance and
        // lets the all button fill it in.
        if (rechargeType == 1) {
            subtitle.setVisibility(View.GONE);
            all.setVisibility(View.GONE);
            submitButton.setText(getString(ResourceIds.Strings.p_next_step));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.hideKeyboard(getActivity());
                    submitRecharge();
                    LqTracker.trackRollinNext(orderNo);
                    // Disabling for 5000 ms blocks repeat taps while the request runs. The
                    // re-enable is skipped if the view is gone by then.
                    submitButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAlive() && submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                        }
                    }, 5000);
                }
            });
        } else if (rechargeType == 2) {
            subtitle.setVisibility(View.VISIBLE);
            // Formatted once here, so the all button fills in the balance as it was when this info
            // was shown, not any later value.
            final String amount = PayAmountFormat.intToYuan((int) presenter.getRechargeInfo().balance);
            subtitle.setText(getString(ResourceIds.Strings.p_last_money, new Object[]{amount}));
            all.setVisibility(View.VISIBLE);
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText triggers the text watcher, which refreshes the submit button state.
                    moneyEdit.setText(amount);
                    moneyEdit.setSelection(amount.length());
                    LqTracker.trackRolloutMoneyAll();
                }
            });
            submitButton.setText(getString(ResourceIds.Strings.p_next_step));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.hideKeyboard(getActivity());
                    submitWithdraw();
                    LqTracker.trackRolloutNext();
                    submitButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAlive() && submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                        }
                    }, 5000);
                }
            });
        }
        // Sets the initial button look for whatever text the field holds now.
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // An empty or zero amount dims the button and makes it unclickable, and any positive
        // amount switches it to the active background. This uses setClickable, which is separate
        // from the five-second setEnabled lock.
        if (CommonUtils.isEmpty(moneyEdit.getText().toString())
                || getAmountInCents() == 0) {
            submitButton.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ffbd91);
            submitButton.setClickable(false);
            return;
        }
        submitButton.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ff7b23);
        submitButton.setClickable(true);
    }

    private void submitRecharge() {
        long amountInCents = getAmountInCents();
        // Checks the limit again although the text watcher already clamps. If the amount passes,
        // it sends action type 1 with the amount in cents as a decimal string.
        if (amountInCents > presenter.getRechargeInfo().maxFee) {
            ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_over_single_limit));
        } else {
            requestRecharge("1", "", "", String.valueOf(amountInCents));
        }
    }

    private void submitWithdraw() {
        long w = getAmountInCents();
        if (w > presenter.getRechargeInfo().balance) {
            ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_withdraw_amount_tip));
        } else if (presenter.getRechargeInfo().balance >= presenter.getRechargeInfo().activityFee && presenter.getRechargeInfo().balance - w < presenter.getRechargeInfo().activityFee) {
            showRetainDialog(w);
        } else {
            verifyBankCard(w);
        }
    }

    private void verifyBankCard(final long amount) {
        // An isPwdSet of "1" means a payment password exists. Otherwise the bank-card flow opens
        // with action code 1015. When it reports any result, the pending callback is cleared and
        // the info is reloaded, so isPwdSet is read again.
        if (presenter.getRechargeInfo().isPwdSet.equals("1")) {
            showPwdDialog(amount);
        } else {
            BankCardLauncher.openBankCardPayWithAction(getActivity(), 1015, new OperationCallback() {
                @Override
                public void onResult(int i, String s) {
                    BankCardLauncher.clearPendingCallback();
                    loadData();
                }
            });
            LqTracker.trackRolloutSetPaycode();
        }
    }

    private void requestRecharge(String actionType, String ticket, String code, String amountInCents) {
        showLoading();
        if (presenter != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "recharge");
            params.put("action_type", actionType);
            params.put("", orderNo);
            params.put("device_dfp", BaseInfoUtils.getMobile());
            // Action type 2 is the SMS resend path from showSmsDialog and carries the earlier sms
            // key and trade number. Type 1 is the first submission from submitRecharge.
            if ("2".equals(actionType)) {
                params.put("sms_key", ticket);
                params.put("sms_trade_no", code);
            }
            params.put("", amountInCents);
            presenter.submitOrder(params);
        }
    }

    @Override
    public void showVerifyDialog() {
        // signStatus 1 shows the SMS dialog with isDraw true. Status 2 uses the password dialog
        // when a password is set, and otherwise the SMS dialog with isDraw false. Any other
        // status, or missing bank card info, shows nothing.
        if (presenter.getBankCardInfo() != null) {
            long amount = getAmountInCents();
            if (presenter.getBankCardInfo().signStatus == 1) {
                showSmsDialog(amount, true);
                LqTracker.trackRollinValidateBank(orderNo);
            } else if (presenter.getBankCardInfo().signStatus == 2) {
                if (presenter.getRechargeInfo().isPwdSet.equals("1")) {
                    showPwdDialog(amount);
                    LqTracker.trackRollinValidatePaycode(orderNo);
                } else {
                    showSmsDialog(amount, false);
                    LqTracker.trackRollinValidateSms(orderNo);
                }
            }
        }
    }

    public void showRetainDialog(final long amount) {
        String split;
        View retainView = View.inflate(getActivity(), ResourceIds.Layouts.p_w_plus_retain_take_out_dialog, null);
        if (retainView != null) {
            if (presenter.getRechargeInfo().withdrawTimeTip.contains(":")) {
                split = "";
            } else {
                if (presenter.getRechargeInfo().withdrawTimeTip.contains("")) {
                    split = "";
                } else {
                    split = "";
                }
            }
            TextView title = (TextView) retainView.findViewById(ResourceIds.Ids.content_title);
            TextView content = (TextView) retainView.findViewById(ResourceIds.Ids.content);
            if (!CommonUtils.isEmpty(split)) {
                // Splits withdrawTimeTip at the first separator. Text before it becomes the title
                // and text after it the body, and the separator is skipped as a single character.
                int pos = presenter.getRechargeInfo().withdrawTimeTip.indexOf(split);
                String label = presenter.getRechargeInfo().withdrawTimeTip.substring(0, pos);
                String info = presenter.getRechargeInfo().withdrawTimeTip.substring(pos + 1);
                title.setText(label);
                content.setText(info);
            }
            TextView okBtn = (TextView) retainView.findViewById(ResourceIds.Ids.ok_button);
            TextView noBtn = (TextView) retainView.findViewById(ResourceIds.Ids.no_button);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLoading();
                    // Only OK continues the withdrawal, with the same amount the retain check was
                    // made for. Both buttons call hideLoading first.
                    verifyBankCard(amount);
                    LqTracker.trackRolloutReminderYes();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLoading();
                    LqTracker.trackRolloutReminderNo();
                }
            });
            // The dialog is stored in the inherited loadingDialog field, replacing whatever that
            // field held. Being non-cancelable, it closes only through its buttons.
            this.loadingDialog = MessageDialog.createWithView(getActivity(), retainView);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
            LqTracker.trackRolloutReminder();
        }
    }

    private void showSmsDialog(final long amount, boolean isDraw) {
        // The SMS dialog is a view in the activity layout that is looked up and reused on each
        // call rather than created.
        this.smsDialog = (SmsDialog) getActivity().findViewById(ResourceIds.Ids.sms_dialog);
        this.smsDialog.showSms(isDraw, this.presenter.getRechargeInfo().tips, this.presenter.getRechargeInfo().bankName + "(" + this.presenter.getRechargeInfo().cardNum + ")", this.presenter.getBankCardInfo().regMobile);
        this.smsDialog.setOnVerifySmsCallback(new SmsDialog.OnSmsVerifyListener() {
            @Override
            public void onSmsCodeEntered(String smsCode) {
                showLoading();
                if (presenter != null && presenter.getBankCardInfo() != null) {
                    // Submits the recharge with the entered code and the sms key and trade number
                    // held in the bank card info.
                    presenter.submitRecharge(String.valueOf(amount), "", orderNo, presenter.getBankCardInfo().smsKey, presenter.getBankCardInfo().smsTradeNo, smsCode);
                }
            }

            @Override
            public void onResendSms() {
                if (presenter != null && presenter.getBankCardInfo() != null) {
                    // Resending goes back through requestRecharge with action type 2 instead of a
                    // separate presenter call.
                    requestRecharge("2", presenter.getBankCardInfo().smsKey, presenter.getBankCardInfo().smsTradeNo, String.valueOf(amount));
                }
            }
        });
    }

    private void showPwdDialog(final long amount) {
        this.pwdDialog = (PwdDialog) getActivity().findViewById(ResourceIds.Ids.pwd_dialog);
        this.pwdDialog.showPwd();
        this.pwdDialog.setOnVerifyPwdCallback(new PwdDialog.OnPwdVerifyListener() {
            @Override
            public void onPwdEntered(String password) {
                showLoading();
                // A deposit submits straight away with the password. A withdrawal closes the
                // dialog itself and asks the presenter to verify the payment for this order.
                if (rechargeType == 1) {
                    if (presenter != null && presenter.getBankCardInfo() != null) {
                        presenter.submitRecharge(String.valueOf(amount), password, orderNo, presenter.getBankCardInfo().smsKey, presenter.getBankCardInfo().smsTradeNo, "");
                    }
                } else {
                    pwdDialog.dismissPwd();
                    presenter.verifyPayment(String.valueOf(amount), password, orderNo);
                }
            }
        });
    }

    @Override
    public void showResultDialog(String cartoon, String info) {
        View view = View.inflate(getActivity(), ResourceIds.Layouts.p_w_plus_result_dialog, null);
        if (view != null) {
                ImageView image = (ImageView) view.findViewById(ResourceIds.Ids.cartoon_icon);
                // With no image address the icon is hidden. Otherwise the address is passed to
                // ImageLoader.display through the view's tag.
                if (CommonUtils.isEmpty(cartoon)) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setTag(cartoon);
                    ImageLoader.display(image);
                    image.setVisibility(View.VISIBLE);
                }
                TextView content = (TextView)view.findViewById(ResourceIds.Ids.content);
                TextView okBtn = (TextView)view.findViewById(ResourceIds.Ids.ok_button);
                content.setText(info);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoading();
                        // OK closes this activity and opens the plus home screen, but only while
                        // the view is alive. The success event is tracked either way.
                        if (isViewAlive()) {
                            getActivity().finish();
                            PlusNavigator.openPlusHome(getActivity());
                        }
                        if (rechargeType == 1) {
                            LqTracker.trackRollinSuccess();
                        } else if (rechargeType == 2) {
                            LqTracker.trackRolloutSuccess();
                        }
                    }
                });
                this.loadingDialog = MessageDialog.createWithView(getActivity(), view);
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.show();
            }
        }

    @Override
    public void updateVerifyState(String state, String verifyType) {
        // State 1 closes both dialogs. State 2 with verifyType 1 resets their keypads so the user
        // can retry, and state 2 with any other verifyType leaves them untouched. Every other
        // state closes both dialogs.
        if ("1".equals(state)) {
            if (smsDialog != null) {
                smsDialog.dismissSms();
            }
            if (pwdDialog != null) {
                pwdDialog.dismissPwd();
            }
        } else if ("2".equals(state)) {
            if ("1".equals(verifyType)) {
                if (smsDialog != null) {
                    smsDialog.setupKeyboard();
                }
                if (pwdDialog != null) {
                    pwdDialog.setupKeyboard();
                    return;
                }
                return;
            }
        } else {
            if (smsDialog != null) {
                smsDialog.dismissSms();
            }
            if (pwdDialog != null) {
                pwdDialog.dismissPwd();
            }
        }
    }
}
