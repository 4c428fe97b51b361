/*
 * Presents one form step that collects a bank card and an 11-digit phone number and reports the
 * user's choices through an UpgradeCallback. A card is either a saved card, shown locked as name
 * plus tail digits, or a number typed in 4-digit groups that is sent for lookup once 11 digits are
 * present. setCardTypeHint then supplies the bank code and name that the next button and
 * submitForm rely on. bindData must run first, because it wires the listeners and sets
 * selectedIndex, which decides between the saved-card and typed-card paths everywhere else.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.plus.model.BankCard;
import com.iqiyi.pay.plus.tracking.LqTracker;

import java.util.List;

/**
 * Compound view that inflates its own layout and keeps the card, phone and next-button state in
 * fields shared by the text watchers and click handlers.
 */
public class UpgradeBankView extends LinearLayout {


    /**
     * Read without a null check by the click handlers and submitForm, so it must be set before the
     * user can tap anything.
     */
    private UpgradeCallback callback;
    private View rootView;
    private TextView titleText;
    private RelativeLayout cardNumPanel;
    private TextView cardNumLabel;
    private BankEditText cardNumInput;
    private ImageView cardNumIcon;
    private TextView cardNumAction;
    private RelativeLayout phonePanel;
    private TextView phoneLabel;
    private EditText phoneInput;
    private ImageView phoneIcon;
    private TextView nextButton;
    private LinearLayout tipsLayout;

    private RelativeLayout cardTypePanel;
    private ImageView cardTypeIcon;
    private TextView cardTypeTitle;

    /**
     * -1 means the card number is typed; 0 or more is an index into savedBankList.
     */
    private int selectedIndex;
    /**
     * True while a saved card is shown and the card input is disabled.
     */
    public boolean cardLocked;
    /**
     * The cardId of the chosen saved card; submitForm sends it when selectedIndex is 0 or more.
     */
    private String selectedBankCode;
    private List<BankCard> savedBankList;
    /**
     * Set by setCardTypeHint and cleared by submitCardNum; used only on the typed-card path.
     */
    private String bankCode;
    private String bankName;
    /**
     * Set by setupPhoneInput to true when a phone number was prefilled; it is never read in this
     * class.
     */
    public boolean phoneValid;

    /**
     * Stores the single callback used by every handler; a later call replaces it.
     */
    public void setOnUpgradeNameCallback(UpgradeCallback callback){
        this.callback = callback;
    }

    public UpgradeBankView(Context context) {
        super(context);
        initViews();
    }

    public UpgradeBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpgradeBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpgradeBankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Inflates into this view, then looks up children inside each panel, because the card and
     * phone panels reuse the same child ids.
     */
    private void initViews() {
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.p_plus_upgrade_step_two, this);
        titleText = (TextView)rootView.findViewById(R.id.plus_title);

        cardNumPanel = (RelativeLayout)rootView.findViewById(R.id.plus_card_num);
        cardNumLabel = (TextView)cardNumPanel.findViewById(R.id.p_w_left_p);
        cardNumInput = (BankEditText)cardNumPanel.findViewById(R.id.p_w_right_p);
        cardNumIcon = (ImageView) cardNumPanel.findViewById(R.id.p_right_iv);
        cardNumAction = (TextView)cardNumPanel.findViewById(R.id.p_right_text);

        cardTypePanel = (RelativeLayout) rootView.findViewById(R.id.plus_card_type_pannel);
        cardTypeTitle = (TextView) cardTypePanel.findViewById(R.id.hint_card_title);
        cardTypeIcon = (ImageView) cardTypePanel.findViewById(R.id.hint_card_img);

        phonePanel = (RelativeLayout)rootView.findViewById(R.id.plus_phone);
        phoneLabel = (TextView)phonePanel.findViewById(R.id.p_w_left_p);
        phoneInput = (EditText)phonePanel.findViewById(R.id.p_w_right_p);
        phoneIcon = (ImageView)phonePanel.findViewById(R.id.p_right_iv);

