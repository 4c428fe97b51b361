/*
 * Collects the details that verify a bank card before a payment password is set or reset, then
 * hands over to SetPayPwdFragment. On resume it shows loading and asks the presenter to reload
 * card data; the presenter returns that data through bindCardInfo. bindCardInfo shows the first
 * card and builds the card-number, name, ID, CVV and validity rows from the display flags in
 * PwdCardInfo. Choosing another card opens a card-list activity and sets reloadOnResume false, so
 * typed input survives the return; onActivityResult then re-selects the chosen card. The getters
 * hand typed or server-supplied values to the presenter. The next button is enabled only once the
 * SMS code has at least six characters.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.cache.SessionCache;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.pwd.contract.PwdResultContract;
import com.iqiyi.pay.wallet.pwd.model.PwdCardInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdPhoneTokenInfo;
import com.iqiyi.pay.wallet.pwd.presenter.SetPayPwdPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyBankCardPresenter;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

/**
 * 验证银行卡页面
 */
public class VerifyBankCardFragment extends BasePwdFragment implements PwdResultContract.PwdResultView {
    /**
     * presenter
     */
    private PwdResultContract.ResultListener presenter;

    /**
     * card info
     */
    private PwdCardInfo cardInfo;

    /**
     * help views
     */
    private ImageView cardIcon;
    private TextView cardNameView;
    /**
     * Disabled in refreshView and enabled by the SMS-code length listener in initMsgCodeRow.
     */
    private TextView nextButton;
    /**
     * Cached by initMsgCodeRow. getMsgCodeView looks the view up directly if the cache is still
     * null.
     */
    private TextView msgCodeView;

    /**
     * card num
     */
    private EditText cardNumInput;

    /**
     * id card
     */
    private EditText idInput;

    /**
     * cvv
     */
    private LinearLayout cvvRow;
    private EditText cvvInput;

    /**
     * validity
     */
    private LinearLayout validityRow;
    private EditText validityInput;

    /**
     * phone
     */
    private EditText phoneInput;

    /**
     * msg code
     */
    private EditText msgCodeInput;

    /**
     * user name
     */
    private EditText nameInput;

    /**
     * status
     */
    private boolean reloadOnResume = true;
    /**
     * beforeTextChanged recomputes this before every edit of the validity field: it is true only
     * when the text had no "/" yet.
     */
    private boolean autoSlash = true;

    @Override
    public void setPresenter(PwdResultContract.ResultListener presenterInput) {
        if (presenterInput != null) {
            this.presenter = presenterInput;
        } else this.presenter = new VerifyBankCardPresenter(getActivity(), this);
    }

    @Override
    public void reportRetain(String message) {
        showError(message);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_bank_card_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        PingbackBuilder.sendBlockClick("22", "verify_bindcard", null, null);

        // reloadOnResume is cleared in selectBankCard and is never set back to true in this class.
        // Returning from the card list therefore keeps the current card data instead of fetching
        // it again.
        if (reloadOnResume) {
            showLoading();
            presenter.reload();
        }
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isBackAllowed();
    }

    @Override
    public void onBackHandled() {
        // Back is ignored while the keypad popup is showing; otherwise the user must confirm
        // through the cancel dialog.
        if (!KeypadPopup.isShowing()) {
            showCancelDialog();
        }
    }

    @Override
    public void bindCardInfo(PwdCardInfo info) {
        // Ends the loading started in onResume or by the empty view's retry.
        this.cardInfo = info;
        hideLoading();

        // An empty cardList shows the empty view in showSelectedCard and skips the rows below.
        if (cardInfo.cardList.isEmpty()) {
            showSelectedCard(null);
            return;
        }
        // CVV and validity depend on the card type, so onActivityResult rebuilds those two rows
        // when the card changes. The name and ID rows are set up only here.
        showSelectedCard(cardInfo.cardList.get(0));
        applySavedState();
        restoreSavedState();
        initIdRow();
        initCvvRow(cardInfo.cardList.get(0));
        initValidityRow(cardInfo.cardList.get(0));
    }

