/*
 * Builds and shows a styled dialog from one fixed layout. The nested Builder collects text,
 * listeners, colors and layout flags through chained setters. create() then inflates the layout,
 * picks a theme, shows or hides the title, message, custom view and up to three buttons, wires
 * each button to its listener plus optional dismissal, and attaches the view to a CustomDialog.
 * CustomDialog itself only adds an optional window gravity on top of Dialog. Message sizing runs
 * later on the UI thread through a runnable posted to the message view, so the line count is read
 * after the view has had a chance to lay out.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.resource.R;

/**
 * 自定义dialog弹窗
 */

public class CustomDialog extends Dialog {

    public CustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * @param gravity > 0 时生效，通过此参数控制dialog显示位置
     */
    public CustomDialog(Activity context, int theme, int gravity) {
        // Gravity is applied after the Dialog constructor has run, because the window it changes
        // exists only from that point.
        this(context, theme);
        applyGravity(gravity);
    }

    private void applyGravity(int gravity) {
        // Zero or below, including the Builder's default of -1, leaves the theme's window gravity
        // in place; Gravity.BOTTOM (80), for example, is applied.
        if (gravity > 0) {
            getWindow().setGravity(gravity);
        }
    }

    public static class Builder {

        /**
         * Default text color for all three buttons, and also a sentinel in create(): a color equal
         * to it is never passed to setTextColor, so the button keeps the color from the layout.
         */
        private static final int THEME_COLOR = Color.parseColor("#0abe06");
        private Activity activity;
        private String title, message, positiveText, negativeText, neutralText;
        private OnClickListener positiveListener, negativeListener, neutralListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private View customView;

        /**
         * 仅有确认按钮时，确认按钮使用绿色样式
         */
        private boolean useGreenButton;
        /**
         * 使用自定义 View 时是否清除内容区的上下边距
         */
        private boolean clearMargins;
        /**
         * -1 不设置
         * 其他和Gravity常量一致
         * {@link android.view.Gravity}
         */
        private int gravity = -1;
        /**
         * -1 or 0 means unset. A value above 0 for either field switches create() to the alternate
         * style and changes margins or backgrounds.
         */
        private int dialogTopMargin = -1, buttonRightMargin;
        /**
         * 默认点击后，dialog自动dismiss
         */
        private boolean autoDismiss = true;

