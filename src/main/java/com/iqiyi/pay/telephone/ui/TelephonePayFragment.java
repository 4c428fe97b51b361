/*
 * Runs the SMS-verified telephone pay screen as the view side of TelephoneContract. When its view
 * is created, it rebuilds the request URI from its arguments, binds the widgets, creates a
 * PayPresenter and asks it to load pay info. showPayInfo then works out count limits and a price
 * factor, fills the order grid and picks a default product. The phone field controls the send-code
 * button and the code field controls submit; sending a code and paying go through the presenter,
 * which answers through startCountDown, showError, showPayResult and the other View2 methods.
 * Pingbacks are sent on resume, load failure, product selection, pay and view teardown.
 */
package com.iqiyi.pay.telephone.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.DecimalFormatter;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.pay.common.cashier.BaseCashierFragment;
import com.iqiyi.pay.recharge.adapter.OrderAdapter;
import com.iqiyi.pay.model.AmountItem;
import com.iqiyi.pay.recharge.ui.CashierResultFragment;
import com.iqiyi.pay.telephone.contract.TelephoneContract;
import com.iqiyi.pay.model2.AccountData;
import com.iqiyi.pay.model2.VerifyCodeResult;
import com.iqiyi.pay.presenter.PayPresenter;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;

public class TelephonePayFragment extends BaseCashierFragment implements TelephoneContract.View2 {

    /**
     * Fallback price factor, used when pay info has no channels; amount also starts from it.
     */
    private static double defaultAmount = 50d;
    protected String partnerId;
    protected String rpage;
    protected String block;
    protected String rseat;

    private TelephoneContract.Presenter presenter;

    private TextView errorText;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearButton;
    private TextView sendCodeButton;
    private TextView submitButton;
    private GridView orderGrid;
    private OrderAdapter orderAdapter;
    private ScrollView scrollView;

    private AccountData payInfo;
    private AmountItem selectedProduct;
    private CountDownTimer countDownTimer;

    /**
     * Factor passed with each item's amount to DecimalFormatter.formatScaled and to the order
     * adapter; parseAmount replaces it on every showPayInfo.
     */
    private double amount = defaultAmount;
    private Uri uri;

    /**
     * Quantity bounds for the order adapter; minCountOf and maxCountOf set them from the pay info
     * limits before showOrders reads them.
     */
    private int minCount;
    private int maxCount;
    private boolean counting;

