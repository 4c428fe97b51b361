/*
 * A progress dialog with two layouts, chosen by loadingStyle when the dialog is first created: an
 * animated LoadingDrawable with a message, or a plain footer text. setLoadingStyle and setMessage
 * must be called before show for the first build to use them; setMessage also updates the shown
 * text later. showResult moves the drawable to a success or failure state and, through a state
 * listener, changes the text and closes the dialog 800 ms after the fill finishes. show and
 * dismiss start and stop the animation and log any exception instead of throwing.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.basecore.widget.loading.LoadingDrawable;

public class LoadingProgressDialog extends ProgressDialog {
    private boolean loadingStyle;
    Context context;
    View contentView;
    TextView messageView;
    String message;
    /**
     * Bound to the main Looper, so the delayed dismissal in showResult runs on the UI thread.
     */
    Handler mainHandler;
    LoadingDrawable circleDrawable;

    public LoadingProgressDialog(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (loadingStyle) {
            // Clearing FLAG_DIM_BEHIND keeps the screen behind undimmed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            contentView = View.inflate(context, LayoutRes.psdk_layout_login_loading_dialog, null);
            messageView = (TextView)contentView.findViewById(IdRes.phone_custom_toast_text);
            ImageView iconView = (ImageView)contentView.findViewById(IdRes.phone_custom_toast_img);
            if (Build.VERSION.SDK_INT < 21) {
                iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            circleDrawable = new LoadingDrawable();
            int colorPrimary = PassportSdk.getNetworkConfig().getLoadingCircleColor();
            // A zero value leaves the drawable's default color for state 0.
            if (colorPrimary != 0) {
                circleDrawable.setColorForState(0, colorPrimary);
            }
            circleDrawable.setStrokeWidth(StringUtils.dpToPx(4.0F));
            iconView.setImageDrawable(circleDrawable);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            contentView = View.inflate(context, LayoutRes.psdk_passport_lab_footer, null);
            // This branch leaves circleDrawable null, which makes showResult dismiss at once.
            messageView = (TextView)contentView
                    .findViewById(IdRes.textView1);
        }
        contentView.setVisibility(View.VISIBLE);
        // Applies any message stored by setMessage before the view existed.
        messageView.setText(message);
        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (circleDrawable != null) {
                circleDrawable.stop();
            }
        } catch (Exception exception) {
            LogBuffer.log("LoadingProgressDialog--> ", exception.getMessage());
        }
        // Clears the content reference, message and style flag after each dismissal, so the next
        // caller sets them again.
        contentView = null;
        message = null;
        loadingStyle = false;
    }

    public void showResult(final boolean isSuccess, final String showText, final LoadingDrawable.StateListener listener) {
        // Without a drawable there is no animation to finish, so the dialog just closes.
        if (circleDrawable == null) {
            dismiss();
            return;
        }

        // state 1 marks success, 2 marks failure
        if (isSuccess) {
            circleDrawable.transitionTo(1);
        } else {
            circleDrawable.transitionTo(2);
        }
        circleDrawable.setStateListener(new LoadingDrawable.StateListener() {
            @Override
            public void onStateChanged(int state, int nextState, boolean fillInFinished) {
                // Example: a success call with text "Done" sets the message when the drawable
                // reports nextState 1. Once it reports fillInFinished with nextState 2, the dialog
                // closes 800 ms later and the caller's listener receives (1, 2, true).
                if (state == 1 || state == 2) {
                    if (nextState == 1 && !StringUtils.isEmpty(showText)) {
                        LoadingProgressDialog.this.setMessage(showText);
                    }
                    if (fillInFinished && nextState == 2) {
                        LoadingProgressDialog.this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgressDialog.this.dismiss();
                                if (listener != null) {
                                    listener.onStateChanged(1, 2, true);
                                    circleDrawable.setStateListener(null);
                                }
                            }
                        }, 800);
                    }
                }
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the text is only stored, and onCreate applies it.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            if (circleDrawable != null) {
                // super.show builds the drawable on the first show, so it is started only after
                // that call.
                circleDrawable.start();
            }
        }
        catch (Exception exception) {
            LogBuffer.log("LoadingProgressDialog--> ", exception.getMessage());
        }
    }

    public void setLoadingStyle(boolean loadingStyle) {
        // Read only in onCreate, so it must be set before the first show.
        this.loadingStyle = loadingStyle;
    }
}