        nextButton = (TextView)rootView.findViewById(R.id.plus_next_button);
        if(nextButton != null) {
            nextButton.setEnabled(true);
        }
        tipsLayout = (LinearLayout)rootView.findViewById(R.id.plus_tips);
    }

    /**
     * Card setup must come before phone setup, because setupPhoneInput reads the selectedIndex
     * that setupCardNumInput assigns; setupNextButton then computes the button state from both
     * filled inputs.
     */
    public void bindData(String title, List<BankCard> bankList, String bankInfoHint, String phone, String tips, String phoneHint) {
        setVisibility(View.VISIBLE);
        setTitle(title);
        setupCardNumInput(bankList,bankInfoHint);
        setupPhoneInput(bankList,phone,phoneHint);
        setupNextButton();
        showTips(tips);
        hideCardTypePanel();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void focusCardNum() {
        cardNumInput.requestFocus();
    }

    public void focusPhone() {
        phoneInput.requestFocus();
    }

    /**
     * Rebuilds the card row with no saved list, so it unlocks for typing; because bankInfo is
     * empty, the info icon keeps the tag from the last non-empty bankInfo.
     */
    public void clearInputs() {
        phoneInput.setText("");
        selectedIndex = -1;
        setupCardNumInput(null,"");
    }

    /**
     * The texts are set before selectedIndex changes, so the watchers fire under the old index;
     * selectedBankCode updates only for an index inside savedBankList and otherwise keeps its old
     * value.
     */
    public void fillCardInfo( String bankNumber, String cardPhone, int selectedIndex) {
        cardNumInput.setText(bankNumber);
        phoneInput.setText(cardPhone);
        this.selectedIndex = selectedIndex;
        if (savedBankList != null && selectedIndex >= 0 && selectedIndex < savedBankList.size()) {
            selectedBankCode = savedBankList.get(selectedIndex).cardId;
        }
    }

    private void setTitle(String title){
        titleText.setText(title);
    }

    private void setupCardNumInput(final List<BankCard> bankList,final String bankInfo){

        cardNumLabel.setText(getContext().getString(R.string.p_w_debit_card));
        cardNumInput.setHint(getContext().getString(R.string.p_w_plus_input_card_num));
        // 19 digits plus the 4 spaces that formatCardNum can insert gives 23.
        cardNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19 + 4)});
        // A delete key pressed with the caret before the end only moves the caret to the end and
        // is consumed, so the digits are removed from the end only.
        cardNumInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    String oldCardNum = cardNumInput.getText().toString();
                    if(!CommonUtils.isEmpty(oldCardNum)) {
                        int selectEnd = cardNumInput.getSelectionEnd();
                        int length = cardNumInput.getText().toString().length();
                        if(selectEnd < length) {
                            cardNumInput.setSelection(length);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        cardNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!CommonUtils.isEmpty(s.toString())) {
                    cardNumIcon.setBackgroundResource(R.drawable.p_w_close_3);
                } else {
                    cardNumIcon.setBackgroundResource(R.drawable.p_w_info_1);
                }
                // 卡号变换从有卡到无卡不需要再去查询了
                if (selectedIndex < 0) {
                    // This is a skip-once flag on BankEditText: the branches below clear it before
                    // their own setText, so the nested onTextChanged from that setText only sets
                    // it back to true instead of formatting again.
                    if (cardNumInput.phoneValid) {
                        // 输入卡号
                        if (!cardNumInput.pasted) {
                            // 判断退格
                            if (before == 0 && start > 0) {
                                // Applies to an insertion that is not at position 0, e.g. typing 5
                                // after "1234" (start 4): the text becomes "1234 5", the caret
                                // goes to the end, and the digits "12345" are passed on.
                                String number = formatCardNum(s.toString());
                                // 需要加上该行代码，否则如果连续添加，有可能第二次会触发该方法
                                cardNumInput.phoneValid = false;
                                cardNumInput.setText(number);
                                cardNumInput.setSelection(number.length());

                                String cardFirstStr = cardNumInput.getText().toString().replace(" " , "");

                                submitCardNum(false ,cardFirstStr , bankInfo);
                            } else if (before == 1 &&  start == 12){
                                String cardFirstStr = cardNumInput.getText().toString().replace(" " , "");
                                submitCardNum(false  , cardFirstStr , bankInfo);
                            }
                        } else {
                            // 输入卡号的时候判断卡号必须要大于11. 如果用户只是输入手机号，不需要进行判断
                            // 点击了粘贴按钮
                            String number = formatCardNum(s.toString());
                            // The paste path reformats the whole text and resets pasted, so the
                            // next edit goes through the typing path again.
                            cardNumInput.pasted = false;
                            // 需要加上该行代码，否则如果连续添加。有可能第二次会触发该方法
                            cardNumInput.phoneValid = false;
                            cardNumInput.setText(number);
                            cardNumInput.setSelection(number.length());

                            String cardStr = cardNumInput.getText().toString().replace(" " , "");
                            if(cardStr.length() >= 11){
                                submitCardNum(true  , cardStr, bankInfo);
                            }
                        }
                    } else {
                        cardNumInput.phoneValid = true;
                    }
                }
                // Runs on every change, including the locked saved-card text set below.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first saved card is preselected; an empty or null list switches to typed entry.
        savedBankList = bankList;
        if(bankList != null && bankList.size() > 0) {
            selectedIndex = 0;
            selectedBankCode = bankList.get(selectedIndex).cardId;
        } else {
            selectedIndex = -1;
            selectedBankCode = "";
        }

        if(bankList != null && bankList.size() > selectedIndex && selectedIndex >= 0) {
            cardNumIcon.setVisibility(View.GONE);
            String bankName = bankList.get(selectedIndex).bankName;
            String bankCardNum = bankList.get(selectedIndex).cardNumTail;
            // This setText runs the watcher with selectedIndex 0, so no formatting or lookup
            // happens.
            cardNumInput.setText(bankName + "("+bankCardNum+")");
            cardNumInput.setEnabled(false);
            cardLocked = true ;
            cardNumAction.setVisibility(View.VISIBLE);
            cardNumAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedIndex is read when the click happens, so a fillCardInfo call made
                    // earlier is reflected here.
                    callback.onCardItemSelected(bankList , selectedIndex);
                    LqTracker.trackUpdate2ChangeBankcard();
                }
            });
        } else {
            // Typed-entry mode: the field is cleared, editable and limited to digits.
            cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            cardNumInput.setText("");
            cardNumIcon.setVisibility(View.VISIBLE);
            cardNumAction.setVisibility(View.GONE);
            cardNumInput.setEnabled(true);
            cardNumIcon.setBackgroundResource(R.drawable.p_w_info_1);
            cardLocked = false;
        }

        if(!CommonUtils.isEmpty(bankInfo)) {
            cardNumIcon.setTag(bankInfo);
        }

        // The tag is read once here, so a bankInfo passed later does not reach this click handler.
        // With bankInfo empty and no earlier tag set, it reads as empty.
        final String tag = cardNumIcon.getTag() == null ? "" : cardNumIcon.getTag().toString();
        // With text present, the icon clears the card and hides the type panel. With no text, it
        // splits the tag at the first ':' into a bank code and an id, e.g. "X:1:2" becomes "X" and
        // "1:2"; a tag without ':' does nothing.
        cardNumIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isEmpty(cardNumInput.getText().toString())){
                    cardNumInput.setText("");
                    hideCardTypePanel();
                }else {
                    if (!CommonUtils.isEmpty(tag) && tag.contains(":")) {
                        int index = tag.indexOf(":");
                        String bankCode = tag.substring(0, index);
                        String firstId = tag.substring(index + 1);
                        callback.onBankSelected(bankCode, firstId);
                        LqTracker.trackUpdate2BankSign();
                    }
                }
            }
        });
    }

    /**
     * Both bankName and code must be non-empty, or the panel is hidden and the stored values are
     * cleared. An empty icon leaves the previous image in place. updateNextButton is not called
     * here, so the button reflects the new values only after the next text change.
     */
    public void setCardTypeHint(String icon, String bankName,String code) {
        if (!CommonUtils.isEmpty(bankName) && !CommonUtils.isEmpty(code)) {

            if (!CommonUtils.isEmpty(icon)) {
                // display receives only the view, and the icon value reaches it through the tag
                // set just before.
                cardTypeIcon.setTag(icon);
                ImageLoader.display(cardTypeIcon);
            }
            cardTypeTitle.setText(bankName);
            cardTypeTitle.setTextColor(Color.parseColor("#666666"));

            this.bankCode = code;
            this.bankName = bankName;
            cardTypePanel.setVisibility(View.VISIBLE);

        } else {
            this.bankCode = "";
            this.bankName = "";
            cardTypePanel.setVisibility(View.GONE);
        }

    }

    private void hideCardTypePanel() {
        if(cardTypePanel != null && cardTypePanel.getVisibility() == View.VISIBLE) {
            cardTypePanel.setVisibility(View.GONE);
        }
    }

    /**
     * The prefilled phone comes first from the selected saved card's mobile, then from the phone
     * argument, and otherwise is empty.
     */
    private void setupPhoneInput(final List<BankCard> bankList,String phone,final String phoneHint) {
        phoneLabel.setText(getContext().getString(R.string.p_w_plus_tel_num));
        phoneInput.setHint(getContext().getString(R.string.p_w_telphone_hint));

        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!CommonUtils.isEmpty(s.toString())) {
                    phoneIcon.setBackgroundResource(R.drawable.p_w_close_3);
                } else {
                    phoneIcon.setBackgroundResource(R.drawable.p_w_info_1);
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (bankList != null && selectedIndex >= 0 && bankList.size() > selectedIndex
                && !CommonUtils.isEmpty(bankList.get(selectedIndex).mobile)) {
            phoneInput.setText(bankList.get(selectedIndex).mobile);
            phoneIcon.setBackgroundResource(R.drawable.p_w_close_3);
            phoneValid = true;
        } else if (!CommonUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneIcon.setBackgroundResource(R.drawable.p_w_close_3);
            phoneValid = true;
        } else {
            phoneInput.setText("");
            phoneIcon.setBackgroundResource(R.drawable.p_w_info_1);
            phoneValid = false;
        }
        phoneIcon.setVisibility(VISIBLE);
        // With an empty field, a tap splits phoneHint at the first ':' and reports it as a bank
        // selection; otherwise the tap clears the number.
        phoneIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isEmpty(phoneInput.getText().toString())) {
                    if (
                            !CommonUtils.isEmpty(phoneHint) &&
                                    phoneHint.contains(":")) {
                        int index = phoneHint.indexOf(":");
                        String bankCode = phoneHint.substring(0, index);
                        String firstId = phoneHint.substring(index + 1);
                        callback.onBankSelected(bankCode, firstId);
                        LqTracker.trackUpdate2PhoneSign();
                    }
                } else {
                    phoneInput.setText("");
                }
            }
        });
    }

    /**
     * Requires card text and a phone of exactly 11 characters. On the typed path it also requires
     * 16 to 19 digits and a non-empty bankCode, e.g. "6222 0212 3456 7890" counts as 16 digits. A
     * saved card needs nothing more.
     */
    private void updateNextButton() {
        boolean enabled = false;
        if (cardNumInput != null && !CommonUtils.isEmpty(cardNumInput.getText().toString())
                && phoneInput != null && !CommonUtils.isEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().length() == 11) {

            if (selectedIndex < 0) {
                enabled = getRealBankCardNum().length() >= 16 && getRealBankCardNum().length() <= 19
                        && !CommonUtils.isEmpty(bankCode) ;
            } else {
                enabled = true;
            }
        }
        // A visible type panel with both bankName and bankCode empty forces the button off.
        if(cardTypePanel != null && cardTypePanel.getVisibility() == View.VISIBLE) {
            if (CommonUtils.isEmpty(bankName) && CommonUtils.isEmpty(bankCode)) {
                enabled = false;
            }
        }
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.p_w_draw_45dp_ff7b23);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.p_w_draw_45dp_ffbd91);
        }
    }

    /**
     * After a submit the button is disabled for 5000 ms to absorb repeated taps, then re-enabled
     * no matter whether the form is still valid.
     */
    private void setupNextButton() {
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
                nextButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(nextButton != null) {
                            nextButton.setEnabled(true);
                        }
                    }
                }, 5000);
            }
        });

        updateNextButton();
    }

    /**
     * The saved-card path sends only selectedBankCode and the phone; the typed path sends the
     * looked-up code and name with the digits and no spaces.
     */
    private void submitForm() {
        String tel = phoneInput.getText().toString();
        if (selectedIndex > -1) {
            callback.onSubmit(selectedBankCode, "", "", tel, "");
        } else {
            callback.onSubmit("", bankCode, getRealBankCardNum(), tel, bankName);
        }
    }

    /**
     * Splits on ';' into one grey line per part, e.g. "a;b" gives two lines. Empty tips leave the
     * earlier lines in place.
     */
    private void showTips(String tips) {
        if(!TextUtils.isEmpty(tips)){
            tipsLayout.removeAllViews();
            String[] tipsArray = tips.split(";");
            for(String tip: tipsArray){
                TextView tipText = new TextView(getContext());
                tipText.setText(tip);
                tipText.setTextColor(getResources().getColor(R.color.p_color_999999));
                tipText.setTextSize(12);
                tipText.setLineSpacing(1, 1.2f);
                tipsLayout.addView(tipText);
            }
        }
    }

    /**
     * Strips spaces and truncates to 19 digits, then inserts from the highest index down so that
     * earlier inserts do not shift later positions. 16 digits become "1234 5678 9012 3456 " with a
     * trailing space, because each check uses >=.
     */
    private String formatCardNum(String content) {
        String number = content.replace(" ", "");
        if (number.length() > 19) {
            number = number.substring(0, 19);
        }
        StringBuilder cardBuilder = new StringBuilder(number);
        if (cardBuilder.length() >= 16)
            cardBuilder.insert(16, " ");
        if (cardBuilder.length() >= 12)
            cardBuilder.insert(12, " ");
        if (cardBuilder.length() >= 8)
            cardBuilder.insert(8, " ");

        if (cardBuilder.length() >= 4)
            cardBuilder.insert(4, " ");
        number = cardBuilder.toString();
        return number;
    }

    /**
     * At exactly 11 digits, or on a paste, the old bank info is cleared and the first 11 digits
     * are sent for lookup. Below 11 the info is cleared and the panel hidden. Typing past 11 keeps
     * the earlier lookup result, e.g. 12 digits changes nothing.
     */
    private void submitCardNum(boolean pasted,String cardNum,String bankInfo) {
        if (cardNum.length() == 11  || pasted) {
            bankCode = "";
            bankName = "";
            if (cardNum.length() > 11) {
                callback.onCardNumSubmit(cardNum.substring(0 , 11),bankInfo);
            }else {
                callback.onCardNumSubmit(cardNum,bankInfo);
            }
        } else if (cardNum.length() < 11) {
            bankCode = "";
            bankName = "";
            hideCardTypePanel();
        }
    }

    /**
     * Returns the input text without spaces; for a locked saved card this is the "name(tail)"
     * text.
     */
    public String getRealBankCardNum(){
        return !TextUtils.isEmpty(cardNumInput.getText().toString()) ? cardNumInput.getText().toString().replace(" ","") : "" ;
    }

    /**
     * Events raised by this view: card lookup, bank sign-up links, final submit and changing the
     * saved card.
     */
    public interface UpgradeCallback{
        void onCardNumSubmit(String cardNum,String  bankInfo);

        void onBankSelected(String bankCode, String firstId);

        void onSubmit(String selectedBankCode, String bankCode,String bankCardNum , String tel, String bankName);

        void onCardItemSelected(List<BankCard> bankList, int selectedIndex);
    }

}