        /**
         * When contentWidth is above 0, create() sizes the dialog and content panels to these
         * pixel values. With no title and contentHeight of 0 or below, the content panel instead
         * gets weight 1.
         */
        private int contentHeight;
        private int contentWidth;
        /**
         * Replaced by a freshly inflated layout on each create() call, so it refers to the most
         * recent dialog only.
         */
        private View contentView;
        /**
         * 默认点击空白处不dismiss
         */
        private boolean cancelOnTouchOutside = false;
        /**
         * 消息文字对齐方式 -1 不设置
         */
        private int messageGravity = -1;
        /**
         * Setting a color equal to THEME_COLOR has the same effect as not setting it, because
         * create() compares against that value.
         */
        private int positiveColor = THEME_COLOR, negativeColor = THEME_COLOR, neutralColor = THEME_COLOR;
        private boolean positiveBold = false, negativeBold = false, neutralBold = false;
        /**
         * Stored inverted, so the default false leaves the dialog cancelable; only this flag being
         * true makes create() call setCancelable(false).
         */
        private boolean nonCancelable;
        /**
         * Passed to the window's setDimAmount; 0 means no dimming behind the dialog and 1 means
         * fully dark.
         */
        private float dimAmount = 0.5f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 设置点击按钮后是否自动 dismiss
         */
        public Builder setCancelable(boolean cancelable) {
            // Passing true leaves Dialog's own default in place rather than calling
            // setCancelable(true).
            this.nonCancelable = !cancelable;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            // The click handlers read this field when a button is pressed, not when create() runs,
            // so changing it on the Builder afterwards affects dialogs that already exist.
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置点击dialog外部区域，是否可以隐藏页面
         */
        public Builder setCancelableOnTouchOutside(Boolean cancelable) {
            // The Boolean is unboxed on assignment, so null throws NullPointerException; callers
            // must pass a value.
            cancelOnTouchOutside = cancelable;
            return this;
        }

        public Builder setPositiveBold(boolean positiveBold) {
            this.positiveBold = positiveBold;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) activity.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View v) {
            // Shown only when the message is empty; a non-empty message always takes precedence.
            customView = v;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // A null button text hides the button in create(). A null listener still leaves the
            // button clickable, and the click then only dismisses when autoDismiss is set.
            this.positiveText = (String) activity.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = (String) activity.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /**
         * Each call inflates a new layout and returns a new dialog without showing it. The steps
         * run in this order: theme, window dim, margins, title and sizing, button styling, button
         * visibility and listeners, content, cancel flags, message margin, setContentView, and
         * last the top margin.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int theme = R.style.custom_dialog_style;
            // Either margin above 0 selects the alternate style; without them custom_dialog_style
            // is used.
            if (dialogTopMargin > 0) {
                theme = R.style.age_select_dialog_style;
            }
            if (buttonRightMargin > 0) {
                theme = R.style.age_select_dialog_style;
            }
            // The default gravity of -1 is passed through and then ignored by applyGravity.
            CustomDialog dialog = new CustomDialog(activity, theme, gravity);
            contentView = inflater.inflate(R.layout.customdialog, null);
            dialog.getWindow().setDimAmount(dimAmount);

            TextView titleText = (TextView) contentView.findViewById(R.id.title);
            Button confirm = (Button) contentView.findViewById(R.id.confirm_btn);
            // Moves the confirm button and the divider in from the right edge by the same number
            // of pixels; the casts rely on both views sitting in a LinearLayout in the inflated
            // layout.
            if (buttonRightMargin > 0) {
                LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams) confirm.getLayoutParams();
                confirmParams.rightMargin = buttonRightMargin;
                View divider = contentView.findViewById(R.id.divider);
                LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                dividerParams.rightMargin = buttonRightMargin;
            }
            Button cancel = (Button) contentView.findViewById(R.id.cancel_btn);
            Button neutral = (Button) contentView.findViewById(R.id.neutral_btn);
            LinearLayout contentPanel = (LinearLayout) contentView.findViewById(R.id.ll_content);
            LinearLayout dialogPanel = (LinearLayout) contentView.findViewById(R.id.layout);
            // These params objects are changed in place, not reassigned, and they take effect when
            // setContentView lays the view out.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
            // set content title
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
                titleText.getPaint().setFakeBoldText(true);
            } else {
                titleText.setVisibility(View.GONE);
                // With no title and no fixed height, the content panel takes up the remaining
                // vertical space.
                if (contentHeight <= 0) {
                    contentParams.weight = 1;
                }
            }
            // A fixed width also fixes the content panel's height to contentHeight and drops its
            // vertical margins.
            if (contentWidth > 0) {
                FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialogPanel.getLayoutParams();
                dialogParams.width = contentWidth;
                contentParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
                contentParams.width = contentWidth;
                contentParams.height = contentHeight;
                contentParams.bottomMargin = 0;
                contentParams.topMargin = 0;

            }
            // set button text
            if (positiveBold) {
                confirm.getPaint().setFakeBoldText(true);
            }
            if (negativeBold) {
                cancel.getPaint().setFakeBoldText(true);
            }
            if (neutralBold) {
                neutral.getPaint().setFakeBoldText(true);
            }
            // A color is applied only when it differs from THEME_COLOR.
            if (positiveColor != THEME_COLOR) {
                confirm.setTextColor(positiveColor);
            }
            if (negativeColor != THEME_COLOR) {
                cancel.setTextColor(negativeColor);
            }
            if (neutralColor != THEME_COLOR) {
                neutral.setTextColor(neutralColor);
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // neutral button
            if (neutralText != null && positiveText != null && negativeText != null) {
                neutral.setText(neutralText);
                if (neutralListener != null) {
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before dismissal, so it still sees a showing
                            // dialog. With autoDismiss false the dialog stays open and the
                            // listener must dismiss it.
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                neutral.setVisibility(View.GONE);
                contentView.findViewById(R.id.single_line).setVisibility(View.GONE);
            }
            // positive button
            if (positiveText != null) {
                confirm.setText(positiveText);
                if (positiveListener != null) {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                confirm.setVisibility(View.GONE);
                // Without a confirm button, its separator is hidden and cancel gets the
                // single-button background.
                contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                cancel.setBackgroundResource(R.drawable.single_btn_select);
            }
            // negative button
            if (negativeText != null) {
                cancel.setText(negativeText);
                if (negativeListener != null) {
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                cancel.setVisibility(View.GONE);
                // If both texts are null, both buttons end up hidden.
                contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                // The green style applies only when there is no cancel button, and its white text
                // overrides any positiveColor applied earlier.
                if (useGreenButton) {
                    confirm.setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    confirm.setTextColor(Color.WHITE);
                } else {
                    confirm.setBackgroundResource(R.drawable.single_btn_select);
                }
            }
            TextView messageText = (TextView) contentView.findViewById(R.id.message);
            // set content message
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
                if (messageGravity != -1) {
                    messageText.setGravity(messageGravity);
                }
                final LineSpacingAdjuster r = new LineSpacingAdjuster(messageText);
                // Starting in TEXT_SIZE_REDUCE makes the first run shrink the text if it wraps.
                r.state = LineSpacingAdjuster.TEXT_SIZE_REDUCE;
                messageText.post(r);
            } else if (customView != null) {
                // if no message set
                // add the custom view to the content panel
                if (clearMargins) {
                    // This is the same params object as contentParams.
                    LinearLayout.LayoutParams topPanelParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
                    topPanelParams.bottomMargin = 0;
                    topPanelParams.topMargin = 0;
                }
                // Clears the message views from the panel first, so the custom view is its only
                // child.
                contentPanel.removeAllViews();
                contentPanel.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
                // With no content, the title fills the space and its bottom margin is set equal to
                // its top margin.
                titleParams.weight = 1;
                titleParams.bottomMargin = titleParams.topMargin;
            }
            if (nonCancelable) {
                dialog.setCancelable(false);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // Runs after the content branches, so when both title and message are present it
            // overrides any earlier top margin with 14dp. At density 2.625 that is 36.75,
            // truncated to 36 px.
            adjustMessageMargin(title, message, contentPanel);
            dialog.setContentView(contentView);
            if (dialogTopMargin > 0) {
                // Inflated with a null parent, contentView has no layout params until
                // setContentView adds it to the window's FrameLayout content area, so this must
                // come after that call. Replacing the confirm background here also overrides any
                // background chosen above.
                FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                dialogParams.topMargin = dialogTopMargin;
                confirm.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }
            return dialog;
        }

        public CustomDialog show() {
            // A shortcut for create() followed by show(), returning the dialog so the caller can
            // dismiss it.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void adjustMessageMargin(String title, String message, LinearLayout contentPanel) {
            // change the margin if have both title and message
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
                lp.topMargin = (int) (activity.getResources().getDisplayMetrics().density * 14);
                contentPanel.setLayoutParams(lp);
            }
        }

        /**
         * 消息多于一行时，先调整字号，再调整行距
         */
        private static class LineSpacingAdjuster implements Runnable {
            /**
             * A state machine that runs at most twice. In REDUCE, a message with more than one
             * line is set to 15sp, the state moves to NARROW, and the check is posted again. In
             * NARROW, text that still wraps gets a 1.2× line spacing and the state becomes ORIGIN.
             * A single line, or ORIGIN, does nothing. For example, three lines that fit on one at
             * 15sp only shrink.
             */
            int state = TEXT_SIZE_ORIGIN;
            final static int TEXT_SIZE_ORIGIN = 0;
            final static int TEXT_SIZE_REDUCE = 1;
            final static int TEXT_SIZE_NARROW = 2;

            TextView textView;

            LineSpacingAdjuster(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                if (textView.getLineCount() > 1) {
                    if (state == TEXT_SIZE_REDUCE) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        state = TEXT_SIZE_NARROW;
                        // Reposting defers the second check until the new text size has been laid
                        // out.
                        textView.post(this);
                        return;
                    } else if (state == TEXT_SIZE_NARROW) {
                        textView.setLineSpacing(0, 1.2f);
                        state = TEXT_SIZE_ORIGIN;
                        return;
                    }

                }
            }
        }
    }
}
