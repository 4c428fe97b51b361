/*
 * A bank-card payment screen that shows the chosen card and one of three bodies: a password pad, a
 * set-password tip, or, when secondCheck is on, a form with an SMS code and optional CVV2 and
 * validity fields. The presenter reads those fields back through the getters. onViewCreated reads
 * the arguments, and refreshView sets the title. refreshView then schedules, 500 ms later,
 * buildSavedState, which picks the body and calls bindCardInfo, which wires the form through
 * restoreSavedState. Choosing another card goes through goToSelectCard and returns in
 * onActivityResult, where setupCancelButton copies the matching card's fields and rebuilds. The
 * shared flags securityCodeEmpty, validityEmpty and verifyCodeEmpty decide whether the SMS and pay
 * buttons are enabled, and onStop resets them.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.cache.PingbackCache;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.pay.dialog.DialogHelper;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.CardInputContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardSmsPresenter;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;

public class PayByBankCardFragment extends BasePwdFragment implements CardInputContract.Presenter {

    private LinearLayout topTransparentLayout;
    /**
     * In buildSavedState, "0" shows the set-password tip; any other value, including null or
     * empty, shows the password pad.
     */
    private String isSetPwd = "0";
    private String partner = "";
    private String orderCode = "";
    private String cardId = "";

    /**
     * Switches the body to the verification form, the title to the card-verification string and
     * the page name used in pingbacks.
     */
    private boolean secondCheck;
    private boolean validityShown;
    private boolean cvv2Shown;
    private String bankCode = "";
    private String bankName = "";
    private String cardType = "";

    private String cardNumLast = "";
    /**
     * When set, the tip and button texts change and the flag is passed to presenter.setPwdFlow.
     */
    private boolean fromPlus = false;

    /**
     * Defaults to true when the argument is missing; when false, the card row gets no click
     * listener and its arrow is hidden.
     */
    private boolean canCardSwitch;
    /**
     * These three start true, are updated by the input listeners and are reset to true in onStop.
     */
    private boolean securityCodeEmpty = true;
    private boolean validityEmpty = true;
    private boolean verifyCodeEmpty = true;
    /**
     * Recorded before every edit of the validity field so that the "/" is appended only when the
     * previous text had none.
     */
    private boolean slashAllowed = true;

    //=======UI_p2================
    private ImageView bankIcon;
    private TextView bankNameView;

    //=======UI_p3================
    private RelativeLayout setPwdTipLayout;
    private RelativeLayout inputPwdLayout;
    private TextView setPwdButton;
    private ScrollView scrollView;
    private EditText validityEdit;
    private EditText verifyCodeEdit;
    private EditText securityCodeEdit;

    //=======Presenter===============
    private CardInputContract.View2 presenter;

    @Override
    public void reportRetain(String msg){
        resetInput();
        DialogHelper.showDialog(getActivity(), msg, "");
        reportPayFailed();
    }

    private void reportPayFailed() {
        PingbackBuilder.addParam("t", "20").addParam("rpage", "input_paycode_card2nd")
                .addParam("rseat", "error_msg").addParam("block", "input_code").addParam("mcnt", "to pay failed").send();
    }

    @Override
    public void setPresenter(CardInputContract.View2 presenter) {
        // A null argument makes this fragment build its own BankCardSmsPresenter bound to itself.
        if(presenter != null){
            this.presenter = presenter;
        } else {
            this.presenter = new BankCardSmsPresenter(getActivity(), this);
        }
    }

    @Override
    public void saveState(){
        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-list result started by goToSelectCard (request 1008) with result code 1009
        // is handled; the "cards" extra holds CardListInfo as JSON.
        if(requestCode == 1008 && resultCode == 1009){
           CardListInfo cardInfo = new Gson().fromJson(data.getStringExtra("cards"),CardListInfo.class);
           setupCancelButton(cardInfo);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if(enter){
            // Enter slides up from the bottom; the exit branch clears the backdrop and slides
            // down, each over 500 ms.
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        }else {
            if(topTransparentLayout == null){
                topTransparentLayout = (LinearLayout)findView(R.id.p_top_transparent_layout);
            }

            topTransparentLayout.setBackgroundColor(0);
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f);
        }
        anim.setDuration(500);
        return anim;
    }


    @Override
    public void showPayInfo(OffPriceInfo offPriceInfo) {
        // Each section is only made visible here and never hidden, and the discount is formatted
        // by PayAmountFormat.formatRatio(offPrice, 1) into an HTML string.
        if (offPriceInfo.hasOff) {
            TextView proInfo = (TextView) findView(R.id.p_w_pay_by_bank_card_pro_info);
            proInfo.setText(Html.fromHtml(getString(R.string.p_w_pay_off_price,
                    PayAmountFormat.formatRatio(offPriceInfo.offPrice,1))));
            proInfo.setVisibility(View.VISIBLE);
        }

        if (offPriceInfo.hasGift) {
            LinearLayout giftLayout = (LinearLayout) findView(R.id.p_w_gifts_layout);
            giftLayout.setVisibility(View.VISIBLE);
            TextView giftTextView = (TextView) findView(R.id.p_w_gifts_tv);
            giftTextView.setText(offPriceInfo.giftMsg);
        }
    }

    @Override
    public String getOrderCode() {
        return this.orderCode;
    }

    @Override
    public String getCardId() {
        return this.cardId;
    }

    @Override
    public void goToSelectCard() {
        // Passes the current card id, the set-password flag, the order code and the partner, with
        // 1008 as the request code that onActivityResult checks.
        BankCardLauncher.startPopBankCardList(this,getActivity().getPackageName(),"from_bank_card_pay",cardId,isSetPwd,orderCode,partner,1008);
    }

    @Override
    public void resetInput(){
        hideLoading();
    }

    @Override
    public String getSecurityCode() {
        // Returns an empty string when the CVV2 field was never created because it is not shown.
        return securityCodeEdit != null ? securityCodeEdit.getText().toString().trim() : "";
    }

    @Override
    public String getValidityPeriod() {
        // When the validity field is hidden, the empty string passes through formatValidity
        // unchanged.
        return formatValidity(validityEdit != null ? validityEdit.getText().toString() : "");
    }

    @Override
    public String getVerifyCode() {
        return verifyCodeEdit != null ? verifyCodeEdit.getText().toString().trim() : "";
    }

    @Override
    public String getPageName() {
        return secondCheck ? "highly_verify_card2nd" : "input_paycode_card2nd";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_pay_by_bank_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackBuilder.addParam("t", "22").addParam("rpage", getPageName())
                .addParam("mcnt", buildPageTag()).send();
        // Card bind info is queried again on every resume.
        presenter.queryCardBindInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        PingbackBuilder.addParam("t", "22").addParam("rpage", getPageName())
                .addParam("rtime", String.valueOf(visibleDuration)).send();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
        PingbackCache.clear();
        // Only the flags are reset; the input fields keep their text.
        verifyCodeEmpty = securityCodeEmpty = validityEmpty = true;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // The verification form gets a plain title, while the password modes get an action button
        // bound to the presenter.
        if (secondCheck) {
            setTitle(getString(R.string.p_w_verify_card_info));
        } else {
            setupActionButton(presenter, getString(R.string.p_w_input_pwd));
        }

        setPwdTipLayout = (RelativeLayout) findView(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findView(R.id.input_pwd_layout);
        scrollView = (ScrollView) findView(R.id.p_w_verify_card_info);
        scrollView.setVerticalScrollBarEnabled(false);

        // buildSavedState, run later by applySavedState, uses scrollView and the two layouts
        // looked up above.
        applySavedState();

        setPwdButton = (TextView) findView(R.id.set_pwd_btn);
        TextView tip = (TextView) findView(R.id.tip_text);
        if(fromPlus == true){
            tip.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdButton.setText(getString(R.string.p_w_set_pwd));
            if(presenter != null){
                presenter.setPwdFlow(fromPlus);
            }
        }
        TextView forget = (TextView) findView(R.id.p_w_pay_by_bank_card_forget);
        if(presenter != null){
            if(forget != null){
                // The forgot-password and set-password buttons share the presenter's click
                // listener.
                forget.setOnClickListener(presenter.getClickListener());
            }
            if(setPwdButton != null){
                setPwdButton.setOnClickListener(presenter.getClickListener());
            }
        }
    }

    private void buildSavedState(){
        // Trace: secondCheck false with isSetPwd "1" or null shows the password pad and hands its
        // keyboard and input to presenter.initPwdInput, while "0" shows only the set-password tip;
        // secondCheck true shows only the form.
        if (secondCheck) {
            scrollView.setVisibility(View.VISIBLE);
            inputPwdLayout.setVisibility(View.GONE);
            setPwdTipLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(isSetPwd) && "0".equals(isSetPwd)) {
                inputPwdLayout.setVisibility(View.GONE);
                setPwdTipLayout.setVisibility(View.VISIBLE);
            } else {
                inputPwdLayout.setVisibility(View.VISIBLE);
                setPwdTipLayout.setVisibility(View.GONE);
                LinearLayout padLayout = (LinearLayout)findView(R.id.w_keyb_layout);
                EditText pwdInputEditText = (EditText) findView(R.id.edt_pwdinput);
                presenter.initPwdInput(padLayout, pwdInputEditText);
            }
            scrollView.setVisibility(View.GONE);
        }

        // The card row and the form wiring are redone on every build, including after a new card
        // is chosen.
        bindCardInfo();
    }

    private void restoreSavedState(){

        // The pay button sends a pingback and then asks the presenter to submit.
        final TextView payBtn = (TextView) scrollView.findViewById(R.id.p_w_pay_tv);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGoPay();
                presenter.submitBind();
            }
        });

        RelativeLayout vcodeRl = (RelativeLayout) scrollView.findViewById(R.id.p_w_verification_code_rl);
        verifyCodeEdit = (EditText) vcodeRl.findViewById(R.id.p_w_verification_code_et);
        // The SMS code is limited to 10 characters.
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        CardNumberFormatter.addInputLengthListener(verifyCodeEdit, new InputLengthListener() {
            @Override
            public void onInputLengthChanged(int length) {
                // The pay button is enabled only while the SMS code is non-empty.
                verifyCodeEmpty = length <= 0;
                updateVerifyButton(payBtn);
            }
        });

        final TextView vcodeTV = (TextView) vcodeRl.findViewById(R.id.p_w_verification_code_tv);
        vcodeTV.setText(R.string.p_w_get_msg_code);
        vcodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendSmsCode(vcodeTV);
            }
        });

        // The SMS code is sent automatically only when verification is needed and no CVV2 or
        // validity field must be filled first; otherwise the send button waits for those fields.
        if(secondCheck && !validityShown && !cvv2Shown  ){
            presenter.sendSmsCode(vcodeTV);
        }

        // Initial states are set before any typing, so both buttons start disabled when their
        // inputs are empty.
        updateVerifyButton(payBtn);
        updateButtonState(vcodeTV);
        setupSecurityCode(vcodeTV);
        // Both fields must be created before requestInitialFocus uses them.
        setupValidityPeriod(vcodeTV);
        requestInitialFocus();
    }

    private void setupValidityPeriod(final TextView vcodeTV) {
        LinearLayout validityLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_validity_period_layout);

        if (validityShown) {
            validityLayout.setVisibility(View.VISIBLE);
            TextView validityLeftP = (TextView) validityLayout.findViewById(R.id.p_w_left_p);
            validityLeftP.setText(getString(R.string.p_w_validity));

            validityEdit = (EditText) validityLayout.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            validityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Five characters fit "MM/YY".
            validityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Trace: typing "1" then "2" finds no slash, so "12" becomes "12/", and the
                    // nested change at length 3 adds nothing; backspace from "12/" sees the slash,
                    // so the resulting "12" is left alone.
                    slashAllowed = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Append the month/year separator once two digits have been typed
                    if (s.length() == 2 && slashAllowed) {
                        String validity = s.toString() + "/";
                        validityEdit.setText(validity);
                        validityEdit.setSelection(validity.length());
                    }
                    // Any text counts as filled; completeness of the date is checked only in
                    // formatValidity.
                    validityEmpty = s.length() <= 0;
                    updateButtonState(vcodeTV);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    private void setupSecurityCode(final TextView vcodeTV) {
        LinearLayout securityCodeLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_security_code_layout);

        if (cvv2Shown) {
            securityCodeLayout.setVisibility(View.VISIBLE);
            TextView securityCodeLeftP = (TextView) securityCodeLayout.findViewById(R.id.p_w_left_p);
            securityCodeLeftP.setText(getString(R.string.p_w_security_code));

            securityCodeEdit = (EditText) securityCodeLayout.findViewById(R.id.p_w_right_p);
            securityCodeEdit.setHint(getString(R.string.p_w_security_code_hint));
            securityCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // CVV2 is limited to 3 digits.
            securityCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            CardNumberFormatter.addInputLengthListener(securityCodeEdit, new InputLengthListener() {
                @Override
                public void onInputLengthChanged(int length) {
                    securityCodeEmpty = length <= 0;
                    updateButtonState(vcodeTV);
                }
            });
        } else {
            securityCodeLayout.setVisibility(View.GONE);
        }
    }

    private void updateButtonState(TextView vcodeTV) {
        // The SMS button is enabled only when every shown field is non-empty, and always when
        // neither is shown; with both shown, a typed CVV2 and an empty validity keep it disabled.
        if (cvv2Shown && !validityShown) {
            if (securityCodeEmpty) {
                vcodeTV.setEnabled(false);
            } else {
                vcodeTV.setEnabled(true);
            }
        } else if (!cvv2Shown && validityShown) {
            if (validityEmpty) {
                vcodeTV.setEnabled(false);
            } else {
                vcodeTV.setEnabled(true);
            }
        } else if (cvv2Shown && validityShown) {
            if (securityCodeEmpty || validityEmpty) {
                vcodeTV.setEnabled(false);
            } else {
                vcodeTV.setEnabled(true);
            }
        } else {
            vcodeTV.setEnabled(true);
        }
    }

    private void updateVerifyButton(TextView payBtn) {
        if (verifyCodeEmpty) {
            payBtn.setEnabled(false);
        } else {
            payBtn.setEnabled(true);
        }
    }

    /**
     * Runs only once per view: the looked-up layout differs from topTransparentLayout only for a
     * new view. After 500 ms, as the enter slide nears its end, the form is built and the backdrop
     * fades to translucent black.
     */
    private void applySavedState(){
        LinearLayout currentLayout = (LinearLayout)findView(R.id.p_top_transparent_layout);
        if(topTransparentLayout != currentLayout){
            topTransparentLayout = currentLayout;
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may fire after the view is gone, so the form build and the
                    // animation are guarded.
                    if(isViewAlive()){
                        buildSavedState();
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLayout.startAnimation(alphaAnimation);
                    }
                }
            },500);
        }
    }

    private void bindCardInfo() {
        if(getActivity() != null){
           // Skipped when detached, because findView and getString need the activity.
           final RelativeLayout layout = (RelativeLayout) findView(R.id.p_w_pay_by_bank_card_p2);
            if (layout != null) {
                ImageView arrowIcon = (ImageView) layout.findViewById(R.id.p_w_pay_by_bank_card_arrow);
                // Only a switchable card row becomes clickable and keeps its arrow visible.
                if (canCardSwitch) {
                    if(presenter != null) {
                        layout.setOnClickListener(presenter.getClickListener());
                    }
                } else {
                    arrowIcon.setVisibility(View.INVISIBLE);
                }

                bankIcon = (ImageView) findView(R.id.p_w_pay_by_bank_card_icon);
                // The icon address is built from bankCode and set as the view's tag before
                // ImageLoader.display is called.
                String url = "https://pay.example/image/bank_icon/" + bankCode;
                bankIcon.setTag(url);
                ImageLoader.display(bankIcon);

                bankNameView = (TextView) findView(R.id.p_w_pay_by_bank_card_name);
                // For bankName "B", cardType "T" and cardNumLast "1234" this shows "BT(1234)".
                String bankInfo = bankName + cardType + "(" + cardNumLast + ")";
                bankNameView.setText(bankInfo);

                // The form is wired even when the card row is hidden below.
                restoreSavedState();
                // The row is hidden when name, type and last digits are all empty.
                if (CommonUtils.isEmpty(bankName) && CommonUtils.isEmpty(cardType)
                        && CommonUtils.isEmpty(cardNumLast)) {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Each string field takes the bundle value, which is null for a missing key. Missing
        // booleans are false, except canCardSwitch.
        if (bundle != null) {
            isSetPwd = bundle.getString("isSetPwd");
            orderCode = bundle.getString("order_code");
            partner = bundle.getString("partner");
            bankCode = bundle.getString("bank_code");
            bankName = bundle.getString("bank_name");
            cardType = bundle.getString("card_type");
            cardId = bundle.getString("card_id");
            cardNumLast = bundle.getString("card_num_last");
            canCardSwitch = bundle.getBoolean("canCardSwitch", true);
            secondCheck = bundle.getBoolean("secondCheckIdentity");
            validityShown = bundle.getBoolean("cardValidityDisplay");
            cvv2Shown = bundle.getBoolean("cardCvv2Display");
            fromPlus = bundle.getBoolean("fromplus");
        }
    }

    public void setupCancelButton(CardListInfo cardInfo) {
        // cardId follows the selection even when no card matches, in which case the other fields
        // keep their old values and nothing is rebuilt.
        cardId = cardInfo.extraInfo;
        for (BankCardItem item : cardInfo.cards) {
            // The first card with the matching id supplies all displayed fields and flags, and the
            // page is rebuilt from them.
            if (item.cardId.equals(cardInfo.extraInfo)) {
                bankCode = item.bankCode;
                bankName = item.bankName;
                cardType = item.cardType;
                cardNumLast = item.cardNumLast;
                secondCheck = item.needSecondCheck;
                validityShown = item.showValidity;
                cvv2Shown = item.showCvv2;
                buildSavedState();
                break;
            }
        }
    }

    private void reportGoPay(){
        PingbackBuilder.addParam("t", "20").addParam("rpage", "highly_verify_card2nd")
                .addParam("rseat", "go_pay").send();
    }

    private void requestInitialFocus() {
        // CVV2 takes focus before validity when both are shown.
        if (cvv2Shown) {
            securityCodeEdit.requestFocus();
        } else if (validityShown) {
            validityEdit.requestFocus();
        }
    }

    // Turns "MM/YY" into "YYMM"; shows a format error toast for anything else
    private String formatValidity(String validity) {
        // Trace: "12/34" splits into ["12","34"] and returns "3412". Text with no slash, or
        // "00/00", raises the toast and comes back unchanged, and an empty string returns without
        // a toast.
        if (!TextUtils.isEmpty(validity)) {
            if (validity.length() > 5 || validity.length() < 0 ) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            } else if (!validity.equals("00/00")) {
                String validityDate[] = validity.split("/");
                if (validityDate.length == 2) {
                    validity = validityDate[1] + validityDate[0];
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }

    private String buildPageTag(){
        // With both fields shown this gives
        // "card_smscode-card_cvv2_display-card_validity_display", sent as mcnt in the onResume
        // pingback.
        String pageTag = "card_smscode";
        if (cvv2Shown) {
            pageTag += "-card_cvv2_display";
        }
        if (validityShown) {
            pageTag += "-card_validity_display";
        }
        return pageTag;
    }
}
