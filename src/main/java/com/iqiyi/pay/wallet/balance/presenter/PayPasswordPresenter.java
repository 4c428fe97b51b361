/*
 * Presenter for the payment password screen, driving a six-character keypad and submitting the
 * payment. Keys typed in the keypad popup build up in pwdInput. When the popup is dismissed with
 * exactly six characters, submitPassword merges the password and session fields into the JSON from
 * view.getInputText(), encrypts it and sends it to the pay gateway. Outcomes go to
 * BankCardLauncher.pendingCallback before the activity finishes, or appear as dialogs or retained
 * errors. At most one MessageDialog is kept in the dialog field, and each new dialog dismisses the
 * previous one first.
 */
package com.iqiyi.pay.wallet.balance.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.contract.InputContract;
import com.iqiyi.pay.wallet.balance.model.PayOrderInfo;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.security.crypto.CryptoToolbox;

import org.json.JSONObject;

public class PayPasswordPresenter implements InputContract.InputView, View.OnClickListener {

    private Activity activity;
    private InputContract.InputPresenter view;
    /**
     * Characters entered so far. It stays null until the keypad's onReset creates it, and
     * onDismiss submits only when it holds exactly six characters.
     */
    private StringBuilder pwdInput;
    /**
     * The last dialog shown, kept so the next one can dismiss it before replacing it.
     */
    private MessageDialog dialog;
    /**
     * Counts title taps toward the version toast and is reset to zero on each tenth tap.
     */
    private int titleTapCount = 0;

