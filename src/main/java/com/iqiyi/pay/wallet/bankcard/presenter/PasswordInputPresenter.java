/*
 * Runs two-step password entry: the user types six digits on a custom keypad, types them again to
 * confirm, and a matching pair is sent with the order code to set the password. A boolean flag
 * records the active step. Back, a mismatch or any server failure returns to the first step
 * through updatePwdHint(true). On success, or when the user cancels from the header, the result
 * dialog depends on the presenter's from-page. With none, it shows pay success and may notify the
 * launcher's pending callback; otherwise it shows bind success. Both dialogs finish the activity.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.PasswordInputContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.OrderStatusInfo;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordInputPresenter implements View.OnClickListener, PasswordInputContract.View2{

    private Activity activity;
    private MessageDialog dialog;
    private EditText editText;
    private PasswordInputContract.Presenter presenter;
    /**
     * Digits typed so far. It is null until the keypad's reset callback first creates it, and it
     * is emptied in place once the first entry is accepted.
     */
    private StringBuilder inputBuilder;
    // true once the first password entry has been accepted and the confirmation entry is expected
    private boolean firstStepDone;
    /**
     * First accepted entry, compared against the confirmation entry; it is overwritten each time
     * the first step passes again.
     */
    private String firstPassword;
    /**
     * Dot layout kept so checkFirstPassword can redraw it after emptying the buffer.
     */
    private LinearLayout pwdTextLayout;

    public PasswordInputPresenter(Activity activity, PasswordInputContract.Presenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        presenter.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneRightTxt) {
            showCancelDialog();
        } else if (id == Ids.phoneTopBack) {
            handleBack();
        }
    }

    /**
     * During confirmation, back only returns to the first step; firstPassword is left as is and is
     * overwritten when the next first entry passes. Otherwise leaving is handed to goBack.
     */
    private void handleBack() {
        if (firstStepDone) {
            firstStepDone = false;
            presenter.updatePwdHint(true);
        } else {
            presenter.goBack();
        }
    }

    @Override
    public void showKeypad(final LinearLayout layout, EditText editText) {
        pwdTextLayout = layout;
        this.editText = editText;
        // The 6 here matches the length onDismiss requires before it acts.
        KeypadPopup.show(activity, editText, false, 6, new KeypadListener() {
            @Override
            public void onKey(int inputType, Object obj) {
                KeypadPopup.onInput(layout, inputBuilder, inputType, obj);
            }

            @Override
            public void onReset() {
                inputBuilder = new StringBuilder();
                KeypadPopup.refreshDots(layout, inputBuilder);
            }

            @Override
            public void onDismiss() {
                // Completion is triggered by the keypad closing, not by the sixth key. Closing
                // with fewer or more than six digits, or before a reset has created the buffer,
                // does nothing.
                if (inputBuilder == null || inputBuilder.length() != 6) {
                    return;
                }
                onPasswordComplete();
            }
        });
        editText.requestFocus();
    }

    /**
     * Continue only closes the dialog. Cancel skips the server call and calls handleResult(null),
     * so with no from-page the pay-success dialog appears with no order status.
     */
    @Override
    public void showCancelDialog() {
        dismissDialog();
        String text = activity.getString(Strings.p_w_cancel_pay_pwd);
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(text).setNegativeButton(
                activity.getString(Strings.p_w_continue_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .setPositiveButton(activity.getString(Strings.p_w_cancel_set_pay_pwd),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                handleResult(null);
                            }
                        }).show();
    }

    /**
     * The flag selects the step: false validates and stores the first entry, true checks the
     * confirmation. updatePwdHint(false) switches to the confirmation hint only when the first
     * entry was accepted.
     */
    private void onPasswordComplete() {
        if (firstStepDone) {
            confirmSecondPassword();
        } else {
            if (checkFirstPassword()) {
                presenter.updatePwdHint(false);
            }
        }
    }

    private boolean checkFirstPassword() {
        if (TextUtils.isEmpty(inputBuilder.toString())
                || inputBuilder.length() != 6) {
            return false;
        }
        firstStepDone = true;
        firstPassword = inputBuilder.toString();
        // delete empties the same builder in place and returns it, so the dots redraw empty and
        // the next keys start a fresh entry.
        KeypadPopup.refreshDots(pwdTextLayout, inputBuilder.delete(0, inputBuilder.length()));
        return true;
    }

    private void confirmSecondPassword() {
        // Offline, it shows a toast and returns without leaving step two, so closing the keypad
        // again retries the confirmation.
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        String pwd = inputBuilder.toString();
        // Trace: a first entry of "123456" and a confirmation of "123465" both have length 6 but
        // differ, so handleFailure shows the not-same message and resets to step one. A
        // confirmation of the wrong length is caught first, with the not-enough message.
        if (pwd.length() != 6) {
            handleFailure(activity.getString(Strings.p_w_pwd_not_enough));
        } else if (!pwd.equals(firstPassword)) {
            handleFailure(activity.getString(Strings.p_w_pwd_not_same));
        } else {
            Map<String, String> params = new HashMap<>();
            String authcookie = LoginManager.getAuthCookie();
            params.put("authcookie", authcookie);
            String orderCode = presenter.getOrderCode();
            params.put("order_code", orderCode);
            pwd = inputBuilder.toString();
            params.put("password", pwd);
            String payChannel = PayChannel.getPayChannel(activity);
            params.put("platform", payChannel);
            Request2<OrderStatusInfo> request2 = BankCardRequests.setPasswordByOrder(authcookie, orderCode, pwd, payChannel,
                    SignUtil.sign(params, authcookie));
            // saveState is called before enqueue, and every callback path calls dismissLoading
            // before it handles the result.
            presenter.saveState();
            request2.enqueue(new ResponseListener<OrderStatusInfo>() {
                @Override
                public void onResponse(final OrderStatusInfo response) {
                    if (response != null) {
                        presenter.dismissLoading();
                        // This request's success code is "SUC00000", not the "A00000" the other
                        // screens' requests check.
                        if ("SUC00000".equals(response.code)) {
                            handleResult(response);
                        } else {
                            handleFailure(response.msg);
                        }
                    } else {
                        presenter.dismissLoading();
                        handleFailure("");
                    }
                }

                @Override
                public void onError(NetworkError error) {
                    ErrorLogger.log(error);
                    presenter.dismissLoading();
                    handleFailure("");
                }
            });
        }
    }

    /**
     * An empty or null from-page leads to the pay-success dialog; any other value leads to the
     * bind-success dialog.
     */
    private void handleResult(OrderStatusInfo response) {
        if (TextUtils.isEmpty(presenter.getFromPage())) {
            showPaySuccessDialog(response);
        } else {
            showBindSuccessDialog();
        }
    }

    private void showPaySuccessDialog(final OrderStatusInfo response) {
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(Strings.p_pay_success))
                .setPositiveButton(activity.getString(Strings.p_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                if (BankCardLauncher.pendingCallback != null) {
                                    // When the launcher's static callback is set, it receives
                                    // result code 1 and the order status, or null when there is no
                                    // response, as on the cancel path. The activity finishes in
                                    // both branches.
                                    BankCardLauncher.pendingCallback.onResult(1, response == null ? null : response.orderStatus);
                                    ActivityUtils.hideKeyboardAndFinish(activity);
                                } else {
                                    ActivityUtils.hideKeyboardAndFinish(activity);
                                }
                            }
                        })
                .show();
       // This pingback is sent as soon as the dialog is shown, not when OK is tapped.
       PingbackBuilder.sendBlockClick("21", null, "pay_success", null);
    }

    private void showBindSuccessDialog() {
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(Strings.p_w_bind_success))
                .setPositiveButton(activity.getString(Strings.p_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                ActivityUtils.hideKeyboardAndFinish(activity);
                            }
                        })
                .show();
        PingbackBuilder.sendBlockClick("21", null, "bind_success", null);
    }

    /**
     * Every failure returns to step one and shows msg, which is empty for null responses and
     * network errors.
     */
    private void handleFailure(String msg) {
        firstStepDone = false;
        presenter.updatePwdHint(true);
        presenter.reportRetain(msg);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
