/*
 * Fragment that redeems an activation code. It reads product and tracking arguments, then shows a
 * code field and a verification-code widget, and it enables submit only when both have input. On
 * submit it checks the fields again, shows a loading message and builds a CheckoutArgs. It hands
 * that to the PayController created in onViewCreated, whose callback passes success or a PayError
 * to handlePayCallback or showPayError. The controller is resumed in onStart and released in
 * onDestroy, and the verification image is refreshed on each start.
 */
package com.iqiyi.pay.expcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;

import org.velreren.android.video.pay.R;

public class ActivationCodeFragment extends VipBaseFragment implements View.OnClickListener, LoadingView {
    protected TextView errorView;
    protected TextView submitButton;
    protected EditText codeEditor;
    protected VCodeView vcodeView;

    private String pid;
    private PayController presenter;
    private String serviceCode;
    /**
     * These two flags together gate the submit button through updateSubmitButton, and each input
     * listener updates only its own flag.
     */
    private boolean hasCodeInput = false;
    private boolean vcodeValid = false;
    /**
     * Base address for the verification image; onCreateView appends the user id, app version and
     * auth cookie as query parameters.
     */
    private String vcodeUrl="https://i.vip.example/order/gvc.action";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // If a key is missing, pid and serviceCode default to empty strings, while the three
        // tracking fields default to null.
        if(getArguments()!=null){
            pid = getArguments().getString("pid", "");
            serviceCode = getArguments().getString("serviceCode", "");
            extraField4 = getArguments().getString("aid");
            extraField1 = getArguments().getString("fr");
            extraField2 = getArguments().getString("fc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.p_vip_activation_code, container, false);
        errorView = (TextView) view.findViewById(R.id.p_exp_code_text_error);
        submitButton = (TextView) view.findViewById(R.id.p_vip_exp_code_submit);
        submitButton.setOnClickListener(this);

        vcodeView = (VCodeView) view.findViewById(R.id.p_vip_exp_vcode);
        vcodeView.setVCodeUrl(vcodeUrl + "?userId=" + AuthInfo2.getUserId() + "&qyid=" + BaseInfoUtils.getAppVersion() + "&P00001="
                + AuthInfo2.getAuthCookie());
        // The widget reports completion on every change, so vcodeValid follows the latest state
        // instead of staying true once set.
        vcodeView.setVCodeInputListener(new VCodeView.CodeInputListener() {

            @Override
            public void onInputChanged(boolean isCompleted, String codeValue) {
                vcodeValid = isCompleted;
                updateSubmitButton();
            }
        });

        codeEditor = (EditText) view.findViewById(R.id.p_exp_code_editor);
        codeEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit, so clearing the field back to empty disables submit
                // again.
                hasCodeInput = !TextUtils.isEmpty(codeEditor.getText());
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Must run after codeEditor, vcodeView and submitButton are assigned, because setupTips
        // sets their hints and text.
        setupTips(view);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        presenter = PayController.create(1, hostActivity, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.p_vip_exp_code_title));
        if (presenter != null) presenter.resume();
        // Requests a new verification image each time the fragment starts.
        vcodeView.refreshCode();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment leaves the foreground so it does not stay open over
        // the next screen.
        StringUtils.hideSoftKeyboard(getActivity());
    }