    @Override
    public void selectBankCard() {
        reloadOnResume = false;

        String isSetPwd = "0";
        if (getArguments() != null) {
            // The boolean argument is sent to the card list as the string "1" or "0", and stays
            // "0" when there are no arguments.
            isSetPwd = getArguments().getBoolean("isSetPwd") ? "1" : "0";
        }

        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        intent.putExtra("cardId", cardInfo.cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.setComponent(new ComponentName(getActivity().getPackageName(),
                "com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity"));
        // Request 1013 pairs with result code 1014 in onActivityResult, which reads the "cards"
        // JSON extra.
        startActivityForResult(intent, 1013);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1013 && resultCode == 1014) {
            Gson gson = new Gson();
            // The returned extraInfo is compared with each card's cardId to find the chosen card.
            CardListInfo cardListInfo = gson.fromJson(data.getStringExtra("cards"), CardListInfo.class);
            // The result can arrive after the view is gone, or before bindCardInfo has stored any
            // card info.
            if (isViewAlive() && null != cardInfo) {
                // without a match the last card of the list stays selected
                BankCardItem selectedItem = null;
                for (int i = 0; i < cardInfo.cardList.size(); i++) {
                    selectedItem = cardInfo.cardList.get(i);
                    if (cardListInfo.extraInfo.equals(selectedItem.cardId)) {
                        break;
                    }
                }

                if (null != selectedItem) {
                    showSelectedCard(selectedItem);
                    initCvvRow(selectedItem);
                    initValidityRow(selectedItem);
                }
            }
        }
    }

    @Override
    public String getCardId() {
        // Returns "" until card info is loaded. showSelectedCard keeps cardInfo.cardId equal to
        // the card on screen.
        return null != cardInfo ? cardInfo.cardId : "";
    }

    @Override
    public String getBankCardNumber() {
        // Spaces are removed, so "1234 5678 9012" is returned as "123456789012". The result is ""
        // when the row is hidden and the field was never assigned.
        return null != cardNumInput ? removeSpaces(cardNumInput.getText().toString().trim()) : "";
    }

    @Override
    public String getIdNumber() {
        // An ID number supplied by the server wins over typed text; in that case initIdRow has
        // already filled the field and made it non-focusable.
        return !TextUtils.isEmpty(cardInfo.idNumber) ? cardInfo.idNumber :
                null != idInput ? idInput.getText().toString().trim() : "";
    }

    @Override
    public String getRealName() {
        return null != cardInfo && !TextUtils.isEmpty(cardInfo.realName) ? cardInfo.realName : null != nameInput ? nameInput.getText().toString().trim() : "";
    }

    @Override
    public String getTelephone() {
        return null != phoneInput ? phoneInput.getText().toString().trim() : "";
    }

    @Override
    public String getExpiryDate() {
        // formatValidity rewrites the typed "ab/cd" form before it is returned.
        return formatValidity(null != validityInput ? validityInput.getText().toString() : "");
    }

    @Override
    public String getSecurityCode() {
        return null != cvvInput ? cvvInput.getText().toString().trim() : "";
    }

    @Override
    public String getMsgCode() {
        return null != msgCodeInput ? msgCodeInput.getText().toString().trim() : "";
    }

    @Override
    public void openSetPayPwd(PwdPhoneTokenInfo phoneData) {
        // The session cache is cleared and loading hidden before switching to the password screen.
        SessionCache.clear();
        hideLoading();
        SetPayPwdFragment fragment = new SetPayPwdFragment();
        Bundle args = new Bundle();
        args.putString("token", phoneData.phoneToken);
        args.putString("old_password", "");
        args.putString("card_id", getIdNumber());
        args.putString("real_name", getRealName());
        // 1004 makes SetPayPwdFragment show its two-part progress layout.
        args.putInt("fromProcess", 1004);
        fragment.setArguments(args);
        new SetPayPwdPresenter(getActivity(), fragment);
        showFragment(fragment, true);
    }

    @Override
    public TextView getMsgCodeView() {
        return msgCodeView != null ? msgCodeView : (TextView) findView(R.id.p_w_get_msg_code_tv);
    }

