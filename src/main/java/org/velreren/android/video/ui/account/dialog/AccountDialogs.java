/*
 * Static helpers that build and show modal dialogs for the account screens. Most of them use
 * CustomDialog.Builder, and the rest inflate a layout into a themed plain Dialog. Helpers that
 * take a message replace an empty one with the sign-in-failed string, except createOptionalDialog
 * and createTwoButtonDialog. Each button handler dismisses the dialog first and then calls the
 * caller's optional listener. Builder-based dialogs pass a null View to that listener, while
 * layout-based ones pass the clicked view. Every shown dialog turns off cancel-on-touch-outside,
 * and most report a "psprt_pop" event through Pingback right after showing.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.thirdparty.ProgressWebView;
import com.velreren.video.wxapi.ThirdpartyLoginActivity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.AccountResources.StyleRes;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.register.RegisterLoginHelper;
import org.velreren.basecore.widget.CustomDialog;

/**
 * Stateless utility class with no fields, so each call builds a new dialog and nothing is shared
 * between calls.
 */
public class AccountDialogs {

    /**
     * Returns without showing anything when there is no activity or it is finishing, so no dialog
     * is attached to a window that is going away. Otherwise it shows a cancel/OK confirm dialog
     * whose buttons depend on the concrete activity type.
     */
    public static void showUnproDeviceLoginDialog(final Activity activity, CharSequence errMsg, final String rseat) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This event carries rseat and is sent before the dialog is built. A second event without
        // rseat follows once the dialog is shown.
        com.iqiyi.passportsdk.helper.Pingback.sendActFrom("psprt_P00908", rseat);
        createConfirmDialog(activity, errMsg,
                activity.getString(StringRes.psdk_btn_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("accguard_unprodevlogin_cancel", rseat);
                        // Only a ThirdpartyLoginActivity is closed on cancel. Any other activity
                        // stays on its current screen with the dialog dismissed.
                        if (activity instanceof ThirdpartyLoginActivity) {
                            activity.finish();
                        }
                    }
                },
                activity.getString(StringRes.psdk_btn_OK),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("accguard_unprodevlogin_ok", rseat);
                        // The login action is recorded before any navigation, so it is in place
                        // whichever branch below runs.
                        LoginManager.getInstance().setLoginAction("accguard_unprodevlogin_QR");
                        // Dispatch is on the runtime type of the activity. If no branch matches,
                        // OK only records the event and the login action, and the dialog is
                        // already dismissed by the createConfirmDialog wrapper.
                        if (activity instanceof PhoneAccountActivity) {
                            ((PhoneAccountActivity) activity).openUIPage(PhoneAccountActivity.UiPage.LOGIN_QR_CODE.ordinal());
                        } else if (activity instanceof LiteAccountActivity || activity instanceof ThirdpartyLoginActivity) {
                            // The phone account screen is started and then the current activity is
                            // finished, so the new screen replaces it instead of stacking on top.
                            // InterflowActivity below passes the same 11 through its own jump
                            // method.
                            org.velreren.android.video.ui.account.login2.AccountHelper.startPhoneAccount(activity, 11, false, -1);
                            activity.finish();
                        } else if ( activity instanceof InterflowActivity) {
                            ((InterflowActivity) activity).jumpToPhoneAccount(11, null);
                        }
                    }
                }
        );
        // Sent only after createConfirmDialog has returned, so it follows the "psprt_pop" event
        // that createConfirmDialog reports.
        com.iqiyi.passportsdk.helper.Pingback.sendAct("accguard_unprodevlogin");
    }

    /**
     * Builds a negative (left) and a bold positive (right) button dialog, shows it, and returns it
     * so the caller can dismiss it later. errMsg must be non-null, because toString() is called on
     * it before any check.
     */
    public static Dialog createConfirmDialog(final Activity activity, CharSequence errMsg,
                                             String leftString, final OnClickListener
                                                     leftListener,
                                             String rightString, final OnClickListener
                                                     rightListener) {
        CustomDialog dialog;
        // The message is handed to setMessage as a String, so any styling in a Spanned errMsg is
        // not kept. For example, an empty errMsg makes the dialog show the sign-in-failed string
        // instead.
        if (StringUtils.isEmpty(errMsg.toString())) {
            errMsg = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        dialog = new CustomDialog.Builder(activity)
                .setMessage(errMsg.toString())
                .setNegativeButton(leftString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another screen or dialog finds this one already closed.
                        dialog.dismiss();
                        if (leftListener != null) {
                            // The listener always receives null as its View, so callers must not
                            // read the view argument.
                            leftListener.onClick(null);
                        }

                    }
                })
                .setPositiveButton(rightString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (rightListener != null) {
                            rightListener.onClick(null);
                        }

                    }
                })
                .setPositiveBold(true)
                .show();
        // Set after show() because the builder returns the dialog only when it shows it. A tap
        // outside the dialog then no longer closes it.
        dialog.setCanceledOnTouchOutside(false);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
        return dialog;
    }

    /**
     * Single-button variant that returns nothing. The dialog comes from show(), and
     * cancel-on-touch-outside is turned off on it in the same chained call.
     */
    public static void showSingleButtonDialog(final Activity activity, String content,
                                              String buttonText, final OnClickListener listener) {
        if (StringUtils.isEmpty(content)) {
            content = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        new CustomDialog.Builder(activity).setMessage(content)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(null);
                        }

                    }
                })
                .show().setCanceledOnTouchOutside(false);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Convenience form of showCodedMessageDialog with no dismiss listener.
     */
    public static void showMessageDialog(final Activity activity, String errMsg,
                                         final String code, final String rseat) {
        showCodedMessageDialog(activity, errMsg, code, rseat, null);
    }

    /**
     * Appends a non-null code to the message in parentheses. For example, message "Failed" and
     * code "A1" give "Failed(A1)". A null code leaves the message unchanged and suppresses the
     * click event.
     */
    public static void showCodedMessageDialog(final Activity activity, String errMsg,
                                              final String code, final String rseat,
                                              final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(errMsg)) {
            errMsg = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        if(code != null) errMsg = errMsg + "(" + code + ")";
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(errMsg)
                .setPositiveButton(StringRes.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Event choice on OK: code "P00117" sends a fixed event pair, any
                                // other non-null code sends rseat, the code and "1/1", and a null
                                // code sends nothing.
                                if (code != null) {
                                    if (code.equals("P00117")) {
                                        com.iqiyi.passportsdk.helper.Pingback.sendActFrom("psprt_ok", "al_ronpwd");
                                    } else {
                                        com.iqiyi.passportsdk.helper.Pingback.sendPsprt(rseat, code, "1/1");
                                    }
                                }
                                // Dismissal happens after the event is sent, and it triggers the
                                // dismiss listener set below.
                                dialog.dismiss();

                            }
                        }).show();
        dialog.setCanceledOnTouchOutside(false);
        // Attached after show(). It runs whenever the dialog is dismissed, including through the
        // OK button, so callers react here rather than through a click listener.
        dialog.setOnDismissListener(listener);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }



    /**
     * OK dialog with no click event. The caller learns of the close only through the dismiss
     * listener.
     */
    public static void showOkDialog(final Activity activity, String msg,
                                    final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(msg)) {
            msg = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(StringRes.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }


    /**
     * Same dialog as showOkDialog, but no "psprt_pop" event is sent after showing.
     */
    public static void showSilentOkDialog(final Activity activity, String msg,
                                          final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(msg)) {
            msg = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(StringRes.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
    }

    /**
     * The only button carries the exit-confirm label and just dismisses. Any follow-up action
     * belongs in the dismiss listener.
     */
    public static void showExitConfirmDialog(final Activity activity, String message,
                                             final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(message)) {
            message = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message)
                .setPositiveButton(StringRes.psdk_multieditinfo_exit_y,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * The title is passed through unchanged. Only the message gets the sign-in-failed fallback
     * when empty.
     */
    public static void showTitledOkDialog(final Activity activity, String title, String message,
                                          final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(message)) {
            message = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(StringRes.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Dialog that can only be left through its button. setCancelable(false) and the key listener
     * below together block back-key and other key dismissal.
     */
    public static void showNonCancelableDialog(final Activity activity, String content,
                                               String buttonText,
                                               final OnClickListener listener) {
        if (StringUtils.isEmpty(content)) {
            content = activity.getString(StringRes.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(content)
                .setPositiveButton(buttonText,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onClick(null);
                                }

                            }
                        }).show();
        // Cancel-on-touch-outside is turned off before setCancelable(false) is applied.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks every key event as handled, so the dialog's default
                // back-key handling never runs.
                return true;
            }
        });
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Three-button dialog built from a layout on a themed plain Dialog. The layout must contain
     * tv_text and tv_btn1 to tv_btn3, because the lookups are used without null checks.
     */
    public static void showPasswordConfirmDialog(final Activity activity, String content,
                                                 String btn1String, final OnClickListener btn1Listener,
                                                 String btn2String, final OnClickListener btn2Listener,
                                                 String btn3String, final OnClickListener btn3Listener) {
        final Dialog dialog = new Dialog(activity,
                StyleRes.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent view. setContentView later attaches it to the dialog window.
        View layout = inflater.inflate(LayoutRes.psdk_confirm_dialog_pwd, null);
        TextView tv_msg = (TextView) layout.findViewById(IdRes.tv_text);
        TextView tv_btn1 = (TextView) layout.findViewById(IdRes.tv_btn1);
        TextView tv_btn2 = (TextView) layout.findViewById(IdRes.tv_btn2);
        TextView tv_btn3 = (TextView) layout.findViewById(IdRes.tv_btn3);
        // The fallback is computed into a local here rather than by reassigning the parameter as
        // the builder-based helpers do. The effect is the same.
        String msg = StringUtils.isEmpty(content) ? activity.getString(StringRes.psdk_member_sign_in_failed) : content;
        tv_msg.setText(msg);
        tv_btn1.setText(btn1String);
        tv_btn2.setText(btn2String);
        tv_btn3.setText(btn3String);
        // Unlike the builder-based helpers, each listener here receives the clicked TextView
        // rather than null.
        tv_btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                }
            }
        });
        tv_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
            }
        });
        tv_btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn3Listener != null) {
                    btn3Listener.onClick(v);
                }
            }
        });
        // The window title is cleared so that only the inflated layout's own text is seen.
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        // The content view is set after all listeners are wired, and show() comes last so the
        // dialog appears fully configured.
        dialog.setContentView(layout);
        dialog.show();
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Titled two-button dialog. setCancelable(false) keeps the back key from closing it, so one of
     * the two buttons must be used.
     */
    public static void showInsecureConfirmDialog(final Activity activity, String title, String content,
                                                 String btn1String, final OnClickListener btn1Listener,
                                                 String btn2String, final OnClickListener btn2Listener) {
        final Dialog dialog = new Dialog(activity,
                StyleRes.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.psdk_confirm_dialog_insecure, null);
        TextView tv_title = (TextView) layout.findViewById(IdRes.tv_title);
        TextView tv_msg = (TextView) layout.findViewById(IdRes.tv_text);
        TextView tv_btn1 = (TextView) layout.findViewById(IdRes.tv_btn1);
        TextView tv_btn2 = (TextView) layout.findViewById(IdRes.tv_btn2);
        String msg = StringUtils.isEmpty(content) ? activity.getString(StringRes.psdk_member_sign_in_failed) : content;
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_btn1.setText(btn1String);
        tv_btn2.setText(btn2String);
        tv_btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                }
            }
        });
        tv_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
            }
        });
        dialog.setTitle(null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Reuses a four-button layout. Button 3 and its divider are hidden, leaving two caller actions
     * plus a fixed cancel button (tv_btn4) that only dismisses.
     */
    public static void showChoiceDialog(final Activity activity, String content,
                                        String btn1String, final OnClickListener btn1Listener,
                                        String btn2String, final OnClickListener btn2Listener) {
        final Dialog dialog = new Dialog(activity,
                StyleRes.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.psdk_confirm_dialog_choice, null);
        TextView tv_msg = (TextView) layout.findViewById(IdRes.tv_text);
        TextView tv_btn1 = (TextView) layout.findViewById(IdRes.tv_btn1);
        TextView tv_btn2 = (TextView) layout.findViewById(IdRes.tv_btn2);
        TextView tv_btn3 = (TextView) layout.findViewById(IdRes.tv_btn3);
        TextView tv_btn4 = (TextView) layout.findViewById(IdRes.tv_btn4);
        View divider3 = layout.findViewById(IdRes.v_divider3);
        // GONE removes the hidden button and divider from layout, so no empty gap remains where
        // they were.
        tv_btn3.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        String msg = StringUtils.isEmpty(content) ? activity.getString(StringRes.psdk_member_sign_in_failed) : content;
        tv_msg.setText(msg);
        tv_btn1.setText(btn1String);
        tv_btn2.setText(btn2String);
        tv_btn4.setText(activity.getString(StringRes.psdk_btn_cancel));
        tv_btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                }
            }
        });
        tv_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
            }
        });
        tv_btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");
    }

    /**
     * Four-button verification dialog. Each of the first three buttons sends its own event, tagged
     * "new_account", before forwarding to its listener. Button 4 forwards with no event.
     */
    public static void showVerificationDialog(final Activity activity, String content,
                                              String btn1String, final OnClickListener btn1Listener,
                                              String btn2String, final OnClickListener btn2Listener,
                                              String btn3String, final OnClickListener btn3Listener,
                                              boolean hasThirdAccount,
                                              String btn4String, final OnClickListener btn4Listener) {
        final Dialog dialog = new Dialog(activity,
                StyleRes.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.psdk_confirm_dialog_verification, null);
        TextView tv_msg = (TextView) layout.findViewById(IdRes.tv_text);
        TextView tv_btn1 = (TextView) layout.findViewById(IdRes.tv_btn1);
        TextView tv_btn2 = (TextView) layout.findViewById(IdRes.tv_btn2);
        TextView tv_btn3 = (TextView) layout.findViewById(IdRes.tv_btn3);
        TextView tv_btn4 = (TextView) layout.findViewById(IdRes.tv_btn4);
        View divider3 = layout.findViewById(IdRes.v_divider3);
        String msg = StringUtils.isEmpty(content) ? activity.getString(StringRes.psdk_member_sign_in_failed) : content;
        tv_msg.setText(msg);
        tv_btn1.setText(btn1String);
        tv_btn2.setText(btn2String);
        tv_btn3.setText(btn3String);
        tv_btn4.setText(btn4String);
        tv_btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Pingback.sendActFrom("bind_account", "new_account");
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                }
            }
        });
        tv_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Pingback.sendActFrom("login_account", "new_account");
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
            }
        });
        tv_btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Pingback.sendActFrom("register_account", "new_account");
                if (btn3Listener != null) {
                    btn3Listener.onClick(v);
                }
            }
        });
        // When hasThirdAccount is false, button 3 and its divider are hidden. The listener wired
        // above then stays attached but cannot be reached, because a GONE view receives no clicks.
        if (!hasThirdAccount) {
            divider3.setVisibility(View.GONE);
            tv_btn3.setVisibility(View.GONE);
        }
        tv_btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn4Listener != null) {
                    btn4Listener.onClick(v);
                }
            }
        });
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        // Unlike the other helpers, this sends "new_account" instead of "psprt_pop" after showing.
        com.iqiyi.passportsdk.helper.Pingback.sendAct("new_account");
    }

    // 通用AlertDialog
    public static Dialog createOptionalDialog(final Activity activity, String title, String message,
                                              String NegativeText, String PositiveText,
                                              final OnClickListener PositiveListener, boolean hasPositiveBtn) {
        // Generic dialog with no empty-message fallback and no event. The negative button always
        // appears and only dismisses.
        CustomDialog.Builder Builder = new CustomDialog.Builder(activity);
        CustomDialog dialog;
        Builder.setTitle(title).setMessage(message)
                .setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // With hasPositiveBtn false, PositiveText and PositiveListener are ignored and the dialog
        // has just the negative button.
        if (hasPositiveBtn) {
            Builder.setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (PositiveListener != null) {
                                PositiveListener.onClick(null);
                            }

                        }
                    })
                    .setPositiveBold(true);
        }
        // show() on the builder both creates and displays the dialog. The returned dialog is what
        // gets cancel-on-touch-outside turned off and what the method returns.
        dialog = Builder.show();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    // 通用AlertDialog
    public static Dialog createTwoButtonDialog(final Activity activity, String title, String message,
                                               String NegativeText, final OnClickListener NegativeListener,
                                               String PositiveText, final OnClickListener PositiveListener) {
        // Generic two-button dialog where both buttons forward to listeners with a null View.
        // There is no empty-message fallback and no event.
        CustomDialog.Builder Builder = new CustomDialog.Builder(activity);
        CustomDialog dialog;
        Builder.setTitle(title).setMessage(message)
                .setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (NegativeListener != null) {
                            NegativeListener.onClick(null);
                        }
                    }
                });

        Builder.setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (PositiveListener != null) {
                            PositiveListener.onClick(null);
                        }

                    }
                })
                .setPositiveBold(true);
        dialog = Builder.show();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    // 指纹注册引导弹窗
    public static Dialog createFingerRegisterDialog(final AccountBaseActivity activity,
                                                    OnClickListener cancelListener,
                                                    OnClickListener openListener) {
        // Returns null without showing anything when the activity is null or finishing, so callers
        // must null-check the result.
        CustomDialog dialog = null;
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.psdk_dialog_finger_register_guide, null);

        String cancel = activity.getString(StringRes.psdk_btn_cancel);
        String open = activity.getString(StringRes.psdk_btn_open);

        // The guide content comes entirely from the inflated custom view. Only the cancel and open
        // labels come from string resources here.
        dialog = new CustomDialog.Builder(activity).setCustomView(layout).setNegativeButton(cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (cancelListener != null) {
                            cancelListener.onClick(null);
                        }

                    }
                }).setPositiveButton(open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (openListener != null) {
                    openListener.onClick(null);
                }

            }
        }).setPositiveBold(true).show();

        dialog.setCanceledOnTouchOutside(false);
        com.iqiyi.passportsdk.helper.Pingback.sendAct("psprt_pop");

        return dialog;
    }


    /**
     * Logs the request and then opens the register protocol dialog. Only the agree button
     * continues, by confirming registration through RegisterLoginHelper. Not agreeing just closes
     * the dialog.
     */
    public static void showRegisterDialog(final AccountBaseActivity activity) {
        LogBuffer.log("ConfirmDialog---->", "show register dialog");
        showRegisterProtocolDialog(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }


    public static void showRegisterProtocolDialog(final AccountBaseActivity activity, final OnClickListener listener) {
        // The not-agree listener is null, so declining only dismisses.
        showRegisterProtocolAndPrivacyDialog(activity, null, listener);
    }

    public static void showRegisterProtocolAndPrivacyDialog(final AccountBaseActivity activity,
                                                            final OnClickListener notAgreeListener,
                                                            final OnClickListener agreeListener) {
        // The verify token is cleared before showProtocolDialog checks whether the activity is
        // finishing, so it is cleared even when no dialog appears. activity must be non-null here,
        // since getString is called on it before that check.
        PassportAccountManager.getInstance().clearVerifyToken(null); // 清空verifyToken值
        String title = activity.getString(StringRes.psdk_rigister_protocol_and_private);
        String url = activity.getString(StringRes.psdk_register_protocol);
        String tips = activity.getString(StringRes.psdk_register_protocol_tips);
        showProtocolDialog(activity, title, url, tips, notAgreeListener, agreeListener);
    }

    /**
     * Same flow as the register variant, but with logout title, URL and tips, no verify-token
     * clearing, and no not-agree listener.
     */
    public static void showLogoutProtocolDialog(final AccountBaseActivity activity, final OnClickListener listener) {
        String title = activity.getString(StringRes.psdk_logout_protocol_text);
        String url = activity.getString(StringRes.psdk_logout_protocol);
        String tips = activity.getString(StringRes.psdk_logout_dialog_tips_protocol);
        showProtocolDialog(activity, title, url, tips, null, listener);
    }

    /**
     * 展示协议弹窗
     */
    private static void showProtocolDialog(final AccountBaseActivity activity,
                                           String title,
                                           String url,
                                           String tips,
                                           final OnClickListener notAgreeListener,
                                           final OnClickListener agreeListener) {
        // Skips showing for a missing or finishing activity. The register path has already cleared
        // the verify token by this point.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.psdk_protocol_common_layout, null);

        String not_agree = activity.getString(StringRes.psdk_not_agree);
        String agree = activity.getString(StringRes.psdk_agree);

        TextView tvTitle = (TextView) layout.findViewById(IdRes.psdk_protocl_title);
        tvTitle.setText(title);

        // The protocol page is loaded only when StringUtils.getHostActivity finds a host activity.
        // Otherwise the web view stays empty while the dialog still shows.
        ProgressWebView webView = layout.findViewById(IdRes.psdk_protocl_webview);
        if (StringUtils.getHostActivity(activity) != null) {
            webView.loadUrl(url);
        }

        TextView messageTV = layout.findViewById(IdRes.psdk_tv_bottom_tips);
        // The theme color comes from the network config, with a fixed hex literal as fallback when
        // it is empty. Color.parseColor throws IllegalArgumentException if the configured value is
        // not a valid color string.
        String themeColor = PassportSdk.getNetworkConfig().getTextColorPrimary();
        if (TextUtils.isEmpty(themeColor)) {
            themeColor = "#0bbe06";
        }
        // The tips text is highlighted in the same theme color that is applied to both buttons
        // below.
        StringUtils.setHighlightText(messageTV, tips, Color.parseColor(themeColor));

        CustomDialog.Builder builder =
                new CustomDialog.Builder(activity)
                        .setCustomView(layout)
                        .setNegativeButton(not_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (notAgreeListener != null) {
                                    notAgreeListener.onClick(null);
                                }

                            }
                        })
                        .setPositiveButton(agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (agreeListener != null) {
                                    agreeListener.onClick(null);
                                }

                            }
                        })
                        .setPositiveBold(true);
        if (!StringUtils.isEmpty(themeColor)) {
            // Both buttons are tinted with the theme color, so they match the highlighted tips.
            builder.setNegativeColor(Color.parseColor(themeColor));
            builder.setPositiveColor(Color.parseColor(themeColor));
        }
        // The shown dialog is kept only to turn off cancel-on-touch-outside and is not returned,
        // so callers cannot dismiss it themselves.
        Dialog dialog = builder.show();

        dialog.setCanceledOnTouchOutside(false);
    }

}