    public PayPasswordPresenter(Activity activity, InputContract.InputPresenter v) {
        this.activity = activity;
        this.view = v;
        v.setPresenter(this);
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
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack) {
            refresh();
        } else if (viewId == R.id.p_w_order_pwdforget) {
            // The forgot-password link opens the password flow with request code 1002, the same
            // code the frozen and wrong-password dialogs use.
            WalletPwdLauncher.launch(activity, 1002);
        } else if (viewId == R.id.phoneTitle) {
            onTitleTap();
        }
    }

    @Override
    public void bindInput(final LinearLayout dots, EditText input) {
        // The keypad is bound with a limit of six, and each key is applied to pwdInput and the dot
        // indicators by KeypadPopup.
        KeypadPopup.show(activity, input, false, 6, new KeypadListener() {
            @Override
            public void onKey(int keyCode, Object key) {
                KeypadPopup.onInput(dots, pwdInput, keyCode, key);
            }

            @Override
            public void onReset() {
                pwdInput = new StringBuilder();
                KeypadPopup.refreshDots(dots, pwdInput);
            }

            @Override
            public void onDismiss() {
                // Dismissing the keypad with fewer than six characters, or before any reset, sends
                // nothing.
                if (pwdInput != null && pwdInput.length() == 6) submitPassword();
            }
        });
    }

    @Override
    public void refresh() {
        // Back does not leave at once. It asks for confirmation, and only the positive button
        // reports 0 to the pending callback and finishes.
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(R.string.p_w_dialog_pay_cancel_msg))
                .setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The callback is a static field that may be null, so it is checked before
                        // the cancel result 0 is reported.
                        if (BankCardLauncher.pendingCallback != null)
                            BankCardLauncher.pendingCallback.onResult(0, null);
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    }
                }).setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void submitPassword() {
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String params = buildRequestParams();
        if (!TextUtils.isEmpty(params)) {
            view.saveState();
            BalanceApi.payGateway(params).enqueue(new ResponseListener<PayOrderInfo>() {
                @Override
                public void onResponse(PayOrderInfo infoModel) {
                    // verify runs on every non-error response before the outcome is examined,
                    // including a null body.
                    view.verify();
                    if (infoModel != null) {
                        // There are four outcomes. A matching code with status 1 is success, and a
                        // matching code with any other status shows the frozen-password dialog.
                        // ERR00004 shows the wrong-password dialog, and anything else retains the
                        // server message. For example, a matching code with status 2 lands in
                        // showFrozenDialog.
                        if ("".equals(infoModel.code) && "1".equals(infoModel.status)) {
                            if (BankCardLauncher.pendingCallback != null)
                                BankCardLauncher.pendingCallback.onResult(1, infoModel.rawJson);
                            ActivityUtils.hideKeyboardAndFinish(activity);
                        } else if ("".equals(infoModel.code)) {
                            showFrozenDialog(infoModel.message);
                        } else if ("ERR00004".equals(infoModel.code)) {
                            showWrongPasswordDialog(infoModel.message);
                        } else
                            view.reportRetain(infoModel.message);
                    } else
                        view.reportRetain("");
                }

                @Override
                public void onErrorResponse(NetworkError error) {
                    ErrorLogger.log(error);
                    view.reportRetain("");
                }
            });
        } else
            view.reportRetain(activity.getString(R.string.p_w_req_param_error));
    }

    private String buildRequestParams() {
        // The view's input text must parse as a JSON object. If it does not, object stays null,
        // this method returns an empty string and submitPassword reports the request-parameter
        // error.
        String params = view.getInputText();
        String pwd = pwdInput.toString();
        String auth = LoginManager.getAuthCookie();
        String deviceId = BaseInfoUtils.getBankCard();
        JSONObject object = null;
        try {
            object = new JSONObject(params);
            object.put("pay_security_code", pwd);
            object.put("authcookie", auth);
            object.put("device_id", deviceId);
            // nounce is the current time in milliseconds as a string, and timestamp is a separate
            // read stored as a number, so the two can differ by a millisecond.
            object.put("nounce", String.valueOf(System.currentTimeMillis()));
            object.put("timestamp", System.currentTimeMillis());
            object.put("version", "1.0.0");
            // cversion is added only when an activity is held.
            if (activity != null) {
                object.put("cversion", BaseInfoUtils.getIdCard());
            }
        } catch (Exception e) {
            // An exception after the JSON was parsed leaves object non-null, so the fields put so
            // far are still encrypted and returned.
            ErrorLogger.log(e);
        }
        return object != null ? CryptoToolbox.encryptData(object.toString()) : "";
    }

    private void showFrozenDialog(String message) {
        dismissDialog();
        // Unlike the other two dialogs, this one is built with create rather than createWithView.
        dialog = MessageDialog.create(activity);
        dialog.setSubMessage(message)
                .setPositiveButton(activity.getString(R.string.p_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackBuilder.sendBlockClick("20", null, "paycode_frozen", "close");
                                dialog.dismiss();
                                if (BankCardLauncher.pendingCallback != null)
                                    BankCardLauncher.pendingCallback.onResult(0, null);
                                ActivityUtils.hideKeyboardAndFinish(activity);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.p_w_retrieve_pwd),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackBuilder.sendBlockClick("20", null, "paycode_frozen", "find_paycode");
                                dialog.dismiss();
                                WalletPwdLauncher.launch(activity, 1002);
                            }
                        }).show();
        // The 21 pingback is sent when the dialog is shown, and the button clicks send 20 with
        // close or find_paycode.
        PingbackBuilder.sendBlockClick("21", null, "paycode_frozen", null);
    }

    private void showWrongPasswordDialog(String message) {
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(message).setPositiveButton(
                activity.getString(R.string.p_w_reinput),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reinput only closes the dialog; pwdInput is not cleared here.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.p_w_retrieve_pwd),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                WalletPwdLauncher.launch(activity, 1002);
                            }
                        }).show();
    }

    private void dismissDialog() {
        // Does nothing before the first dialog has been created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Every tenth tap on the title shows the wallet version
    private void onTitleTap() {
        // For example, taps one to nine only increment the count. The tenth shows the toast and
        // resets the count, so the twentieth shows it again.
        titleTapCount++;
        if (titleTapCount == 10) {
            titleTapCount = 0;
            String vern = activity.getString(R.string.p_wallet_vern);
            String verc = activity.getString(R.string.p_wallet_verc);
            // The toast text is the two version strings joined with nothing between them.
            ToastUtils.showToast(activity, "" + vern + "" + verc);
        }
    }
}