    @Override
    public void onMsgCodeSent() {
        hideLoading();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Setup runs only while reloadOnResume is true, so after selectBankCard the rows and
        // listeners already built are left untouched.
        if (reloadOnResume) {
            setupCancelButton((ClickableItem) presenter);
            buildSavedState();
            initPhoneRow();
            initMsgCodeRow();

            nextButton = (TextView) findView(R.id.p_w_next_btn);
            nextButton.setOnClickListener(presenter.getClickListener());
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void setupCancelButton(ClickableItem item) {
        super.setupCancelButton(item);

        if (PwdActionIdHolder.getActionId() == 1002) {
            setTitle(getString(R.string.p_w_reset_pwd));
        } else {
            setTitle(getString(R.string.p_w_set_pwd));
        }
        // INVISIBLE keeps the back view's space in the bar while hiding it; leaving this screen
        // goes through the cancel button and dialog.
        getTopBackView().setVisibility(View.INVISIBLE);

        TextView rightButton = getRightText();
        rightButton.setText(getString(R.string.p_cancel));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(item.getClickListener());
    }

    private void buildSavedState() {
        TextView progress1 = (TextView) findView(R.id.p_w_left_num);
        TextView progress2 = (TextView) findView(R.id.p_w_left_content);
        View line = findView(R.id.p_w_dividing_line);

        // Marks only the first progress step as selected.
        progress1.setSelected(true);
        progress2.setSelected(true);
        line.setSelected(true);
    }

    private void showSelectedCard(BankCardItem item) {
        if (null != item) {
            RelativeLayout chooseCardButton = (RelativeLayout) findView(R.id.p_w_bank_card_layout);
            chooseCardButton.setOnClickListener(presenter.getClickListener());

            item.setSelected(true);
            // Keeps cardInfo.cardId on the card shown, which getCardId and selectBankCard read.
            cardInfo.cardId = item.cardId;

            // The icon address is built from the bank code and stored as the view's tag before
            // ImageLoader.display is called.
            String url = "https://cdn.example/image/bank_icon/" + item.bankCode;
            cardIcon = (ImageView) findView(R.id.p_w_card_icon);
            cardIcon.setTag(url);
            cardIcon.setVisibility(View.VISIBLE);
            ImageLoader.display(cardIcon);

            cardNameView = (TextView) findView(R.id.p_w_card_name);
            String cardTypeStr = getCardTypeName(item);
            // For example, bank name "B", card type "1" and last digits "1234" give "B" plus the
            // debit-card label plus "(1234)".
            String cardNameStr = item.bankName + cardTypeStr + "(" + item.cardNumLast + ")";
            cardNameView.setText(cardNameStr);
        } else {
            // With no card, an empty view offers retry: it hides itself, shows loading and asks
            // the presenter to reload.
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    showLoading();
                    presenter.reload();
                }
            });
        }
    }

    private String getCardTypeName(BankCardItem item) {
        // "1" maps to the debit-card string, "2" to the p_vip_month_xingyongka_pay string, and any
        // other type to "".
        String cardTypeStr = "1".equals(item.cardType) ? getString(R.string.p_w_debit_card)
                : ("2".equals(item.cardType) ? getString(R.string.p_vip_month_xingyongka_pay) : "");
        return cardTypeStr;
    }

    private void applySavedState() {
        LinearLayout bankCardNumRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p1);
        // Every row shares one layout, with label p_w_left_p and input p_w_right_p. A hidden row
        // leaves its field null, so its getter returns "".
        if (cardInfo.cardNumDisplay) {
            TextView cardNumLeft = (TextView) bankCardNumRow.findViewById(R.id.p_w_left_p);
            cardNumLeft.setText(getString(R.string.p_w_bank_card_num));
            cardNumInput = (EditText) bankCardNumRow.findViewById(R.id.p_w_right_p);
            CardNumberFormatter.addCardNumberFormatter(getActivity(), cardNumInput, new InputLengthListener() {
                @Override
                public void onInputLengthChanged(int len) {
                }
            });
            cardNumInput.requestFocus();
            cardNumInput.setHint(R.string.p_w_input_bank_card_num);
            cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            bankCardNumRow.setVisibility(View.GONE);
        }
    }

    private void restoreSavedState() {
        LinearLayout realNameRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p2);
        if (cardInfo.realNameDisplay) {
            TextView userNameLeft = (TextView) realNameRow.findViewById(R.id.p_w_left_p);
            userNameLeft.setText(getString(R.string.p_w_user_name));
            nameInput = (EditText) realNameRow.findViewById(R.id.p_w_right_p);
            nameInput.setHint(R.string.p_w_input_real_name);
            // A real name supplied by the server is prefilled and locked with setFocusable(false).
            if (!TextUtils.isEmpty(cardInfo.realName)) {
                nameInput.setText((cardInfo.realName));
                nameInput.setFocusable(false);
            }
        } else {
            realNameRow.setVisibility(View.GONE);
        }
    }

    private void initIdRow() {
        LinearLayout idIdRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p3);
        if (cardInfo.certNumDisplay) {
            TextView idLeft = (TextView) idIdRow.findViewById(R.id.p_w_left_p);
            idLeft.setText(getString(R.string.p_w_id_num));
            idInput = (EditText) idIdRow.findViewById(R.id.p_w_right_p);
            idInput.setHint(R.string.p_w_id_num_hint);
            // The ID input is capped at 18 characters and locked when the server supplies the
            // number.
            idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            if (!TextUtils.isEmpty(cardInfo.idNumber)) {
                idInput.setText(cardInfo.idNumber);
                idInput.setFocusable(false);
            }
        } else {
            idIdRow.setVisibility(View.GONE);
        }
    }

    private void initCvvRow(BankCardItem bankCardItem) {
        cvvRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p4);
        if (cardInfo != null && cardInfo.cardCvv2Display) {
            // The CVV row appears only when the flag is set and the card type is "2" or "3", and
            // input is capped at 3 digits.
            if ("2".equals(bankCardItem.cardType) ||
                    "3".equals(bankCardItem.cardType)) {
                TextView securityCodeLeft = (TextView) cvvRow.findViewById(R.id.p_w_left_p);
                securityCodeLeft.setText(getString(R.string.p_w_security_code));
                cvvInput = (EditText) cvvRow.findViewById(R.id.p_w_right_p);
                cvvInput.setHint(R.string.p_w_security_code_hint);
                cvvInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                cvvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                cvvRow.setVisibility(View.VISIBLE);
            } else {
                cvvRow.setVisibility(View.GONE);
            }
        } else {
            cvvRow.setVisibility(View.GONE);
        }
    }

    private void initValidityRow(BankCardItem bankCardItem) {
        validityRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p5);
        if (cardInfo != null && cardInfo.cardValidityDisplay) {
            if ("2".equals(bankCardItem.cardType) ||
                    "3".equals(bankCardItem.cardType)) {
                validityRow.setVisibility(View.VISIBLE);
                TextView validityLeft = (TextView) validityRow.findViewById(R.id.p_w_left_p);
                validityLeft.setText(getString(R.string.p_w_validity));
                validityInput = (EditText) validityRow.findViewById(R.id.p_w_right_p);
                validityInput.setHint(R.string.p_w_validity_hint);
                validityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Five characters fit the "ab/cd" form that formatValidity splits.
                validityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                validityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        autoSlash = !s.toString().contains("/");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Typing "1" then "2" appends the slash, giving "12/" with the cursor at
                        // the end. Deleting back from "12/" to "12" does not, because the text
                        // before the edit held a slash.
                        if (s.length() == 2 && autoSlash) {
                            String newStr = s.toString() + "/";
                            // setText triggers this watcher again, but the nested pass sees "12/"
                            // of length 3, so it does not loop.
                            validityInput.setText(newStr);
                            validityInput.setSelection(newStr.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                validityRow.setVisibility(View.GONE);
            }
        } else {
            validityRow.setVisibility(View.GONE);
        }
    }

    private void initPhoneRow() {
        LinearLayout phoneRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p6);
        TextView phoneLeft = (TextView) phoneRow.findViewById(R.id.p_w_left_p);
        phoneLeft.setText(getString(R.string.p_w_telphone));
        phoneInput = (EditText) phoneRow.findViewById(R.id.p_w_right_p);
        phoneInput.setHint(R.string.p_w_telphone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); // 限制长度
    }

    private void initMsgCodeRow() {
        TextView msgCodeLeft = (TextView) findView(R.id.p_w_msg_code);
        msgCodeLeft.setText(getString(R.string.p_w_msg_code));
        msgCodeInput = (EditText) findView(R.id.p_w_input_msg_code_tv);
        CardNumberFormatter.addInputLengthListener(msgCodeInput, new InputLengthListener() {
            @Override
            public void onInputLengthChanged(int len) {
                // Six or more characters enable next; deleting below six disables it again.
                if (len >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        msgCodeView = (TextView) findView(R.id.p_w_get_msg_code_tv);
        msgCodeView.setOnClickListener(presenter.getClickListener());
    }

    private String formatValidity(String validity) {
        if (!TextUtils.isEmpty(validity)) {
            // Text longer than 5 characters, or exactly "00/00", shows a format-error toast and is
            // returned unchanged. Empty text returns "" with no toast.
            if (validity.length() <= 5 && validity.length() >= 0 && !validity.equals("00/00")) {
                String[] validityArr = validity.split("/");
                if (validityArr.length == 2) {
                    // The two parts around the slash are swapped and joined, so "12/25" becomes
                    // "2512". Text without exactly one split, such as "1225", shows the toast and
                    // is returned as typed.
                    validity = validityArr[1] + validityArr[0];
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }

    private String removeSpaces(String bankCardNum) {
        // Null or empty input yields "".
        return !TextUtils.isEmpty(bankCardNum) ? bankCardNum.replace(" ", "") : "";
    }
}
