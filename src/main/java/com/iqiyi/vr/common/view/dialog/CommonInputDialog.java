/*
 * Shows a text input dialog whose body is sized from the screen width and placed above the soft
 * keyboard, using a keyboard height that is measured once and saved in shared preferences.
 * Builder.create() inflates the layout, fills in the title, tips, hint and text, and schedules a
 * keyboard toggle. It then either positions the body at once from the saved height or waits for a
 * layout pass that reveals the keyboard. The dialog keeps its builder so dismiss() can hide the
 * keyboard first, and show() toggles the keyboard again on every show after the first.
 */
package com.iqiyi.vr.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CommonInputDialog extends Dialog {

    private Context context;
    /**
     * The first show skips the keyboard toggle because create() has already scheduled one.
     */
    private boolean firstShow = true;
    private Builder builder;

    public CommonInputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * On later shows, unless the window's soft input mode is STATE_VISIBLE, the keyboard is
     * toggled 500 ms later from a Timer thread.
     */
    @Override
    public void show() {
        super.show();
        if(!firstShow && getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputMgr =
                            (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, 500);
        }
        firstShow = false;
    }


    /**
     * Set by create(); without it, dismiss() leaves the keyboard alone.
     */
    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Hides the keyboard before the window goes away, while the input view still has a window
     * token.
     */
    @Override
    public void dismiss() {
        if (builder != null) {
            builder.hideKeyboard();
        }
        super.dismiss();
    }


    /**
     * Collects text and listeners, builds the dialog, and keeps the view references so that
     * setters called after create() update the live views.
     */
    public static class Builder {
        /**
         * Preferences file and key under which the measured keyboard height, in pixels, is stored.
         */
        private final String prefsName = "dialog";
        private final String keyboardHeightKey = "keyBoardHeight";
        private final String tag = getClass().getSimpleName();
        private Context context;
        private String title;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private String positiveText;
        private String negativeText;
        private String neutralText;

        private View contentView;
        private TextView messageView;


        private ArrayList<ButtonInfo> buttons;
        /**
         * Static, so all builders share one value; fitLayoutToScreen reads it to place the body
         * above the keyboard.
         */
        private static int savedKeyboardHeight;

        private TextView tipsView;
        private EditText inputView;



        private TextWatcher textWatcher;
        private String tips;

        private TextView.OnEditorActionListener editorActionListener;
        private String inputText;
        private String hint;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Null becomes an empty string; the title is shown in the tv_message view, not in a
         * separate title view.
         */
        public Builder setTitle(String title) {
            if (title == null) {
                this.title = "";
            } else {
                this.title = title;
            }

            if (messageView != null) {
                messageView.setText(this.title);
            }
            return this;
        }

        /**
         * Null becomes an empty string; after create(), the tips view is updated at once.
         */
        public Builder setTips(String tips) {
            if (tips == null) {
                this.tips = "";
            } else {
                this.tips = tips;
            }

            if (tipsView != null) {
                tipsView.setText(this.tips);
            }
            return this;
        }

        /**
         * Null becomes an empty string; after create(), the input view's text is replaced at once.
         */
        public Builder setInputText(String text) {
            if (text == null) {
                this.inputText = "";
            } else {
                this.inputText = text;
            }
            if (inputView != null) {
                inputView.setText(this.inputText);
            }
            return this;
        }

        public Builder setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
            this.editorActionListener = editorActionListener;
            if (inputView != null) {
                inputView.setOnEditorActionListener(this.editorActionListener);
            }
            return this;
        }

        /**
         * Before create() only the latest watcher is kept; after create() each call also adds its
         * watcher to the input view, so earlier watchers stay attached.
         */
        public Builder addTextWatcher(TextWatcher textWatcher) {
            this.textWatcher = textWatcher;
            if (this.inputView != null) {
                inputView.addTextChangedListener(this.textWatcher);
            }
            return this;
        }


        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        /**
         * Does nothing until create() has set inputView; the keyboard is hidden through the input
         * view's window token.
         */
        public void hideKeyboard() {
            if(context == null){
                return;
            }
            if (this.inputView != null) {
                InputMethodManager inputMgr =
                        (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                return;
            }
        }

        public CommonInputDialog create() {
            // Toggles the soft keyboard 500 ms from now on a Timer thread, so that it appears
            // around the first show; show() skips its own toggle on that first show.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputMgr =
                            (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, 500);
            LayoutInflater inflater =
                    (LayoutInflater) this.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonInputDialog dialog =
                    new CommonInputDialog(context, R.style.AlertDialog);

            contentView = inflater
                    .inflate(R.layout.common_input_dialog, null);


            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Clears the flag that inverts how the window's focusability governs its interaction
            // with the input method, so the focused EditText can use the keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


            messageView = (TextView) contentView.findViewById(R.id.tv_message);
            if (title == null) {
                title = "";
            }
            messageView.setText(title);

            tipsView = (TextView) contentView.findViewById(R.id.tv_tips);
            if (tips == null) {
                tips = "";
            }
            tipsView.setText(tips);

            inputView = (EditText) contentView.findViewById(R.id.et_input);
            if (hint == null) {
                hint = "";
            }

            RelativeLayout rlBody = (RelativeLayout) contentView.findViewById(R.id.rl_body);



            // inputText goes in as stored and stays null if setInputText was never called.
            inputView.setHint(hint);
            inputView.setText(inputText);

            // The input view is made focusable and given focus here so that the toggled keyboard
            // targets it.
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();

            // Keep the body hidden until it can be placed above the keyboard
            rlBody.setAlpha(0f);

            // Zero, the default, or any value no larger than the navigation bar height counts as
            // not yet measured.
            savedKeyboardHeight = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .getInt(keyboardHeightKey, 0);
            // A saved height lets the body be placed and shown at once; otherwise a layout
            // listener waits for the keyboard to appear.
            if(savedKeyboardHeight > DisplayUtils.getNavigationBarHeight(context)){
                fitLayoutToScreen(rlBody);
                rlBody.setAlpha(1f);
            }else{
                final ImageView bgView = (ImageView) contentView.findViewById(R.id.iv_bg);
                final RelativeLayout bodyLayout = rlBody;
                ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The builder's context must be an Activity, because the listener
                                // casts it to read the window's visible frame and root height.
                                Rect r = new Rect();

                                ((Activity)context).getWindow().getDecorView()
                                        .getWindowVisibleDisplayFrame(r);

                                int screenHeight = ((Activity)context)
                                        .getWindow()
                                        .getDecorView()
                                        .getRootView()
                                        .getHeight();

                                // Height of the screen hidden below the visible frame; e.g. a 1920
                                // px root with a visible bottom of 1100 gives 820 px. A difference
                                // no larger than the navigation bar height is treated as no
                                // keyboard, and the listener keeps waiting.
                                int heightDifference = screenHeight - r.bottom;

                                Log.d(tag, "viewHeight =" + heightDifference);

                                if (heightDifference > DisplayUtils.getNavigationBarHeight(context)) {
                                    SharedPreferences.Editor editor = context
                                            .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                                    editor.putInt(keyboardHeightKey, heightDifference);
                                    // The height is committed so later dialogs read it from
                                    // preferences; the listener then removes itself, so it acts
                                    // only on the first match.
                                    editor.commit();
                                    savedKeyboardHeight = heightDifference;
                                    fitLayoutToScreen(bodyLayout);
                                    bgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    bodyLayout.setAlpha(1f);
                                }
                            }

                        };

                bgView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            }

            if (editorActionListener != null) {
                inputView.setOnEditorActionListener(editorActionListener);
            }

            if (textWatcher != null) {
                inputView.addTextChangedListener(textWatcher);
            }

            // Buttons are kept in positive, negative, neutral order, each only if its listener is
            // non-null; the count picks the layout below.
            buttons = new ArrayList<ButtonInfo>();
            if (positiveListener != null)
                buttons.add(new ButtonInfo(positiveText, positiveListener));
            if (negativeListener != null)
                buttons.add(new ButtonInfo(negativeText, negativeListener));
            if (neutralListener != null)
                buttons.add(new ButtonInfo(neutralText, neutralListener));

            RelativeLayout buttonLayout1 = (RelativeLayout) contentView
                    .findViewById(R.id.rl_btn);
            RelativeLayout buttonLayout2 = (RelativeLayout) contentView
                    .findViewById(R.id.rl_2btn);
            RelativeLayout buttonLayout3 = (RelativeLayout) contentView
                    .findViewById(R.id.rl_3btn);

            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
            buttonLayout3.setVisibility(View.GONE);

            // Reported codes come from the slot: one button reports BUTTON_POSITIVE, two report
            // BUTTON_POSITIVE then BUTTON_NEGATIVE, and three report BUTTON_POSITIVE,
            // BUTTON_NEUTRAL and BUTTON_POSITIVE from top to bottom. Clicks don't dismiss the
            // dialog.
            switch (buttons.size()) {
                case 1: {
                    buttonLayout1.setVisibility(View.VISIBLE);

                    TextView btn = (TextView) contentView.findViewById(R.id.btn);
                    btn.setText(buttons.get(0).text);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(0).listener.onClick(
                                    dialog, DialogInterface.BUTTON_POSITIVE);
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
                            buttons.get(0).listener.onClick(
                                    dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });

                    TextView rightBtn = (TextView) contentView.findViewById(R.id.btn_right);
                    rightBtn.setText(buttons.get(1).text);
                    rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(1).listener.onClick(
                                    dialog, DialogInterface.BUTTON_NEGATIVE);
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
                                    dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });

                    TextView bottom = (TextView) contentView.findViewById(R.id.btn_bottom);
                    bottom.setText(buttons.get(2).text);
                    bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttons.get(2).listener.onClick(
                                    dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    break;
                }
                default:
                    break;
            }

            dialog.setContentView(contentView);
            // Lets dismiss() call hideKeyboard on this builder.
            dialog.setBuilder(this);

            return dialog;
        }

        static class ButtonInfo {
            private String text;
            private DialogInterface.OnClickListener listener;

            public ButtonInfo(String text, DialogInterface.OnClickListener listener) {
                this.text = text;
                this.listener = listener;
            }
        }

        /**
         * Body width is the screen width minus 104 dp (1080 - 976), leaving 52 dp on each side,
         * and the height keeps a 152:270 ratio. If dipToPx maps 1 dp to 3 px on a 1080 px screen,
         * the width is 1080 - 312 = 768 and the height is 768 * 152 / 270 ≈ 432.
         */
        private void fitLayoutToScreen(RelativeLayout bodyLayout){
            final float ratioWidth = 270;
            final int ratioHeight = 152;
            final float investigatedWidth = 1080;
            final float margin = 52;
            final float realWidth = investigatedWidth - 2 * margin;
            final int realBodyWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, investigatedWidth  - realWidth);
            final int realBodyHeight = (int)(realBodyWidth * ratioHeight / ratioWidth);

            RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                    realBodyWidth, realBodyHeight);
            final int leftMargin = DisplayUtils.dipToPx(context, margin);
            // Center the body vertically in the space left above the keyboard
            final int topMargin = (DisplayUtils.getScreenHeight(context) - savedKeyboardHeight - realBodyHeight - DisplayUtils.getStatusBarHeight(context)) / 2;
            // For example, a 1920 px screen with an 820 px keyboard, a 432 px body and a 72 px
            // status bar gives (1920 - 820 - 432 - 72) / 2 = 298 px, which is used as both the top
            // and the bottom margin.
            bodyParams.setMargins(leftMargin, topMargin, leftMargin, topMargin);
            bodyLayout.setLayoutParams(bodyParams);
        }
    }
}
