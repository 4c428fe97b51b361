/*
 * Builds a custom alert dialog in one of two layouts, a title layout or an icon layout, with a
 * message or custom view and one to three buttons. The Builder collects settings, then create()
 * inflates the layout, picks the branch by whether setIcon was called, and wires buttons from the
 * listeners given. Setters called after create() also update the views that create() stored. The
 * dialog's show, dismiss and hide catch exceptions instead of throwing.
 */
package com.iqiyi.vr.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;

public class CommonAlertDialog extends Dialog {

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Any exception from showing is printed and dropped, so callers get no failure signal; dismiss
     * and hide below behave the same way.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds dialog settings until create(); each create() call makes a new dialog and points this
     * builder's view fields at that newest one.
     */
    public static class Builder {
        private final String tag = getClass().getSimpleName();
        private Context context;
        private String title;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private String positiveText;
        private String negativeText;
        private String neutralText;

        /**
         * Set by any setIcon call, even with a null drawable; it selects the icon layout in
         * create() and stops setMessage from changing the title's line mode and the message
         * visibility.
         */
        private boolean iconSet;
        private Drawable icon;
        private View customView;

        /**
         * These view references stay null until create() runs; the setters test them, so the
         * setters work before or after create().
         */
        private View contentView;
        private TextView titleView;
        private ImageView iconView;
        private TextView messageView;

        /**
         * Rebuilt on each create() call from whichever listeners are non-null, in positive,
         * negative, neutral order.
         */
        private ArrayList<ButtonInfo> buttons;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Without an icon, a non-null message makes the title single-line and shows the message
         * view, while a null message lets the title wrap and hides it. In the icon layout
         * titleView stays null, so only the message text changes.
         */
        public Builder setMessage(String message) {
            this.message = message;
            if (messageView != null) {
                messageView.setText(this.message);
            }
            if (!this.iconSet) {
                if (this.message != null) {
                    if (titleView != null) {
                        titleView.setSingleLine(true);
                    }

                    if (messageView != null) {
                        messageView.setText(message);
                        messageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleView != null) {
                        titleView.setSingleLine(false);
                    }

                    if (messageView != null) {
                        messageView.setVisibility(View.GONE);
                    }
                }
            }

            return this;
        }

