/*
 * Screen where the user types a phone number to claim a gift, acting as the view for a
 * CouponGetPresenter that is created in onViewCreated once the widgets are bound. The get button
 * stays unclickable until the field holds text, and a click passes the raw text to the presenter.
 * When the presenter calls showGiftResult, a dialog replaces the form: one button just finishes
 * the host activity, and the other returns the gift's fields to the caller as an OK result before
 * finishing.
 */
package com.iqiyi.pay.coupon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.cashier.BaseCashierFragment;
import com.iqiyi.pay.coupon.contract.CouponContract;
import com.iqiyi.pay.coupon.model.GiftResult;
import com.iqiyi.pay.coupon.presenter.CouponGetPresenter;

import org.velreren.android.video.pay.R;

public class CouponGetFragment extends BaseCashierFragment implements CouponContract.CouponView {
    private CouponContract.CouponPresenter presenter;
    private LoadingDialog dialog;
    private EditText phoneEdit;
    private View getButton;
    private View closeButton;
    private View contentContainer;
    private GiftResult gift;

    public static CouponGetFragment newInstance() {
        return new CouponGetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the fragment's container adds the view itself.
        return inflater.inflate(R.layout.p_vip_coupon_get_by_tel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Keeps the keyboard hidden on entry, and makes the window resize rather than pan when the
        // keyboard does open.
        this.hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Built last so the widgets are bound before any presenter call can reach this view;
        // accept can replace it.
        presenter = new CouponGetPresenter(this);
    }

    @Override
    public Context getContext() {
        // Falls back to the PayManager context, so a Context is still returned while the fragment
        // has no activity.
        Context context = getActivity();
        return context == null ? PayManager.getInstance().context : context;
    }

    private void initViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        getButton = view.findViewById(R.id.get_btn);
        closeButton = view.findViewById(R.id.close_btn);
        contentContainer = view.findViewById(R.id.content_container);

        // signed number input
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text exactly as typed, with no trimming or masking.
                presenter.requestCoupon(getPhone());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text re-enables the button, including a lone minus sign, which the
                // signed input type allows.
                setGetButtonEnabled(!StringUtils.isEmpty(s.toString()));
            }
        });

        // Must come after setOnClickListener, which makes a view clickable again; without this
        // line the empty field would start with a working button.
        setGetButtonEnabled(false);
    }

    /**
     * Toggles clickability rather than the enabled state, so the only visual change is the swapped
     * background drawable.
     */
    private void setGetButtonEnabled(boolean enabled) {
        getButton.setClickable(enabled);
        if (enabled) {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_25d41d);
        } else {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_cccccc);
        }
    }

    @Override
    public void accept(CouponContract.CouponPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void close() {
        finishActivity();
    }

    @Override
    public void showGiftResult(GiftResult gift) {
        // Stored before the isAdded check so returnGiftResult reads the latest result; nothing is
        // shown if the fragment is detached or gift is null.
        this.gift = gift;
        if(isAdded() && gift != null) {
            // Confirm dismisses the dialog and finishes with no result; cancel dismisses it and
            // hands the gift back through returnGiftResult.
            dialog = LoadingDialog.create(getActivity());
            dialog.setMessageText(getString(R.string.p_vip_coupon_get_success))
                    .setSubMessageText(getString(R.string.p_vip_coupon_get_success_info, new Object[]{}))
                    .setConfirmButton(getString(R.string.p_vip_coupon_use_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            finishActivity();
                        }
                    })
                    .setConfirmTextColor(getResources().getColor(R.color.p_color_0abe06))
                    .setConfirmBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white))
                    .setCancelButton(getString(R.string.p_vip_coupon_use_at_time), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            returnGiftResult();
                        }
                    })
                    .setCancelTextColor(getResources().getColor(R.color.p_color_0abe06))
                    .setSubMessageMaxLines(3).show();
            // Hides the phone form once the dialog opens; both dialog buttons then end the
            // activity.
            contentContainer.setVisibility(View.GONE);
        }

    }

    private String getPhone() {
        // Returns an empty string if called before initViews has bound the field.
        return phoneEdit == null ? "" : phoneEdit.getText().toString();
    }

    private String getMaskedPhone() {
        // Keeps the first three characters after a "+" and adds four stars, so "1381234" gives
        // "+138****"; input shorter than three characters gives "".
        String phone = phoneEdit == null ? "" : phoneEdit.getText().toString();
        phone = phone.length() < 3 ? "" : "+" + phone.substring(0, 3) + "****" ;
        return phone;
    }

    private void dismissDialog() {
        // Checked because the dialog exists only after showGiftResult has shown one.
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    private void finishActivity() {
        if(hostActivity != null) {
            hostActivity.finish();
        }
    }

    private void returnGiftResult() {
        // Copies each gift field into its own extra under a named key, then sets RESULT_OK on the
        // host activity and finishes it.
        Intent intent = new Intent();

        if(gift != null) {
            intent.putExtra("giftId", gift.giftId);
            intent.putExtra("level", gift.level);
            intent.putExtra("giftname", gift.giftName);
            intent.putExtra("giftInfo", gift.giftInfo);
            intent.putExtra("giftType", gift.giftType);
            intent.putExtra("giftNum", gift.giftNum);
            intent.putExtra("ruleId", gift.ruleId);
        }
        intent.putExtra("giftInfo", gift);

        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }
}
