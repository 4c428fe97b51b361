/*
 * Builds a centered, dimmed dialog in one of two ways: from a stock layout with a message, a
 * sub-message and two text buttons, or from a view the caller supplies. The chained setters store
 * each text and push it into the matching view. show() then hides each view whose text is empty,
 * restyles or hides the button row, and installs the content view once the window is up. In
 * custom-view mode the view fields stay null and all setters and visibility steps are skipped, so
 * the supplied view is shown as given. showLoading and showLoadingWithMessage swap contentView for
 * a loading layout and show it at once.
 */
package com.iqiyi.basefinance.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.R;

public class MessageDialog extends AlertDialog {

    private TextView messageView;

    private TextView subMessageView;

    private TextView positiveButton;

    private TextView negativeButton;

    private View divider;

    private LinearLayout buttonLayout;

    private Context context;

    private String message;

    private String subMessage;

    private String positiveText;

    private String negativeText;

    /**
     * True when a caller-supplied view is shown; the text view fields are then never assigned, and
     * every setter returns without effect.
     */
    private boolean customView;

    /**
     * View installed by show(): the stock layout, the caller's view, or the loading layout once
     * showLoadingWithMessage has replaced it.
     */
    private View contentView;

    public static MessageDialog create(Activity activity) {

        return new MessageDialog(activity);
    }

    public static MessageDialog createWithView(Activity activity, View view) {

        return new MessageDialog(activity, view);
    }

    /**
     * initViews fills every view field, so the setters can dereference them without null checks in
     * this mode.
     */
    private MessageDialog(Context context) {

        super(context);

        this.context = context;

        initWindow();

        customView = false;

        initViews(context);
    }

    private MessageDialog(Context context, View customContentView) {

        super(context);

        this.context = context;

        initWindow();

        // A null view falls back to the stock layout, the same as create().
        if (customContentView != null) {

            customView = true;

            contentView = customContentView;

        } else {

            customView = false;

            initViews(context);
        }
    }

    /**
     * Touching outside never closes the dialog. The window gets a transparent background so only
     * the layout's own drawing shows, a 0.3 dim behind it, centered placement and the fullscreen
     * flag.
     */
    private void initWindow() {

        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        if (window != null) {

            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public MessageDialog setSubMessage(String message) {

        if (!customView) {

            subMessage = message;
            subMessageView.setText(subMessage);
        }

        return this;
    }

    /**
     * The listener must not be null, because it is called on click with BUTTON_POSITIVE. The
     * button is a plain TextView, so the dialog stays open unless the listener dismisses it.
     */
    public MessageDialog setPositiveButton(String title, final OnClickListener onClickListener) {

        if (!customView) {

            positiveText = title;
            positiveButton.setText(title);

            //set listener
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);

                }
            });
        }

        return this;
    }

    /**
     * Same contract as setPositiveButton: a non-null listener, called with BUTTON_NEGATIVE, and no
     * automatic dismiss.
     */
    public MessageDialog setNegativeButton(String title, final OnClickListener onClickListener) {

        if (!customView) {

            negativeText = title;
            negativeButton.setText(title);

            //set listener
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);

                }
            });
        }

        return this;
    }

    /**
     * Visibility comes from the stored texts here, not when the setters run, so the setters may be
     * called in any order before show(). The content view is set after super.show(): the first
     * show runs AlertDialog's onCreate, which installs its own layout and would replace a view set
     * earlier.
     */
    @Override
    public void show() {

        //show or hide views by their values
        setTextOrHide(messageView, message);
        setTextOrHide(subMessageView, subMessage);
        setTextOrHide(positiveButton, positiveText);
        setTextOrHide(negativeButton, negativeText);

        //update buttons
        updateButtons();

        //show
        super.show();

        //set view to dialog
        setContentView(contentView);
    }

    /**
     * Passes an empty message, so the loading layout keeps its default text.
     */
    public void showLoading() {

        this.showLoadingWithMessage("");

    }

    public void showLoadingWithMessage(String msg) {

        // Replaces contentView, so a later show() on this dialog displays the loading layout
        // instead of the message layout.
        contentView = View.inflate(context, R.layout.p_base_default_loading, null);
        if (contentView != null) {

            // An empty msg leaves the text the layout defines.
            if (!TextUtils.isEmpty(msg)) {

                TextView textView = (TextView) contentView.findViewById(R.id.textView1);
                textView.setText(msg);
            }

            //show
            super.show();

            //set view to dialog
            setContentView(contentView);
        }
    }

    /**
     * Only toggles visibility; the setters already set the text. Empty or null text gives GONE, so
     * the view takes no space.
     */
    private void setTextOrHide(TextView view, String text) {

        if (!customView) {

            if (!TextUtils.isEmpty(text)) {

                view.setVisibility(View.VISIBLE);

            } else {

                view.setVisibility(View.GONE);
            }
        }
    }

    private void updateButtons() {

        if (!customView) {

            // Positive text only: the positive button gets a different background drawable.
            // Neither text: the divider and the whole button row are hidden. Negative only, or
            // both: the layout is left unchanged.
            if (!TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {

                positiveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));

            } else if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {

                divider.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before any setter, because the setters write into these views; only the
     * constructors call it.
     */
    private void initViews(Context context) {

        //content view
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);

        messageView = (TextView) contentView.findViewById(R.id.p_view_dialog_msg);
        subMessageView = (TextView) contentView.findViewById(R.id.p_view_dialog_msgsub);

        positiveButton = (TextView) contentView.findViewById(R.id.qy_dialog_orange_btn);
        negativeButton = (TextView) contentView.findViewById(R.id.qy_dialog_white_btn);

        divider = contentView.findViewById(R.id.qy_dialog_line);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.qy_dialog_btn_layout);
    }
}