        /**
         * Resolves the resource through the builder's context, then follows the String overload.
         */
        public Builder setMessage(int messageId) {
            return setMessage(this.context.getString(messageId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(this.title);
            }
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(this.context.getString(titleId));
        }

        /**
         * A null drawable still selects the icon layout; create() then falls back to the default
         * push title image.
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            if (iconView != null && this.icon != null) {
                iconView.setImageDrawable(this.icon);
            }
            this.iconSet = true;
            return this;
        }

        /**
         * Used only in the title layout, where it is placed under the title and takes the message
         * view's place.
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) this.context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }


        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.neutralText = (String) this.context.getText(textId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public CommonAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.AlertDialog);

            contentView = inflater.inflate(
                    R.layout.common_alert_dialog, null);
            RelativeLayout.LayoutParams loadingDialog_params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Bottom margin is the navigation bar height minus the status bar height; e.g. 126 px
            // minus 72 px gives 54 px, and the result is negative when the status bar is taller.
            loadingDialog_params.bottomMargin= DisplayUtils.getNavigationBarHeight(this.context)- DisplayUtils.getStatusBarHeight(this.context);
            View dialogLayout = contentView.findViewById(R.id.rl_dialog);
            dialogLayout.setLayoutParams(loadingDialog_params);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout defaultLayout = (RelativeLayout) contentView.findViewById(R.id.rl_message);
            TextView pushMessageView = (TextView) contentView.findViewById(R.id.tv_pushMessage);
            iconView = (ImageView) contentView.findViewById(R.id.iv_title);

            // All optional parts start hidden; the branch below shows only the parts its layout
            // uses.
            defaultLayout.setVisibility(View.GONE);
            pushMessageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);

            // Icon layout: the push message view becomes messageView, and neither the title nor
            // the custom view is shown. A null message is stored as an empty string.
            if (this.iconSet) {
                if (this.icon != null) {
                    iconView.setImageDrawable(this.icon);
                } else {
                    iconView.setImageResource(R.drawable.dialog_push_title);
                }

                messageView = pushMessageView;
                if (this.message == null) {
                    this.message = "";
                }
                messageView.setText(this.message);

                iconView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
            } else {
                // Title layout: titleView and messageView must be assigned before setMessage runs,
                // so that it can set the title's line mode and the message visibility.
                titleView = (TextView) contentView.findViewById(R.id.tv_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(this.title);
                messageView = (TextView) contentView.findViewById(R.id.tv_message);
                setMessage(message);

                defaultLayout.setVisibility(View.VISIBLE);

                // The custom view goes below tv_title with a 10 dp top margin and hides the
                // message view; a later setMessage call with non-null text makes the message view
                // visible again.
                if (this.customView != null) {
                    defaultLayout.addView(this.customView);
                    RelativeLayout.LayoutParams customViewParams =
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    customViewParams.addRule(RelativeLayout.BELOW, R.id.tv_title);
                    customViewParams.topMargin = DisplayUtils.dipToPx(this.context, 10f);
                    this.customView.setLayoutParams(customViewParams);
                    messageView.setVisibility(View.GONE);
                }
            }

            // Only buttons with a listener are kept, so a button that has text but a null listener
            // is dropped and the remaining buttons move into earlier slots.
            this.buttons = new ArrayList<ButtonInfo>();
            if (positiveListener != null)   buttons.add(new ButtonInfo(positiveText, positiveListener));
            if (negativeListener != null)   buttons.add(new ButtonInfo(negativeText, negativeListener));
            if (neutralListener != null)    buttons.add(new ButtonInfo(neutralText, neutralListener));

            RelativeLayout buttonLayout1 = (RelativeLayout) contentView.findViewById(R.id.rl_btn);
            RelativeLayout buttonLayout2 = (RelativeLayout) contentView.findViewById(R.id.rl_2btn);
            RelativeLayout buttonLayout3 = (RelativeLayout) contentView.findViewById(R.id.rl_3btn);

            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
            buttonLayout3.setVisibility(View.GONE);

            // The button count picks the layout, and the code a click reports comes from the slot,
            // not the button's kind. For example, with only negative and neutral listeners, the
            // left button runs the negative listener with BUTTON_POSITIVE and the right one runs
            // the neutral listener with BUTTON_NEGATIVE. With zero buttons every button layout
            // stays hidden. Clicks don't dismiss the dialog; the listener has to do that.
            switch (buttons.size()) {
                case 1: {
                    buttonLayout1.setVisibility(View.VISIBLE);

                    TextView btn = (TextView) contentView.findViewById(R.id.btn);
                    btn.setText(buttons.get(0).text);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A single button always reports BUTTON_POSITIVE, whichever listener
                            // it holds.
                            buttons.get(0).listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    break;
                }
                case 2: {
                    buttonLayout2.setVisibility(View.VISIBLE);

                    TextView leftBtn = (TextView) contentView.findViewById(R.id.btn_left);
                    leftBtn.setText(buttons.get(0).text);
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(0).listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });

                    TextView rightBtn = (TextView) contentView.findViewById(R.id.btn_right);
                    rightBtn.setText(buttons.get(1).text);
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(1).listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    break;
                }
                case 3: {
                    buttonLayout3.setVisibility(View.VISIBLE);

                    TextView top = (TextView) contentView.findViewById(R.id.btn_top);
                    top.setText(buttons.get(0).text);
                    top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(0).listener.onClick(
                                    dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });

                    TextView center = (TextView) contentView.findViewById(R.id.btn_center);
                    center.setText(buttons.get(1).text);
                    center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(1).listener.onClick(
                                    dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });

                    TextView bottom = (TextView) contentView.findViewById(R.id.btn_bottom);
                    bottom.setText(buttons.get(2).text);
                    bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third button is the neutral one and reports BUTTON_NEUTRAL.
                            buttons.get(2).listener.onClick(
                                    dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                    break;
                }
                default:
                    break;
            }

            dialog.setContentView(contentView);

            return dialog;
        }

        /**
         * Pairs a button's label with its listener for whichever slot it lands in.
         */
        static class ButtonInfo {
            private String text;
            private DialogInterface.OnClickListener listener;

            public ButtonInfo(String text, DialogInterface.OnClickListener listener) {
                this.text = text;
                this.listener = listener;
            }
        }
    }
}
