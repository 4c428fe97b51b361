/*
 * Lets the user type or scan a bank card number to bind a card, then moves on to the next step
 * with the details that come back. Each change in the typed length goes through the formatter's
 * callback. That callback starts a bank lookup at 12 characters, turns the next button on or off,
 * and switches the single icon between scan and clear. The presenter answers through showCardType,
 * showCardNumError, showPageInfo and onCardDetailLoaded. The page info held in cardInfo drives the
 * promotion banner, the masked real name, the bind-phone prompt and whether scanning is offered.
 * refreshView has to run before that callback or showPageInfo fires, because it looks up the
 * input, the icon and the button that both paths use.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.dialog.DialogHelper;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.CardBindContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.CardBindPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.CardInfoPresenter;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;
import com.iqiyi.pay.wallet.util.MaskUtils;
import com.iqiyi.pay.wallet.scan.ScanHelper;
import com.iqiyi.pay.wallet.scan.ui.BankCardConfirmFragment;

public class BindBankCardFragment extends BasePwdFragment implements CardBindContract.Presenter {
    /**
     * Set through setPresenter. It supplies every click listener on this page and decides whether
     * this fragment handles back presses.
     */
    private CardBindContract.View2 presenter;
    private EditText cardNumInput;
    private ImageView scanIcon;
    private Button nextButton;
    /**
     * Page info from showPageInfo. It stays null until then, and startScan, updateScanButton and
     * the bind-phone check all treat null as not loaded yet.
     */
    private OffPriceLiteInfo cardInfo;
    private String fromPage;
    /**
     * True while the field is non-empty. It decides whether the shared icon clears the text or
     * starts a scan.
     */
    private boolean hasInput;

    private RelativeLayout cardTypeLayout;
    private TextView cardNumError;

    @Override
    public void setPresenter(CardBindContract.View2 presenter) {
        // A null argument makes the fragment build its own CardBindPresenter and pass itself in.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new CardBindPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        showError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getCardNum() {
        // Strips every space from the field text, so "1234 5678 9012" gives "123456789012". An
        // empty field gives "".
        return removeSpaces(cardNumInput.getText().toString());
    }

    @Override
    public String getContract() {
        return getArguments().getString("contract");
    }


    @Override
    public void cancelBind() {
        // The pending callback in BankCardLauncher, if any, gets result 0 with null data before
        // the page is popped. The back event then reports whether card details with a user name
        // had been loaded.
        if (BankCardLauncher.pendingCallback != null) {
            BankCardLauncher.pendingCallback.onResult(0, null);
        }
        goBack();
        reportBackClick();
    }

    @Override
    public boolean isBackHandled() {
        // Back presses are handled here only while the presenter reports itself enabled.
        return presenter.isEnabled();
    }


    @Override
    public void onBackHandled() {
        cancelBind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results under request code 10000 that are RESULT_OK and carry data open the confirm
        // page. Other outcomes for that code are dropped, and other codes go to the superclass.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleScanIntent(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCloseOrScanClick() {
        // With text present the icon acts as a clear button and logs a clear event. With an empty
        // field the same icon starts a scan.
        if (hasInput) {
            PingbackEvent event = (PingbackEvent)((PingbackEvent) PingbackBuilder.addParam("t", "20")
                    .addParam("rpage", "input_cardno"))
                    .addParam("rseat", "clear");
            event.send();

            if (cardNumInput != null) {
                cardNumInput.setText("");
            }

        } else {
            startScan();
        }
    }

    @Override
    public void onCardDetailLoaded(BankCardDetail info) {
        hideLoading();
        String cardType = info.cardType;
        // When the page was entered as "from_withdraw", card types "2" and "3" get the presenter's
        // not-supported dialog. Any other type or entry page goes on to the user info page.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.showNotSupportCreditDialog();
        } else {
            toUserInfoPage(info);
        }
    }

    /**
     * Last details passed to toUserInfoPage. reportBackClick checks its userName to choose "authY"
     * over "authN".
     */
    private BankCardDetail cardResult;
    @Override
    public void toUserInfoPage(BankCardDetail info) {
        cardResult=info;

        UserInfoFragment frag = new UserInfoFragment();
        // The CardInfoPresenter is built with frag and the reference is dropped, so any link
        // between them is made by its constructor.
        new CardInfoPresenter(getActivity(), frag);
        Bundle args = new Bundle();
        args.putString("uid", info.uid);
        args.putString("id_card", info.idCard);
        args.putString("user_name", info.userName);
        args.putString("bank_code", info.bankCode);
        args.putString("bank_name", info.bankName);
        args.putString("card_type", info.cardType);
        args.putString("card_type_string", info.cardTypeString);
        args.putString("order_code", info.orderCode);
        // The full card number comes from the input field with spaces removed, because info only
        // carries the last digits in cardNumLast.
        args.putString("card_num", getCardNum());
        args.putString("card_num_last", info.cardNumLast);
        args.putString("fromPage", fromPage);
        args.putString("bank_protocol_url", info.bankProtocolUrl);
        args.putString("bank_protocol_name", info.bankProtocolName);
        args.putString("addition_protocol_url", info.additionProtocolUrl);
        args.putString("addition_protocol_name", info.additionProtocolName);
        args.putString("subject", info.subject);
        args.putInt("fee", info.fee);
        args.putBoolean("has_off", info.hasOff);
        args.putInt("off_price", info.offPrice);
        args.putBoolean("has_gift", info.hasGift);
        args.putString("gift_msg", info.giftMsg);
        args.putString("telphoneNum", info.telphoneNum);
        args.putBoolean("needCvv",info.needCvv);
        args.putBoolean("needExpireTime",info.needExpireTime);
        args.putBoolean("isShowIdCardNum",info.isShowIdCardNum);
        frag.setArguments(args);
        showFragment(frag, true, false);
    }

    @Override
    public void showCardType(BankCardInfo bankCardInfo) {
        if (bankCardInfo != null) {
            cardTypeLayout = (RelativeLayout) findView(R.id.p_w_card_type_layout);
            ImageView bankIcon = (ImageView) findView(R.id.p_bank_card_icon);
            TextView bankName = (TextView) findView(R.id.p_bank_card_name_tv);
            // The bank banner appears only when bankIcon is not all digits and bankName is
            // non-empty. Otherwise the layout keeps its current visibility.
            final boolean cardTypeTips = !TextUtils.isDigitsOnly(bankCardInfo.bankIcon) && !TextUtils.isEmpty(bankCardInfo.bankName);
            if (cardTypeTips) {
                cardTypeLayout.setVisibility(View.VISIBLE);

                // The icon value is stored in the view's tag before ImageLoader.display is called
                // on that view.
                bankIcon.setTag(bankCardInfo.bankIcon);
                ImageLoader.display(bankIcon);

                bankName.setText(bankCardInfo.bankName);

                // A recognised bank hides any card-number error that an earlier lookup showed.
                if (cardNumError != null) {
                    cardNumError.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showCardNumError(BankCardInfo bankCardInfo) {
        // The notice view is only looked up here. So cardNumError stays null until the first
        // non-empty error, which is why the hide paths check it for null.
        if (bankCardInfo != null && !TextUtils.isEmpty(bankCardInfo.errorMsg)) {
            cardNumError = (TextView) findView(R.id.p_card_num_error_notice);
            cardNumError.setText(bankCardInfo.errorMsg);
            cardNumError.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showPageInfo(OffPriceLiteInfo info) {
        cardInfo = info;

        // buildSavedState reads cardInfo fields directly, so it needs the field assigned first.
        buildSavedState();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.p_w_verify_bank_card_num, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "input_cardno");
        event.send();

        // Bank docs are requested again on every resume, after the page-view event is sent.
        presenter.loadBankDoc();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The exit event carries visibleDuration from the base class as "rtime".
        PingbackEvent event = (PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "input_cardno_out")).addParam("rtime", String.valueOf(visibleDuration));
        event.send();
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // Order matters: applySavedState finds the input, icon and button and attaches the
        // formatter. Then updateNextButton syncs them with any text already present. fromPage is
        // read last, and onCardDetailLoaded compares against it.
        setupActionButton(presenter, getString(R.string.p_w_add_bank_card));

        applySavedState();

        updateNextButton(cardNumInput.getText().length());
        fromPage = getArguments().getString("fromPage");

    }

    private void buildSavedState() {
        // The banner shows only when display is true and docs has at least one entry. Each doc
        // becomes a single-line TextView, and the flipper rotates them every 3000 ms.
        boolean show = cardInfo.display && cardInfo.docs != null && cardInfo.docs.size() > 0;
        if (show) {
            RelativeLayout noticeLayout = (RelativeLayout) findView(R.id.p_w_notice_layout);
            ViewFlipper flipper = (ViewFlipper) findView(R.id.p_w_viewflipper);
            flipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            flipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            flipper.setFlipInterval(3 * 1000);
            for (String doc : cardInfo.docs) {
                TextView promotion = new TextView(getActivity());
                promotion.setLines(1);
                // The length filter also applies to setText, so each promotion text longer than 18
                // characters is shown cut to its first 18.
                promotion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                promotion.setText(doc);
                promotion.setTextSize(13.0F);
                promotion.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                flipper.addView(promotion);
            }
            flipper.startFlipping();

            (findView(R.id.p_w_title_dividing_line)).setVisibility(View.GONE);
            // The banner replaces the title dividing line, which is hidden just before.
            noticeLayout.setVisibility(View.VISIBLE);
        }

        restoreSavedState();

        // The presenter's bind-phone dialog opens when the loaded page info says no mobile number
        // is bound.
        if (cardInfo != null && !cardInfo.bindMobile) {
            presenter.showBindPhoneDialog();
        }

        // Scan visibility is rechecked now that cardInfo may carry an accessToken.
        updateScanButton();

    }

    private void restoreSavedState() {
        RelativeLayout userNameLayout = (RelativeLayout) findView(R.id.p_w_bind_bank_card_name_layout);

        final TextView realNameTV = (TextView) userNameLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        ImageView noticeIV = (ImageView) userNameLayout.findViewById(R.id.p_w_notice_iv);
        TextView tipTv = (TextView) findView(R.id.p_bind_your_card_notice);
        String userName = cardInfo.userName;
        // A known name is shown masked by MaskUtils.maskAllButLast in place of the generic tip.
        // Without a name, only the tip shows.
        if (!TextUtils.isEmpty(userName)) {
            realNameTV.setText(MaskUtils.maskAllButLast(userName));

            userNameLayout.setVisibility(View.VISIBLE);
            tipTv.setVisibility(View.GONE);
        } else {

            userNameLayout.setVisibility(View.GONE);
            tipTv.setVisibility(View.VISIBLE);
        }
        // The info icon opens an explanation dialog about the name and logs an "info_name" event.
        noticeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDialog(getActivity(),
                        getString(R.string.p_name_instructions),
                        getString(R.string.p_ensure_account_safe),
                        getString(R.string.p_bind_card_of_yourself));

                PingbackEvent event = (PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "20")
                        .addParam("rpage", "input_cardno"))
                        .addParam("rseat", "info_name");
                event.send();
            }
        });

    }

    private void applySavedState() {
        cardNumInput = (EditText) findView(R.id.p_w_bind_bank_card_num);
        if (cardNumInput != null) {
            // Every length change reported by the formatter drives both the bank lookup and the
            // button and icon state.
            CardNumberFormatter.addCardNumberFormatter(getContext(), cardNumInput, new InputLengthListener() {
                @Override
                public void onInputLengthChanged(int length) {
                    onCardNumLengthChanged(length);
                    updateNextButton(length);
                }
            });
            // The field takes focus, and the soft keyboard is requested after a delay through
            // ActivityUtils.
            cardNumInput.requestFocus();
        }

        scanIcon = (ImageView) findView(R.id.p_w_close_or_scan_img);
        if (scanIcon != null && presenter != null) {
            scanIcon.setOnClickListener(presenter.getClickListener());
        }

        nextButton = (Button) findView(R.id.p_w_bind_bank_card_next);
        if (nextButton != null && presenter != null) {
            // Next starts disabled until text arrives. The scan icon and the next button share the
            // presenter's single click listener.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(presenter.getClickListener());
        }

        ActivityUtils.showKeyboardDelayed(getActivity());

    }

    protected void onCardNumLengthChanged(int length) {
        // The lookup fires only when the length is exactly 12. A 13th character triggers nothing
        // more. Deleting back to 11 or fewer hides the bank banner and the error notice.
        if (length == 12) {
            (presenter).queryCardBin(getCardNum());
        } else if (length < 12) {
            if (cardTypeLayout != null) {
                cardTypeLayout.setVisibility(View.INVISIBLE);
            }
            if (cardNumError != null) {
                cardNumError.setVisibility(View.GONE);
            }
        }
    }

    private void updateNextButton(int length) {
        // Non-empty input enables next and turns the icon into a visible close icon. Empty input
        // disables next, restores the scan drawable, and lets updateScanButton decide whether the
        // icon shows.
        if (length > 0) {
            hasInput = true;
            nextButton.setEnabled(true);

            scanIcon.setVisibility(View.VISIBLE);
            scanIcon.setBackgroundResource(R.drawable.p_close_1);

        } else {
            hasInput = false;
            updateScanButton();

            nextButton.setEnabled(false);

            scanIcon.setBackgroundResource(R.drawable.p_w_bankcardscan_icon);
        }
    }

    private String removeSpaces(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replace(" ", "");
        }

        return "";
    }

    private void updateScanButton() {
        // The icon is hidden when scanning is unsupported, or when page info is loaded but has an
        // empty accessToken. Before page info arrives it is shown.
        if (!ScanHelper.isScanSupported()) {
            scanIcon.setVisibility(View.GONE);
        } else if (cardInfo != null && CommonUtils.isEmpty(cardInfo.accessToken)) {
            scanIcon.setVisibility(View.GONE);
        } else {
            scanIcon.setVisibility(View.VISIBLE);
        }

    }

    private void startScan() {
        PingbackEvent event = (PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_cardno"))
                .addParam("rseat", "bankcard_scan");
        event.send();

        // Scanning needs page info for the user name and access token. Without it, only an error
        // toast is shown.
        if (cardInfo != null) {
            ScanHelper.startScan(this, cardInfo.userName, cardInfo.accessToken);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.p_getdata_error));
        }
    }

    private void handleScanIntent(Intent data) {
        BankCardConfirmFragment frag = new BankCardConfirmFragment();
        // The scanned bitmap and number are repacked for BankCardConfirmFragment under its own
        // keys. Order, contract, entry page, fee and discount data are added so that page can
        // continue the binding.
        Bitmap bitmap = data.getParcelableExtra("extra.bitmap");

        Bundle args = new Bundle();
        args.putParcelable("extra.bitmap", bitmap);
        args.putString("extra.card.number", data.getStringExtra("extra.number"));
        args.putString("order_code", getOrderCode());
        args.putString("contract", getContract());
        args.putString("fromPage", getArguments().getString("fromPage"));
        args.putString("fee", getArguments().getString("fee"));
        args.putBoolean("has_off", cardInfo.hasOff);
        args.putInt("off_price", cardInfo.offPrice);
        frag.setArguments(args);

        // The confirm page gets a fresh CardBindPresenter, built with it and not stored here.
        new CardBindPresenter(getActivity(), frag);
        showFragment(frag, true, false);

    }

    private void reportBackClick(){
        // Defaults to "authN" and becomes "authY" only when loaded card details include a
        // non-empty user name.
        String mcnt = "authN";
        if (cardResult!=null&&!TextUtils.isEmpty(cardResult.userName)) {
            mcnt = "authY";
        }

        PingbackEvent event = (PingbackEvent) ((PingbackEvent)((PingbackEvent)  PingbackBuilder.addParam("t","20")
                .addParam("rpage","input_cardno"))
                .addParam("rseat","back"))
                .addParam("mcnt",mcnt);
        event.send();

    }

}