    public void setupTips(View rootView) {
        View cnTips = rootView.findViewById(R.id.p_exp_code_tips);
        View twTips = rootView.findViewById(R.id.p_exp_code_tips_tw);
        // Both branches set the same five views, so the tips, hints and button text never mix the
        // two modes.
        if (PayVipInfoUtils.isTwMode()) {
            cnTips.setVisibility(View.GONE);
            twTips.setVisibility(View.VISIBLE);
            codeEditor.setHint(R.string.p_expcode_hnt1_tw);
            vcodeView.setHint(R.string.p_input_vcode);
            submitButton.setText(R.string.p_expcode_submit_tw);
        } else {
            cnTips.setVisibility(View.VISIBLE);
            twTips.setVisibility(View.GONE);
            codeEditor.setHint(R.string.phone_my_account_expcode_pay_hint);
            vcodeView.setHint(R.string.p_input_msg_code_2_hint);
            submitButton.setText(R.string.phone_my_account_submit_number);
            // pid is compared with equals, so it must be non-null here. For this one id the three
            // tip lines get alternate texts, and submitCode checks the same id to choose the "vip"
            // product type.
            if (pid.equals("ad283c876955473f")) {
                TextView tip1 = (TextView) cnTips.findViewById(R.id.p_exp_code_tips_p1);
                tip1.setText(getString(R.string.p_demand_exp_tips1));
                TextView tip2 = (TextView) cnTips.findViewById(R.id.p_exp_code_tips_p2);
                tip2.setText(getString(R.string.p_demand_exp_tips2));
                TextView tip3 = (TextView) cnTips.findViewById(R.id.p_exp_code_tips_p3);
                tip3.setText(getString(R.string.p_demand_exp_tips3));
            }
        }
    }

    private void updateSubmitButton() {
        // Both conditions are required: for example, a typed code with a half-entered verification
        // code keeps the button disabled.
        submitButton.setEnabled(hasCodeInput && vcodeValid);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.p_vip_exp_code_submit) {
            submitCode();
        }
    }

    /**
     * A non-empty message shows the error. A null or empty message clears it and uses INVISIBLE,
     * which keeps the view's layout space so the form does not shift.
     */
    private void showError(String msg) {
        if (errorView != null) {
            if (!StringUtils.isEmpty(msg)) {
                errorView.setText(msg);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setText("");
                errorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Despite its name, this validates the form before submit. It checks the code first and then
     * the verification input, and returns false after showing the first missing-field error.
     * Otherwise it clears the error, shows the loading message and returns true.
     */
    protected boolean showSuccessToast() {
        StringUtils.hideSoftKeyboard(getActivity());
        if (codeEditor == null || StringUtils.isEmpty(codeEditor.getText().toString())) {
            showError(getActivity().getString(R.string.phone_my_account_expcode_pay_hint));
            return false;
        }
        if (vcodeView.getText().length() <= 0) {
            showError(getActivity().getString(R.string.p_input_msg_code_2_hint));
            return false;
        } else {
            showError("");
            showLoadingWithMessage(getActivity().getString(R.string.loading_submit));
            return true;
        }
    }

    protected void submitCode() {
        if (showSuccessToast()) {
            CheckoutArgs info = new CheckoutArgs();
            info.serviceCode = this.serviceCode;
            info.pid = this.pid;
            // The same "6" is passed to execute below, so the two values must change together.
            info.payType = "6";
            info.aid = this.extraField4;
            info.vcode = vcodeView.getText();
            info.fc = this.extraField2;
            info.fr = this.extraField1;
            info.activationCode = codeEditor.getText().toString();
            if (pid.equals("ad283c876955473f")) {
                info.productType = "vip";
            } else {
                info.productType = "single";
            }
            PayController.register(presenter);
            // On success only the second callback value goes to handlePayCallback; on error the
            // PayError goes to showPayError.
            presenter.execute("6", info, new Pay.Callback2() {
                @Override
                public void onSuccess(Object param1, Object param2) {
                    handlePayCallback(param2);
                }

                @Override
                public void onError(Object param1, PayError payError) {
                    showPayError(payError);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.release();
    }

    /**
     * The progress value is ignored; any report just shows the loading view while the view is
     * alive.
     */
    @Override
    public void showProgress(int progress) {
        if (isViewAlive()) {
            showLoading();
        }
    }

    /**
     * Finishes the whole host activity, not only this fragment, and only while the view is alive.
     */
    @Override
    public void close() {
        if (isViewAlive()) {
            hostActivity.finish();
        }
    }
}
