/*
 * Shows the scanned bank card image and its recognized number split across editable fields so the
 * user can correct the number before binding. onCreate reads the bitmap and number from the
 * arguments, onCreateView inflates the layout into rootView, and onViewCreated builds one EditText
 * per digit group with dividers between them. A shared TextWatcher re-sums the digits after every
 * edit and enables the next button only for 16 to 19 digits. The next button's click is handled by
 * the presenter from setPresenter, which must be called before the view is created. When card
 * details arrive, onCardDetailLoaded either asks the presenter for a dialog or opens
 * UserInfoFragment with the joined number.
 */
package com.iqiyi.pay.wallet.scan.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.contract.CardBindContract;
import com.iqiyi.pay.wallet.bankcard.fragment.UserInfoFragment;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.CardInfoPresenter;
import com.iqiyi.pay.wallet.base.BasePwdFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank card confirm after bank card scaned
 */
public class BankCardConfirmFragment extends BasePwdFragment implements View.OnClickListener,CardBindContract.Presenter {

    private Bitmap cardBitmap;
    private String cardNumber;
    private String fromPage;
    private String[] cardNumberParts;
    private View rootView;

    private ImageView resultImage;
    Button nextButton;
    private LinearLayout editorContainer;
    /**
     * One editor per entry of cardNumberParts, in display order; both the TextWatcher and
     * getCardNum read it, so it must be filled before either runs.
     */
    private List<EditText> editTexts;

    /**
     * Supplies the next button's click listener and the unsupported-card dialog; it is set only
     * through setPresenter.
     */
    private CardBindContract.View2 presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // rootView comes from onCreateView, which runs before this method.
        resultImage = (ImageView) rootView.findViewById(ResourceIds.Ids.qy_w_bankcardscan_result_image);
        editorContainer = (LinearLayout) rootView.findViewById(ResourceIds.Ids.qy_w_bankcardscan_result_editor_container);
        nextButton = (Button) rootView.findViewById(ResourceIds.Ids.qy_w_bankcardscan_result_next);
        // presenter must already be set via setPresenter, or this line throws a
        // NullPointerException.
        nextButton.setOnClickListener(presenter.getClickListener());
        // Initial state for the scanned number; after this the TextWatcher keeps the button
        // updated.
        nextButton.setEnabled(cardNumber.length() <= 19 && cardNumber.length() >= 16);

        cardNumberParts = splitCardNumber(cardNumber);
        editTexts = new ArrayList<>(cardNumberParts.length);

        for(int i = 0; i < cardNumberParts.length; i ++) {
            String part = cardNumberParts[i];
            // The fifth field takes at most three digits, so the first five fields together cap at
            // 4+4+4+4+3 = 19 digits, the longest number the next button accepts.
            int maxLength = i == 4 ? 3 : 4;
            // Every field except the last is followed by a divider view.
            EditText editText = createEditText(editorContainer, part, maxLength, i != cardNumberParts.length - 1);
            editTexts.add(editText);
        }

        resultImage.setImageBitmap(cardBitmap);

        initTitleBar();