    /**
     * Stores the URI as a string under "uri_data"; data must be non-null, because toString is
     * called on it.
     */
    public static TelephonePayFragment newInstance(Uri data) {
        TelephonePayFragment fragment = new TelephonePayFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", data.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // URI params are read first because requestVerifyCode and the empty-view retry both use
        // uri. Views are bound before the presenter is created, so callbacks such as showLoading
        // or showPayInfo find their widgets set.
        readUriParams();
        bindViews(view);

        presenter = new PayPresenter(this);
        presenter.requestVerifyCode(uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackUtil.altPingback("", "22")
                .addParam("rpage", "qidou_cashier_telephone")
                .addParam("bzid", partnerId)
                .sendNow();
        setTitle(getString(R.string.p_qd_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown so ticks no longer touch the send-code button while paused; cancel
        // skips onFinish, so the button keeps its last tick state.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Rebuilds uri from the fragment arguments. The four tracking params are filled only when the
     * scheme check passes; otherwise they stay null and are sent as null in pingbacks.
     */
    private void readUriParams() {
        if(getArguments() != null) {
            uri = UriBundleUtil.bundleToUri(getArguments());
            if(uri != null && "".equals(uri.getScheme())){
                partnerId = uri.getQueryParameter("partner");
                rpage = uri.getQueryParameter("rpage");
                block = uri.getQueryParameter("block");
                rseat = uri.getQueryParameter("rseat");
            }
        }
    }

    private void bindViews(View view){
        scrollView = view.findViewById(R.id.sview);
        orderGrid = view.findViewById(R.id.qd_phone_orders);
        errorText = view.findViewById(R.id.qd_phone_num_error);
        phoneInput = view.findViewById(R.id.qd_phone_pay_tel_et);
        clearButton = view.findViewById(R.id.qd_phone_pay_tel_X);
        codeInput = view.findViewById(R.id.qd_phone_pay_code_et);
        sendCodeButton = view.findViewById(R.id.qd_phone_pay_code_sub);
        // Starts disabled; the phone watcher enables it once the number has exactly 11 characters.
        sendCodeButton.setEnabled(false);
        submitButton = view.findViewById(R.id.txt_phone_submit);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.INVISIBLE);
                // Clearing the text fires the phone watcher, which disables send-code and hides
                // this button; the empty label passed to updateSubmitState only refreshes
                // clickability.
                setPhoneText("");
                updateSubmitState("");
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.INVISIBLE);
                // Passes the current payInfo and selectedProduct, which stay null until
                // showPayInfo or a grid selection sets them.
                presenter.sendSmsCode(payInfo, selectedProduct, phoneInput.getText().toString());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.INVISIBLE);
                presenter.confirmPay(selectedProduct, codeInput.getText().toString());
                reportGoPay();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of 11 enables sending, so 10 or 12 characters disable it
                // again.
                if(s.length() == 11){
                    sendCodeButton.setEnabled(true);
                }else {
                    sendCodeButton.setEnabled(false);
                }
                if (!StringUtils.isEmpty(phoneInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 6){
                    // At 6 characters the keyboard is hidden, and every edit re-checks whether
                    // submit is clickable.
                    StringUtils.hideKeyboard(getActivity());
                }
                updateSubmitState("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // focusListener is a field initializer, so it is already set when bindViews runs even
        // though it is declared below.
        phoneInput.setOnFocusChangeListener(focusListener);
        codeInput.setOnFocusChangeListener(focusListener);
        orderAdapter = new OrderAdapter(hostActivity);
        orderAdapter.setDefaultText("");
        // A tap in the grid replaces selectedProduct and the submit label; onCancel keeps the
        // current selection.
        orderAdapter.setSelectionListener(new OrderAdapter.OnSelectListener() {
            @Override
            public void onSelect(AmountItem item) {
                showSelectedProduct(item);
                reportProductShow();
            }

            @Override
            public void onCancel() {
            }
        });
        orderGrid.setAdapter(orderAdapter);

        // Content stays hidden until showPayInfo finds a non-empty qdList and makes R.id.sview
        // visible.
        scrollView.setVisibility(View.GONE);
        submitButton.setClickable(false);

        // Sets the plain pay label; submit stays unclickable because the code field is still
        // empty.
        updateSubmitState(getString(R.string.p_vip_pay));
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                // Scrolls only when focus is gained, 500 ms later, and scrollToPhone then checks
                // that the view is still alive.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPhone();
                    }
                }, 500);
            }
        }
    };

    @Override
    public void accept(TelephoneContract.Presenter presenter) {

    }

    @Override
    public void showLoading() {
        showLoadingWithMessage(getString(R.string.loading_data));
    }

    @Override
    public void showPayInfo(AccountData payInfo) {
        this.payInfo = payInfo;
        // Limits and price factor are worked out before showOrders, which hands them to the
        // adapter; all three steps accept a null payInfo.
        minCount = minCountOf(this.payInfo);
        maxCount = maxCountOf(this.payInfo);
        parseAmount(this.payInfo);

        // A dead view only reports the failure. A live view with a non-empty qdList shows the
        // orders, and anything else shows the empty view with retry.
        if(!isViewAlive()){
            reportLoadFail();
        } else if (payInfo != null
                && payInfo.qdList != null
                && !payInfo.qdList.isEmpty()) {
            setViewVisible(R.id.sview, true);
            showOrders(payInfo.qdList);
            showSelectedProduct(selectedProduct);
        }else {
            reportLoadFail();
            showEmptyView();
        }
    }

    /**
     * Takes the first channel's discount times 100, so a discount of 0.5 gives 50.0; without
     * channels it falls back to 50. An exception is only logged and leaves amount at its previous
     * value.
     */
    private void parseAmount(AccountData payInfo) {
        try {
            if (payInfo != null
                && payInfo.channels != null
                && !payInfo.channels.isEmpty()) {
                amount = payInfo.channels.get(0).discount * 100d;
            }else {
                amount = defaultAmount;
            }
        }catch (Exception e){
            PayLog.logException(e);
        }
    }

    @Override
    public void showPayResult(VerifyCodeResult result) {
        // A result opens CashierResultFragment with the URI string, which needs uri to be
        // non-null. A null result returns RESULT_OK with PAY_RESULT_STATE 620002 to the host and
        // finishes it.
        if(result != null) {
            showFragment(CashierResultFragment.newInstance(result.toPayResult(), uri.toString()), true);
        }else if(hostActivity != null){
            Intent intent = new Intent();
            intent.putExtra("PAY_RESULT_STATE", 620002);
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }

    /**
     * A null item resets the label to plain pay. Otherwise the label gets the item's amount,
     * formatted with the current amount factor, followed by the currency unit.
     */
    private void showSelectedProduct(AmountItem item){
        selectedProduct = item;
        if(item == null){
            updateSubmitState(getString(R.string.p_vip_pay));
        }else {
            String itemAmount = DecimalFormatter.formatScaled(item.amount, amount);
            updateSubmitState(getString(R.string.p_vip_pay) + ": " + itemAmount + getString(R.string.p_rmb_yuan));
        }
    }

    @Override
    public void startCountDown() {
        // Cancelling the previous timer stops two timers from writing to the send-code button at
        // once.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 s countdown with one tick per second; each tick disables the button and shows the
        // seconds left, and onFinish re-enables it with the get-code text.
        countDownTimer = new CountDownTimer(60_000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                counting = true;
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                counting = false;
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.p_pay_sms_getcode));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void focusCodeInput() {
        codeInput.requestFocus();
        StringUtils.showKeyboard(getActivity());
    }

    @Override
    public void showError(String message) {
        if(errorText != null) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    private void setPhoneText(String content){
        phoneInput.setText(StringUtils.isEmpty(content) ? "" : content);
    }

    private void updateCountDown(long millisUnit) {
        if(isViewAlive()) {
            sendCodeButton.setEnabled(false);
            // Integer division truncates, so 59400 ms shows as 59.
            sendCodeButton.setText(getString(R.string.p_pay_sms_dec_time, String.valueOf(millisUnit / 1000)));
        }
    }

    /**
     * Clickability depends only on whether the code field is non-empty. An empty text argument
     * keeps the current label, so callers pass "" just to refresh the state.
     */
    public void updateSubmitState(String text) {
        Boolean enable = !StringUtils.isEmpty(codeInput.getText().toString());
        submitButton.setClickable(enable);
        if(!StringUtils.isEmpty(text)) {
            submitButton.setText(text);
        }
    }

    public void scrollToPhone() {
        if(scrollView != null && isViewAlive()){
            // Scrolling to the screen height in pixels moves toward the bottom of the content;
            // ScrollView clamps any larger value to its maximum scroll.
            scrollView.scrollTo(0, StringUtils.getScreenHeight(hostActivity));
        }
    }

    @Override
    public void showEmptyView() {
        // The retry click requests again with the same uri.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestVerifyCode(uri);
            }
        });
    }

    @Override
    public void close() {
        if(hostActivity != null) {
            hostActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The exit pingback is sent every time the view is destroyed.
        reportExit();
    }

    /**
     * Divides maxLimit by 100, so 500000 gives 5000; a null payInfo or a quotient of 0 or less
     * keeps the 1000000 default.
     */
    public int maxCountOf(AccountData payInfo) {
        int max = 1000000;
        if (payInfo != null) {
            int max2 = payInfo.maxLimit / 100;
            if (max2 > 0) {
                max = max2;
            }
        }
        return max;
    }

    /**
     * Divides minLimit by 100, so 250 gives 2; values under 100 give 0 and fall back to 1.
     */
    public int minCountOf(AccountData payInfo) {
        int min = 1;
        if (payInfo != null) {
            int min2 = payInfo.minLimit / 100;
            if (min2 > 0) {
                min = min2;
            }
        }
        return min;
    }

    /**
     * The range and default selection are set before the items, and the selection is applied again
     * after setItems so it refers to the loaded list.
     */
    protected void showOrders(ArrayList<AmountItem> items) {
        orderAdapter.setCountRange(minCount, maxCount);
        selectDefaultProduct();
        orderAdapter.setAmount(amount);
        if (items != null) {
            orderAdapter.setItems(items);
        }
        orderAdapter.setSelectedItem(selectedProduct);
    }

    /**
     * Runs only when nothing is selected yet, so an earlier choice survives a reload; it picks the
     * first item whose checked is "1", else the first item.
     */
    private void selectDefaultProduct(){
        if(selectedProduct == null) {
            if (payInfo != null && payInfo.qdList != null) {
                for (AmountItem item : payInfo.qdList) {
                    if ("1".equals(item.checked)) {
                        selectedProduct = item;
                        break;
                    }
                }
            }
            if (selectedProduct == null
                    && payInfo != null
                    && payInfo.qdList != null
                    && !payInfo.qdList.isEmpty()) {
                selectedProduct = payInfo.qdList.get(0);
            }
        }
    }

    private void reportLoadFail(){
        PingbackUtil.altPingback("", "22")
                .addParam("rpage", "qidou_cashier_telephone_loadfail")
                .addParam("", "qidou cashier of telphone loads failed")
                .sendNow();
    }

    private void reportProductShow(){
        PingbackUtil.altPingback("", "20")
                .addParam("rpage", "qidou_cashier_telephone")
                .addParam("block", "product_display")
                .sendNow();
    }

    private void reportGoPay(){
        // Sends bzid and the URI tracking params, which are null when readUriParams did not fill
        // them.
        PingbackUtil.altPingback("", "20")
                .addParam("rpage", "qidou_cashier_telephone")
                .addParam("block", "go_pay")
                .addParam("rseat", "go_pay")
                .addParam("bzid", partnerId)
                .addParam("", rpage)
                .addParam("", block)
                .addParam("", rseat)
                .sendNow();
    }

    private void reportExit(){
        PingbackUtil.altPingback("", "22")
                .addParam("rpage", "qidou_cashier_telephone_out")
                .sendNow();
    }
}
