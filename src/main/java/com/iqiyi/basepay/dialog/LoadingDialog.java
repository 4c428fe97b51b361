/*
 * A centred, dimmed, fullscreen dialog that shows one of three things: a built-in message layout
 * with up to two buttons, a caller-supplied view, or one of several preset loading layouts.
 * Builder-style setters fill the built-in layout and record which texts were set. show() then
 * hides every text or button left empty, adjusts the button row and installs the current content
 * view. Each showXxx method inflates a fresh layout into contentView and shows it at once, so it
 * bypasses the setters and the visibility pass.
 */
package com.iqiyi.basepay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends AlertDialog {

    private View buttonLine;
    private TextView messageText;
    private TextView subMessageText;
    private TextView confirmButton;
    private TextView cancelButton;
    private LinearLayout buttonLayout;
    private View contentView;
    /**
     * Kept so layouts can be inflated and resources resolved after construction.
     */
    private Context context;
    /**
     * True only when a non-null custom view was given; every setter and both visibility helpers
     * are then no-ops, because the built-in views were never inflated.
     */
    private boolean customMode;

    public static LoadingDialog create(Activity context) {
        return new LoadingDialog(context);
    }
    /**
     * A null contentView falls back to the built-in layout, the same as create().
     */
    public static LoadingDialog createWithView(Activity context, View contentView) {
        return new LoadingDialog(context, contentView);
    }

    /**
     * The built-in layout backs the setters and plain show(); a showXxx method replaces it.
     */
    private LoadingDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
        customMode = false;
        initViews(context);
    }

    private LoadingDialog(Context context, View contentView) {
        super(context);
        this.context = context;
        initWindow();
        if(contentView != null) {
            customMode = true;
            this.contentView = contentView;
        } else {
            customMode = false;
            initViews(context);
        }
    }

    /**
     * Kept alongside the view text so show() can decide visibility; a message never set stays null
     * and its view is hidden.
     */
    private String messageValue;
    public LoadingDialog setMessageText(String message) {
        if(!customMode) {
            messageValue = message;
            messageText.setText(message);
        }
        return this;
    }

    public LoadingDialog setMessageAppearance(int messageStyleId) {
        if(!customMode) {
            messageText.setTextAppearance(context, messageStyleId);
        }
        return this;
    }

    private String subMessageValue;
    public LoadingDialog setSubMessageText(String message) {
        if(!customMode) {
            subMessageValue = message;
            subMessageText.setText(message);
        }
        return this;
    }

    public LoadingDialog setSubMessageAppearance(int messageStyleId) {
        if(!customMode) {
            subMessageText.setTextAppearance(context, messageStyleId);
        }
        return this;
    }
    public LoadingDialog setSubMessageMaxLines(int maxLines){
        if(!customMode) {
            subMessageText.setMaxLines(maxLines);
        }
        return this;
    }

    private String confirmValue;
    /**
     * The listener receives BUTTON_POSITIVE; the click handler does not dismiss the dialog, so the
     * listener has to do that if needed.
     */
    public LoadingDialog setConfirmButton(String confirmButtonText, final DialogInterface.OnClickListener listener) {
        if(!customMode) {
            confirmValue = confirmButtonText;
            confirmButton.setText(confirmButtonText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(LoadingDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }
    public LoadingDialog setConfirmTextColor(int color){
        if(!customMode) {
            confirmButton.setTextColor(color);
        }
        return this;
    }
    public LoadingDialog setConfirmBackground(Drawable drawable){
        // A null drawable is ignored rather than clearing the background.
        if(!customMode&&drawable!=null) {
            confirmButton.setBackgroundDrawable(drawable);
        }
        return this;
    }

    private String cancelValue;
    /**
     * Works like setConfirmButton but reports BUTTON_NEGATIVE.
     */
    public LoadingDialog setCancelButton(String cancelButtonText, final DialogInterface.OnClickListener listener) {
        if(!customMode) {
            cancelValue = cancelButtonText;
            cancelButton.setText(cancelButtonText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(LoadingDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        return this;
    }
    public LoadingDialog setCancelTextColor(int color){
        if(!customMode) {
            cancelButton.setTextColor(color);
        }
        return this;
    }
    public LoadingDialog setCancelTextAppearance(int messageStyleId){
        if(!customMode) {

            cancelButton.setTextAppearance(context, messageStyleId);
        }
        return this;
    }

    @Override
    public void show() {
        // Visibility is recomputed from the recorded values on every show(), so a setter called
        // between two shows takes effect on the next one.
        updateVisibility(messageText, messageValue);
        updateVisibility(subMessageText, subMessageValue);
        updateVisibility(confirmButton, confirmValue);
        updateVisibility(cancelButton, cancelValue);
        updateButtonVisibility();
        super.show();
        // Content is set after super.show() because AlertDialog installs its own layout during its
        // first show, which would otherwise replace this view.
        setContentView(contentView);
    }

    public void showSafeLoading(String msg) {
        // Replaces contentView, so a later plain show() displays this loading layout instead of
        // the message layout.
        contentView = View.inflate(context, R.layout.p_base_safe_loading_layout, null);
        if (contentView != null) {
            // An empty msg leaves the layout's own notice text in place.
            if(!StringUtils.isEmpty(msg)){
                ((TextView)contentView.findViewById(R.id.notice_tv)).setText(msg);
            }
            View progressView = contentView.findViewById(R.id.p_security_loading_iv);
            Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.vcode_refresh_anim);
            progressView.setAnimation(hyperspaceJump);
            super.show();
            setContentView(contentView);
        }
    }

    public void showLoading() {
        // Empty text keeps the default layout's own caption.
        showDefaultLoading("");
    }
    public void showDefaultLoading(String text) {
        contentView = View.inflate(context, R.layout.p_base_default_loading, null);
        if (contentView != null) {
            if(!StringUtils.isEmpty(text)){
                ((TextView)contentView.findViewById(R.id.textView1)).setText(text);
            }
            super.show();
            setContentView(contentView);
        }
    }

    public void showCommonDialog(String text,int resourceId, int delay, int type) {
        // Uses a 150 x 140 dp box; type is passed on as the colour selector.
        showCommonDialogWithSize(text, resourceId, delay, type, 150, 140);
    }

    public void showCommonDialogWithSize(String text,int resourceId, int delay, int color, int width, int height) {
        int textColor = 0;
        int bg = 0;
        // 0 selects p_color_999999 text on p_draw_15dp_white, 1 selects white text on
        // p_draw_15dp_black, and any other value white text on p_draw_15dp_white.
        if(color == 0){
            textColor = context.getResources().getColor(R.color.p_color_999999);
            bg = R.drawable.p_draw_15dp_white;
        }else if(color == 1){
            textColor = context.getResources().getColor(R.color.white);
            bg = R.drawable.p_draw_15dp_black;
        }else{
            textColor = context.getResources().getColor(R.color.white);
            bg = R.drawable.p_draw_15dp_white;
        }

        contentView = View.inflate(context, R.layout.p_base_common_dialog_loading, null);
        applyLayoutSize(contentView, width, height, bg);
        // Text and its colour are applied only for non-empty text; otherwise the layout's defaults
        // stay.
        if (!StringUtils.isEmpty(text)) {
            TextView tv = ((TextView) contentView.findViewById(R.id.loadingtext));
            tv.setText(text);
            tv.setTextColor(textColor);
        }

        // Only a positive resource id replaces the progress bar's indeterminate drawable.
        if(resourceId > 0) {
            ((ProgressBar) contentView.findViewById(R.id.progressbar)).setIndeterminateDrawable(context.getResources().getDrawable(resourceId));
        }
        super.show();
        setContentView(contentView);
        // A positive delay in milliseconds schedules dismiss() on a Timer thread; zero or a
        // negative value leaves the dialog up until it is dismissed some other way.
        if (delay > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LoadingDialog.this.dismiss();
                }
            }, delay);
        }

        // 返回键关闭弹窗，菜单键被拦截
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        LoadingDialog.this.dismiss();
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                }
                // Other keys return false so the dialog's default key handling still applies.
                return false;
            }
        });
    }

    /**
     * Width and height are in dp and converted to pixels; the layout must contain a view with id
     * root, and a null view is skipped.
     */
    private void applyLayoutSize(View v, int width, int height, int bg) {
        if(v != null) {
            v.setVisibility(View.VISIBLE);
            View root = v.findViewById(R.id.root);
            root.getLayoutParams().width = StringUtils.dpToPx(context, width);
            root.getLayoutParams().height = StringUtils.dpToPx(context, height);
            root.setBackgroundResource(bg);
        }
    }

    /**
     * Shows the view only when its recorded text is non-empty; for example, a confirm label never
     * set leaves the confirm button GONE.
     */
    private void updateVisibility(TextView message, String value) {
        if(!customMode) {
            if (!StringUtils.isEmpty(value)) {
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }
        }
    }

    private void updateButtonVisibility() {
        if(!customMode) {
            // Confirm set with cancel empty gives the confirm button the p_draw_10dp_ff7e00
            // background; both empty hides the divider and the whole button row; cancel alone
            // changes nothing here.
            if (StringUtils.isEmpty(confirmValue) == false && StringUtils.isEmpty(cancelValue)) {
                confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
            } else if (StringUtils.isEmpty(confirmValue) && StringUtils.isEmpty(cancelValue)) {
                buttonLine.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(Context context) {
        // Inflated with no parent; it is attached only when show() calls setContentView.
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        messageText = (TextView) contentView.findViewById(R.id.p_view_dialog_msg);
        subMessageText = (TextView) contentView.findViewById(R.id.p_view_dialog_msgsub);
        confirmButton = (TextView) contentView.findViewById(R.id.qy_dialog_orange_btn);
        cancelButton = (TextView) contentView.findViewById(R.id.qy_dialog_white_btn);
        buttonLine = contentView.findViewById(R.id.qy_dialog_line);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    private void initWindow() {
        // Touches outside do not cancel. The window is made transparent so only the layout's own
        // background shows, with a 0.3 dim behind it, centred and fullscreen; a null window skips
        // this styling.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
