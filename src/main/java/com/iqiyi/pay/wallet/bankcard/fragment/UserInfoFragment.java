/*
 * Collects and checks the cardholder details needed to verify a bank card: name, ID number,
 * optional CVV and expiry date, phone number and agreement to a bank protocol. Which inputs
 * appear, and what is prefilled, depends on the fragment's argument bundle. Each input has a
 * listener that sets a per-field valid flag and calls updateNextButton, so the next button is
 * enabled only when every required flag is true. The presenter reads the entered values through
 * the getters and then calls back. It calls saveState to show loading, goToSmsPage on success or
 * reportRetain with an error message.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.pay.dialog.DialogHelper;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.contract.CardDetailContract;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;
import com.iqiyi.pay.wallet.bankcard.presenter.CardInfoPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.SmsCodePresenter;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;
import com.iqiyi.pay.wallet.util.MaskUtils;

public class UserInfoFragment extends BasePwdFragment implements CardDetailContract.Presenter {

    private TextView nextButton;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private EditText cvvEdit;
    private EditText telEdit;
    private EditText validityEdit;

    /**
     * Set when the name is prefilled from arguments, or when the name input is non-empty.
     */
    private boolean userNameValid;
    /**
     * Forced true when the ID row is hidden, so a hidden field never blocks the next button.
     */
    private boolean idCardValid;
    private boolean telValid;

    /**
     * Both read from arguments in onViewCreated; they decide which of the four branches of
     * updateNextButton applies.
     */
    private boolean needCvv;
    private boolean needExpireTime;
    private boolean cvvValid;
    private boolean validityValid;

    /**
     * Supplies the click listener shared by the next button and the protocol links.
     */
    private CardDetailContract.View2 presenter;

    /**
     * Starts true and stays true whenever no valid bank protocol is shown, so only a visible,
     * unticked box can block the next button.
     */
    private boolean protocolChecked = true;
    /**
     * Recorded in beforeTextChanged as whether the validity text held a slash before the edit;
     * onTextChanged reads it to decide whether to append one.
     */
    private boolean canAutoInsertSlash = true;
    /**
     * Unmasked phone number from the "telphoneNum" argument; emptied whenever the user clears the
     * phone field, after which getTelphone falls back to the edit text.
     */
    private String telphone;

    @Override
    public void setPresenter(CardDetailContract.View2 presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new CardInfoPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        DialogHelper.showDialog(getActivity(), msg, "");
        trackError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        trackBack();
    }

    @Override
    public void onBackClicked() {
        goBack();
        trackBack();
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getUserName() {
        String name = getArguments().getString("user_name");
        if (TextUtils.isEmpty(name) && userNameEdit != null) {
            name = userNameEdit.getText().toString().trim();
        }
        return name;
    }

    @Override
    public String getCardNum() {
        return getArguments().getString("card_num");
    }

    @Override
    public String getCardType() {
        return getArguments().getString("card_type");
    }

    @Override
    public String getTelphone() {
        // A prefilled number from the arguments wins over what the edit text shows while the
        // edit text still holds its masked form.
        String telphone = "";
        if (!TextUtils.isEmpty(this.telphone) && (telEdit == null
                || MaskUtils.maskMiddle(this.telphone).equals(telEdit.getText().toString().trim()))) {
            telphone = this.telphone;
        } else if (telEdit != null) {
            telphone = telEdit.getText().toString().trim();
        }
        return telphone;
    }

    @Override
    public String getIdCard() {
        String id = getArguments().getString("id_card");
        if (TextUtils.isEmpty(id) && idCardEdit != null) {
            id = idCardEdit.getText().toString().trim();
        }
        return id;
    }

    @Override
    public String getValidity() {
        String validity = "";
        if (validityEdit != null) {
            validity = validityEdit.getText().toString();
        }
        return formatValidity(validity);
    }

    @Override
    public String getCvv() {
        String cvv = "";
        if (cvvEdit != null) {
            cvv = cvvEdit.getText().toString().trim();
        }
        return cvv;
    }

    @Override
    public void goToSmsPage(CheckIdentityResult smsResult) {
        trackNext();
        hideLoading();
        SmsCodeFragment fragment = new SmsCodeFragment();
        // The presenter is built with the new fragment and is not kept here.
        new SmsCodePresenter(getActivity(), fragment);
        Bundle bundle = new Bundle();
        bundle.putString("cache_key", smsResult.cacheKey);
        bundle.putString("order_code", smsResult.orderCode);
        bundle.putString("trans_seq", smsResult.transSeq);
        bundle.putString("uid", getArguments().getString("uid"));
        bundle.putString("sms_key", smsResult.smsKey);
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("tel", getTelphone());
        fragment.setArguments(bundle);
        showFragment(fragment, true, false);
    }

    @Override
    public String getBankProtocolUrl() {
        return getArguments().getString("bank_protocol_url");
    }

    @Override
    public String getBankProtocolName() {
        return getArguments().getString("bank_protocol_name");
    }

    @Override
    public String getAdditionProtocolUrl() {
        return getArguments().getString("addition_protocol_url");
    }

    @Override
    public String getAdditionProtocolName() {
        return getArguments().getString("addition_protocol_name");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            if (userNameEdit != null) {
                userNameEdit.setText(savedInstanceState.getString("name"));
            }
            if (idCardEdit != null) {
                idCardEdit.setText(savedInstanceState.getString("id"));
            }
            if (cvvEdit != null) {
                cvvEdit.setText(savedInstanceState.getString("code"));
            }
            if (validityEdit != null) {
                validityEdit.setText(savedInstanceState.getString("validity"));
            }
            if (telEdit != null) {
                telEdit.setText(savedInstanceState.getString("tel"));
            }
        }
    }

    @Override
    protected void fillSavedState(Bundle outState) {
        super.fillSavedState(outState);
        if (outState != null) {
            if (userNameEdit != null) {
                outState.putString("name", userNameEdit.getText().toString());
            }
            if (idCardEdit != null) {
                outState.putString("id", idCardEdit.getText().toString());
            }
            if (cvvEdit != null) {
                outState.putString("code", cvvEdit.getText().toString());
            }
            if (validityEdit != null) {
                outState.putString("validity", validityEdit.getText().toString());
            }
            if (telEdit != null) {
                outState.putString("tel", telEdit.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_verify_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySavedState();
        initIdCardField();
        initCvvField();
        initValidityField();
        initTelField();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackAutoPhone();
        // Re-evaluates the next button now that refreshView may have created it; earlier listener
        // calls skip the update while nextButton is null.
        updateNextButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        trackExit();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        setupActionButton(presenter, getString(ResourceIds.Strings.p_w_verify_bank_card_num));

        nextButton = findView(ResourceIds.Ids.p_w_verify_user_info_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(presenter.getClickListener());
        buildSavedState();
        restoreSavedState();
        initProtocol();
    }

    private void buildSavedState() {
        // The promotion block appears only when has_off is true, both off_price and fee are above
        // zero and subject is non-empty. With off_price 0, for example, the layout keeps its
        // default visibility.
        boolean hasDiscount = getArguments().getBoolean("has_off");
        int discountPrice = getArguments().getInt("off_price");
        int originPrice = getArguments().getInt("fee");
        String productName = getArguments().getString("subject");
        boolean isValidPromotionInfo = hasDiscount && discountPrice > 0 && !TextUtils.isEmpty(productName) && originPrice > 0;
        if (isValidPromotionInfo) {
            RelativeLayout promotionLayout = findView(ResourceIds.Ids.p_w_pay_promotion_layout);
            promotionLayout.setVisibility(View.VISIBLE);

            TextView productNameText = findView(ResourceIds.Ids.p_w_product_name);
            productNameText.setText(productName);

            TextView discountPriceText = findView(ResourceIds.Ids.p_w_off_price);
            // Both prices are formatted by PayAmountFormat.formatRatio with a ratio of 1 and
            // inserted into HTML string resources, which Html.fromHtml renders.
            discountPriceText.setText(Html.fromHtml(getString(ResourceIds.Strings.p_w_pay_off_price, PayAmountFormat.formatRatio(discountPrice, 1))));

            TextView originPriceText = findView(ResourceIds.Ids.p_w_pay_price);
            originPriceText.setText(Html.fromHtml(getString(ResourceIds.Strings.p_w_pay_price, PayAmountFormat.formatRatio(originPrice, 1))));
        }
    }

    private void restoreSavedState() {
        // Fills the header row with the bank icon, a card description and an optional gift
        // message, each shown only when its arguments are present.
        LinearLayout headLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p1);

        String bankCode = getArguments().getString("bank_code");
        if (!TextUtils.isEmpty(bankCode)) {
            // The icon address is the bank code appended to a fixed base path; ImageLoader.display
            // is given only the view, with this address set as its tag just before.
            String bankIconUrl = "https://pay.example/image/bank_icon/" + bankCode;
            ImageView imageView = (ImageView) headLayout.findViewById(ResourceIds.Ids.p_w_mid_p);
            imageView.setTag(bankIconUrl);
            ImageLoader.display(imageView);

            imageView.setVisibility(View.VISIBLE);
        }

        String bankName = getArguments().getString("bank_name");
        String cardType = getArguments().getString("card_type_string");
        String cardNumLast = getArguments().getString("card_num_last");
        boolean validDecription = !TextUtils.isEmpty(bankName)
                && !TextUtils.isEmpty(cardType)
                && !TextUtils.isEmpty(cardNumLast);
        if (validDecription) {
            // Joined without separators, so bank name "A Bank", type "Debit" and last digits
            // "1234" give "A BankDebit(1234)". The edit text is made non-focusable so it serves as
            // a read-only label.
            String bankCardDes = bankName + cardType + "(" + cardNumLast + ")";
            EditText descriptionText = (EditText) headLayout.findViewById(ResourceIds.Ids.p_w_right_p);
            descriptionText.setText(bankCardDes);
            descriptionText.setFocusable(false);
        }

        boolean hasGift = getArguments().getBoolean("has_gift");
        String giftMsg = getArguments().getString("gift_msg");
        // The gift row needs both the has_gift flag and a non-empty gift_msg.
        boolean validGiftMsg = hasGift && !TextUtils.isEmpty(giftMsg);
        if (validGiftMsg) {
            LinearLayout giftsLayout = (LinearLayout) headLayout.findViewById(ResourceIds.Ids.p_w_gifts_layout);
            giftsLayout.setVisibility(View.VISIBLE);
            TextView giftsText = (TextView) headLayout.findViewById(ResourceIds.Ids.p_w_gifts_tv);
            giftsText.setText(giftMsg);
        }
    }

    private void applySavedState() {

        LinearLayout nameLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p4);
        String name = getArguments().getString("user_name");
        if (!TextUtils.isEmpty(name)) {
            userNameValid = true;
            nameLayout.setVisibility(View.GONE);
        } else {
            TextView nameText = (TextView) nameLayout.findViewById(ResourceIds.Ids.p_w_left_p);
            final ImageView nameIcon = (ImageView) nameLayout.findViewById(ResourceIds.Ids.p_right_iv);
            nameIcon.setVisibility(View.VISIBLE);
            nameText.setText(getString(ResourceIds.Strings.p_w_user_name));
            userNameEdit = (EditText) nameLayout.findViewById(ResourceIds.Ids.p_w_right_p);
            userNameEdit.setHint(getString(ResourceIds.Strings.p_w_user_name_hint));
            CardNumberFormatter.addInputLengthListener(userNameEdit,
                    new InputLengthListener() {
                        @Override
                        public void onInputLengthChanged(int len) {
                            // Any non-empty input counts as valid; no format check is done here.
                            userNameValid = len > 0;
                            if (userNameValid) {
                                nameIcon.setBackgroundResource(ResourceIds.Drawables.p_close_1);
                            } else {
                                nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
                            }
                            updateNextButton();
                        }
                    });
            nameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same icon does two things depending on userNameValid: it clears the
                    // input, or it sends a pingback and shows the name instructions.
                    if (userNameValid) {
                        userNameEdit.setText("");
                    } else {
                        PingbackBuilder.addParam("t", "20")
                                .addParam("rpage", "input_cardinfo")
                                .addParam("rseat", "info_name")
                                .send();
                        DialogHelper.showDialog(getActivity(), getString(ResourceIds.Strings.p_name_instructions),
                                getString(ResourceIds.Strings.p_ensure_account_safe),
                                getString(ResourceIds.Strings.p_bind_card_of_yourself));
                    }
                }
            });
        }
    }

    private void initIdCardField() {
        // Shown only when the isShowIdCardNum argument is true. When hidden, the ID counts as
        // valid and getIdCard uses the id_card argument alone.
        LinearLayout idCardLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p5);

        boolean isShowIdCardNum = getArguments().getBoolean("isShowIdCardNum");
        if (!isShowIdCardNum) {
            idCardValid = true;
            idCardLayout.setVisibility(View.GONE);
        } else {
            TextView idCardText = (TextView) idCardLayout.findViewById(ResourceIds.Ids.p_w_left_p);
            idCardText.setText(getString(ResourceIds.Strings.p_w_id_num));

            final ImageView idCardIcon = (ImageView) idCardLayout.findViewById(ResourceIds.Ids.p_right_iv);
            // Here the icon is only a clear button, so it is visible only while the input is
            // non-empty.
            idCardIcon.setBackgroundResource(ResourceIds.Drawables.p_close_1);
            idCardEdit = (EditText) idCardLayout.findViewById(ResourceIds.Ids.p_w_right_p);
            idCardEdit.setHint(getString(ResourceIds.Strings.p_w_id_num_hint));
            CardNumberFormatter.addInputLengthListener(idCardEdit,
                    new InputLengthListener() {
                        @Override
                        public void onInputLengthChanged(int len) {
                            idCardValid = len > 0;
                            if (idCardValid) {
                                idCardIcon.setVisibility(View.VISIBLE);
                            } else {
                                idCardIcon.setVisibility(View.GONE);
                            }
                            updateNextButton();
                        }
                    });
            idCardIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder.addParam("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_clear")
                            .send();
                    idCardEdit.setText("");
                }
            });
        }
    }

    private void initCvvField() {
        // The CVV row is shown only when the needCvv argument is true. Input is limited to numbers
        // with no length limit, and any non-empty value sets cvvValid.
        LinearLayout cvvLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p6);

        needCvv = getArguments().getBoolean("needCvv");

        if (needCvv) {
            cvvLayout.setVisibility(View.VISIBLE);

            TextView cvvText = (TextView) cvvLayout.findViewById(ResourceIds.Ids.p_w_left_p);
            cvvText.setText(getString(ResourceIds.Strings.p_w_security_code));

            cvvEdit = (EditText) cvvLayout.findViewById(ResourceIds.Ids.p_w_right_p);
            cvvEdit.setHint(getString(ResourceIds.Strings.p_w_security_code_hint));
            cvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            CardNumberFormatter.addInputLengthListener(cvvEdit,
                    new InputLengthListener() {
                        @Override
                        public void onInputLengthChanged(int len) {
                            cvvValid = len > 0;
                            updateNextButton();
                        }
                    });
        } else {
            cvvLayout.setVisibility(View.GONE);
        }
    }

    private void initValidityField() {
        // Sets up the expiry row, shown only when needExpireTime is true. Input is capped at 5
        // characters, the length of "MM/YY".
        LinearLayout validityLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p7);

        needExpireTime = getArguments().getBoolean("needExpireTime");

        if (needExpireTime) {
            validityLayout.setVisibility(View.VISIBLE);

            TextView validityText = (TextView) validityLayout.findViewById(ResourceIds.Ids.p_w_left_p);
            validityText.setText(getString(ResourceIds.Strings.p_w_validity));

            validityEdit = (EditText) validityLayout.findViewById(ResourceIds.Ids.p_w_right_p);
            validityEdit.setHint(getString(ResourceIds.Strings.p_w_validity_hint));
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            validityEdit.setFilters(filters);
            validityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Looks at the text before the change. If it already held a slash, this edit
                    // must not add another one, which lets backspace remove the slash from "12/"
                    // and leave "12".
                    if (s.toString().contains("/")) {
                        canAutoInsertSlash = false;
                    } else {
                        canAutoInsertSlash = true;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Marks the expiry valid on any non-empty text; the real format check is
                    // deferred to formatValidity when getValidity is called.
                    validityValid = !TextUtils.isEmpty(s.toString());
                    updateNextButton();
                    // Typing "1" then "2" turns the text "1" (no slash) into "12", so "/" is
                    // appended and the cursor moved to the end, giving "12/". The nested setText
                    // runs this watcher again with old text "12" and new length 3, so nothing more
                    // is inserted.
                    if (s.length() == 2 && canAutoInsertSlash) {
                        String newS = s.toString() + "/";
                        validityEdit.setText(newS);
                        validityEdit.setSelection(newS.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    private void initTelField() {
        // Read before the listeners are attached; the non-empty check near the end of this method
        // uses it to prefill the masked number.
        telphone = getArguments().getString("telphoneNum");
        LinearLayout telLayout = findView(ResourceIds.Ids.p_w_verify_user_info_p8);
        TextView telText = (TextView) telLayout.findViewById(ResourceIds.Ids.p_w_left_p);
        final ImageView telIcon = (ImageView) telLayout.findViewById(ResourceIds.Ids.p_right_iv);
        telIcon.setVisibility(View.VISIBLE);
        telText.setText(getString(ResourceIds.Strings.p_w_telphone));
        telEdit = (EditText) telLayout.findViewById(ResourceIds.Ids.p_w_right_p);
        telEdit.setHint(getString(ResourceIds.Strings.p_w_telphone_hint));
        // Caps input at 11 digits; the delete handler below treats exactly 11 characters as a full
        // number.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        telEdit.setFilters(filters);
        telEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        CardNumberFormatter.addInputLengthListener(telEdit,
                new InputLengthListener() {
                    @Override
                    public void onInputLengthChanged(int len) {
                        telValid = len > 0;
                        if (telValid) {
                            telIcon.setBackgroundResource(ResourceIds.Drawables.p_close_1);
                        } else {
                            telIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
                        }
                        updateNextButton();
                    }
                });
        // Deleting from a full (possibly masked) number clears the whole field
        telEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the delete key so the single-character delete does not
                // also run. Shorter input falls through to normal deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (telEdit != null && telEdit.getText().toString().trim().toCharArray().length == 11) {
                        telEdit.setText("");
                        // Clearing telphone too makes getTelphone read the edit text from now on
                        // instead of the prefilled number.
                        telphone = "";
                        return true;
                    }
                }
                return false;
            }
        });
        // The prefilled number is shown masked; getTelphone returns the unmasked value from the
        // telphone field while it is non-empty and still shown masked. This runs after the key and
        // length listeners are attached, so setText also fires the length listener.
        if (!TextUtils.isEmpty(telphone)) {
            telEdit.setText(MaskUtils.maskMiddle(telphone));
            telIcon.setBackgroundResource(ResourceIds.Drawables.p_close_1);
            // Set directly as well as through the length listener, so the number counts as valid
            // even if that listener ignores programmatic changes.
            telValid = true;
        }
        telIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a number present the icon clears both the input and the saved telphone.
                // With an empty field it sends a pingback and opens the phone number instructions
                // dialog.
                if (telValid) {
                    PingbackBuilder.addParam("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_clear")
                            .send();
                    telEdit.setText("");
                    telphone = "";
                } else {
                    PingbackBuilder.addParam("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_phoneno")
                            .send();
                    DialogHelper.showDialog(getActivity(), getString(ResourceIds.Strings.p_telephone_num_instructions),
                            getString(ResourceIds.Strings.p_reserve_telephone_num),
                            getString(ResourceIds.Strings.p_update_telephone_num),
                            ResourceIds.Layouts.p_w_special_security_notice_layout);
                }
            }
        });
    }

    private void initProtocol() {
        // A protocol needs a non-empty URL and name, and neither may be the literal string "null".
        // Any other case hides the section and sets protocolChecked to true.
        String bankProtocolUrl = getArguments().getString("bank_protocol_url");
        String bankProtocolName = getArguments().getString("bank_protocol_name");
        boolean isValidProtocol = !CommonUtils.isEmpty(bankProtocolUrl)
                && !TextUtils.isEmpty(bankProtocolName)
                && !"null".equals(bankProtocolUrl)
                && !"null".equals(bankProtocolName);
        LinearLayout protocolLayout = (LinearLayout) findView(ResourceIds.Ids.p_w_protocol_layout);
        if (isValidProtocol) {
            protocolLayout.setVisibility(View.VISIBLE);
            CheckBox protocolCheckBox = findView(ResourceIds.Ids.p_w_verify_user_info_protocol_cb);
            // protocolChecked changes only when the box is toggled; until then it keeps its field
            // value of true.
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    protocolChecked = isChecked;
                    updateNextButton();
                }
            });
            TextView protocolText = findView(ResourceIds.Ids.p_w_verify_user_info_protocol_tv);
            protocolText.setText(getString(ResourceIds.Strings.p_w_wallet_protocol, bankProtocolName));
            protocolText.setOnClickListener(presenter.getClickListener());
            protocolText.setVisibility(View.VISIBLE);
            String additionProtocolUrl = getArguments().getString("addition_protocol_url");
            String additionProtocolName = getArguments().getString("addition_protocol_name");
            // The additional protocol is checked only inside the valid bank protocol branch, with
            // the same rules as the bank protocol: non-empty and not "null".
            boolean hasAdditionProtocol = !TextUtils.isEmpty(additionProtocolUrl) && !TextUtils.isEmpty(additionProtocolName) && !"null".equals(additionProtocolUrl) && !"null".equals(additionProtocolName);
            if (hasAdditionProtocol) {
                TextView bankProtocolText = findView(ResourceIds.Ids.p_w_bank_protocol_tv);
                bankProtocolText.setText(getString(ResourceIds.Strings.p_w_bank_protocol, additionProtocolName));
                bankProtocolText.setOnClickListener(presenter.getClickListener());
                bankProtocolText.setVisibility(View.VISIBLE);
            }
        } else {
            protocolLayout.setVisibility(View.GONE);
            protocolChecked = true;
        }
    }

    private void updateNextButton() {
        // Does nothing until refreshView has created nextButton. Name, ID, phone and protocol are
        // always required, cvvValid is added when needCvv is set and validityValid when
        // needExpireTime is set. For example, with needCvv true, needExpireTime false and every
        // flag but cvvValid true, the button stays disabled.
        if (nextButton != null) {
            if (needCvv && needExpireTime) {
                boolean enabled = userNameValid
                        && idCardValid
                        && telValid
                        && protocolChecked
                        && cvvValid
                        && validityValid;
                if (enabled) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (needCvv && !needExpireTime) {
                boolean enabled = userNameValid
                        && idCardValid
                        && telValid
                        && protocolChecked
                        && cvvValid;
                if (enabled) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (!needCvv && needExpireTime) {
                boolean enabled = userNameValid
                        && idCardValid
                        && telValid
                        && protocolChecked
                        && validityValid;
                if (enabled) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else {
                if (userNameValid && idCardValid && telValid && protocolChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    // Turns "MM/YY" into "YYMM"
    private String formatValidity(String validity) {
        // Empty input returns "" with no toast. "12/34" splits into "12" and "34" and becomes
        // "3412". "12/" splits into a single part, because split drops the trailing empty string,
        // so it shows a toast and returns "12/" unchanged. "00/00" and anything longer than 5
        // characters also show a toast and are returned unchanged.
        if (!TextUtils.isEmpty(validity)) {
            if (validity.length() <= 5 && validity.length() >= 0 && !validity.equals("00/00")) {
                String[] validityPattern = validity.split("/");
                if (validityPattern.length == 2) {
                    validity = validityPattern[1] + validityPattern[0];
                } else {
                    ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_data_format_error));
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_data_format_error));
            }
        }
        return validity;
    }

    private void trackBack() {
        PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "back")
                .send();
    }

    private void trackAutoPhone() {
        // Reports whether a phone number was prefilled. Because clearing the phone field empties
        // telphone, a later resume after clearing reports autophone_N.
        String mcnt = "";
        if (!TextUtils.isEmpty(telphone)) {
            mcnt = "autophone_Y";
        } else {
            mcnt = "autophone_N";
        }
        PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "input_cardinfo")
                .addParam("mcnt", mcnt)
                .send();
    }

    private void trackExit() {
        // visibleDuration is inherited from the base fragment and sent as a string in the exit
        // pingback.
        PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "input_cardinfo_out")
                .addParam("rtime", Long.toString(visibleDuration))
                .send();
    }

    private void trackNext() {
        PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "next")
                .send();
    }

    private void trackError(String msg) {
        // Any non-empty message is replaced by a fixed English text before sending; an empty or
        // null message is sent as it is.
        String mcnt = msg;
        if (!TextUtils.isEmpty(msg)) {
            mcnt = "The info of the bank card is wrong";
        }
        PingbackBuilder.addParam("t", "21")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "error_msg")
                .addParam("mcnt", mcnt)
                .send();
    }
}