        // Read after the editors are built; onCardDetailLoaded uses it to pick a branch, and
        // toUserInfoPage forwards it.
        fromPage = getArguments().getString("fromPage");
    }

    private void initTitleBar() {
        TextView titleView = (TextView) rootView.findViewById(ResourceIds.Ids.phoneTitle);
        titleView.setText(getString(ResourceIds.Strings.qy_w_bankcardscan_result_title));
        ImageView backImage = (ImageView) rootView.findViewById(ResourceIds.Ids.phoneTopBack);
        backImage.setOnClickListener(this);
    }

    @Override
    public String getCardNum() {
        // Joins the trimmed text of every field, so the result reflects the user's edits rather
        // than the scanned cardNumber.
        return restoreSavedState();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Bundle args = getArguments();
        // Without arguments there is no bitmap or number to show, so creation fails early.
        if(args == null) {
            throw new IllegalArgumentException("Use newInstance to create this fragment");
        }

        cardBitmap = args.getParcelable("extra.bitmap");
        cardNumber = args.getString("extra.card.number");

        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "bankcard_confirm")).flush();
    }

    /**
     * Cuts the number into four-character groups and pads with empty strings to at least four
     * groups, so at least four fields appear. For 19 digits needParts is 18/4+1 = 5, giving groups
     * of 4,4,4,4,3. For 10 digits it is 9/4+1 = 3, raised to 4, giving 4,4,2 and "". An empty
     * number yields four empty strings.
     */
    private String[] splitCardNumber(String cardNumber) {
        final int PART_LENGTH = 4;
        final int CARD_PARTS = 4;
        int numberLength = cardNumber.length();
        // Ceiling of numberLength / 4; Java truncates -1/4 to 0, so an empty number gives 1 here
        // and substring(0,0) below returns "".
        int needParts = (numberLength - 1) / PART_LENGTH + 1;
        if(needParts < CARD_PARTS) {
            needParts = CARD_PARTS;
        }
        String parts[] = new String[needParts];
        for(int i = 0; i < needParts; i ++) {
            if(i < (numberLength - 1) / PART_LENGTH + 1) {
                int start = i * PART_LENGTH;
                int end = (i + 1) * PART_LENGTH;
                end = end > numberLength ? numberLength : end;
                parts[i] = cardNumber.substring(start, end);
            }
            else {
                parts[i] = "";
            }
        }
        return parts;
    }

    /**
     * Builds the card number from the current field contents, skipping fields whose text is null;
     * it reads nothing from a saved Bundle.
     */
    private String restoreSavedState() {
        StringBuilder sb = new StringBuilder();
        for(EditText editText : editTexts) {
            Editable editable = editText.getText();
            if(editable != null) {
                sb.append(editable.toString().trim());
            }
        }
        return sb.toString();
    }

    private EditText createEditText(LinearLayout parent, String text, int maxLength, boolean appendSeperator) {
        // Builds one digit-group field with its own length limit and adds it to parent with weight
        // 1, so all fields share the row width equally. When requested, a one-pixel divider is
        // added after it.
        EditText editText = new EditText(getContext());
        editText.setMaxLines(1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The text is set before the watcher is added below, so filling the fields does not
        // trigger the button check.
        editText.setText(text);
        editText.setGravity(Gravity.CENTER);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_333333));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(textWatcher);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        parent.addView(editText, lp);

        if(appendSeperator) {
            View seperator = new View(getContext());
            seperator.setBackgroundResource(ResourceIds.Drawables.p_w_draw_bankcardscan_editor_divider);
            parent.addView(seperator, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.Layouts.p_w_bankcardscan_result_layout, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.Ids.phoneTopBack) {
            goBack();
        }
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getContract(){
        return getArguments().getString("contract");
    }

    @Override
    public void onCloseOrScanClick() {
        goBack();
    }

    @Override
    public void cancelBind() {

    }

    @Override
    public void onCardDetailLoaded(BankCardDetail info) {
        hideLoading();
        String cardType = info.cardType;
        // Only in the withdraw flow do card types "2" or "3" stop here with the presenter's
        // dialog; any other type, or any other fromPage, continues to the user info page.
        if("from_withdraw".equals(fromPage) &&
                ("2".equals(cardType)
                || "3".equals(cardType)) ) {
            presenter.showNotSupportCreditDialog();
        }
        else {
            toUserInfoPage(info);
        }
    }

    @Override
    public void showPageInfo(OffPriceLiteInfo info) {
    }

    @Override
    public void toUserInfoPage(BankCardDetail info) {
        // The new CardInfoPresenter is given the new fragment; this class keeps no reference to
        // it.
        UserInfoFragment fragment = new UserInfoFragment();
        new CardInfoPresenter(getActivity(), fragment);

        Bundle bundle = new Bundle();

        bundle.putString("uid", info.uid);
        bundle.putString("id_card", info.idCard);
        bundle.putString("user_name", info.userName);
        bundle.putString("bank_code", info.bankCode);
        bundle.putString("bank_name", info.bankName);
        bundle.putString("card_type", info.cardType);
        bundle.putString("card_type_string", info.cardTypeString);
        bundle.putString("order_code", info.orderCode);
        // Uses the number as edited in the fields, not the scanned value or the detail's
        // cardNumLast.
        bundle.putString("card_num", getCardNum());
        bundle.putString("card_num_last", info.cardNumLast);

        bundle.putString("fromPage", fromPage);

        bundle.putString("bank_protocol_url", info.bankProtocolUrl);
        bundle.putString("bank_protocol_name", info.bankProtocolName);
        bundle.putString("addition_protocol_url", info.additionProtocolUrl);
        bundle.putString("addition_protocol_name", info.additionProtocolName);

        bundle.putString("subject", info.subject);
        // These order-related values are copied unchanged from this fragment's own arguments.
        bundle.putString("fee", getArguments().getString("fee"));

        bundle.putBoolean("has_off", getArguments().getBoolean("has_off"));
        bundle.putInt("off_price", getArguments().getInt("off_price"));

        //是否有赠品返回
        bundle.putBoolean("has_gift", info.hasGift);
        bundle.putString("gift_msg", info.giftMsg);
        bundle.putString("telphoneNum", info.telphoneNum);

        bundle.putBoolean("needCvv", info.needCvv);
        bundle.putBoolean("needExpireTime", info.needExpireTime);

        //是否展示身份证号码
        bundle.putBoolean("isShowIdCardNum",info.isShowIdCardNum);
        fragment.setArguments(bundle);

        // The back stack is popped only when the presenter's attached view is
        // a BankCardConfirmFragment.
        if (presenter.getPresenter() instanceof BankCardConfirmFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        showFragment(fragment, true, false);
    }

    @Override
    public void showCardType(BankCardInfo info) {

    }

    @Override
    public void showCardNumError(BankCardInfo info) {

    }

    @Override
    public void reportRetain(String errorMsg){
        hideLoading();
        showError(errorMsg);
    }

    @Override
    protected void showError(String errorMsg) {
        // A null or empty message falls back to the generic data-error string.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(getActivity(), errorMsg);
        } else {
            ToastUtils.showStringResToast(getActivity(), ResourceIds.Strings.p_getdata_error);
        }
    }

    @Override
    public void saveState() {

    }

    @Override
    public void setPresenter(CardBindContract.View2 presenter){
        // A null argument is ignored, and any presenter already set is kept.
        if(presenter != null){
            this.presenter = presenter;
        }
    }

    /**
     * Shared by every field, so an edit in any field re-checks the total.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters across all fields. For example, 4+4+4+4+2 = 18 enables the button,
            // while 4+4+4+3 = 15 disables it.
            int sum = 0;
            for(EditText editText : editTexts) {
                sum += editText.length();
            }
            nextButton.setEnabled(sum <= 19 && sum >= 16);
        }

    };
}
