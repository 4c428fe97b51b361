/*
 * Shows a non-cancellable spinner dialog whose text counts down once a second and which dismisses
 * itself when the count runs out. show resets remainingSeconds from totalSeconds and schedules a
 * TimerTask on a background Timer. The task posts what codes to CountdownHandler, which updates
 * the text or dismisses on the thread that created the dialog. dismiss cancels and drops the
 * Timer, and show creates a new one, so the dialog can be shown again. The context must be an
 * Activity, because the task casts it to check whether it is finishing.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.helper.StringUtils;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.basecore.widget.loading.LoadingDrawable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownDialog extends ProgressDialog {
    private CountdownHandler handler;
    private String message;
    private Context context;
    private TextView messageView;
    private Timer timer;
    private TimerTask countdownTask;
    /**
     * Set through setCountdownSeconds before show, and copied into remainingSeconds at each show.
     */
    private int totalSeconds;

    private int remainingSeconds;

    public CountdownDialog(Context context) {
        super(context);

        this.context = context;

        timer = new Timer();

        // The no-argument Handler binds to the constructing thread's Looper, so message handling
        // runs there rather than on the Timer thread.
        handler = new CountdownHandler(this);

        setupWindow();
    }

    private void setupWindow() {
        getWindow().setGravity(Gravity.CENTER);
        setProgressStyle(STYLE_SPINNER);
        setIndeterminate(true);

        // Neither back nor outside touches nor any key can close it; only the countdown or an
        // explicit dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // swallow every key so the countdown cannot be interrupted
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The area behind the dialog is left undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View view = LayoutInflater.from(context).inflate(AccountResources.LayoutRes.psdk_dialog_countdown, null);

        messageView = (TextView) view.findViewById(AccountResources.IdRes.countdown_tips);

        ImageView iconView = (ImageView) view.findViewById(AccountResources.IdRes.phone_custom_toast_img);

        // Below API 21 the icon is drawn with a software layer.
        if (Build.VERSION.SDK_INT < 21) {
            iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        LoadingDrawable drawable = new LoadingDrawable();
        drawable.setStrokeWidth(StringUtils.dpToPx(4.0F));

        iconView.setImageDrawable(drawable);

        setContentView(view);
    }

    public void setCountdownSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void updateMessageText() {
        // The count is appended to the message, so "Wait " with 5 seconds left reads "Wait 5".
        // messageView exists only after onCreate, which is why show calls this after super.show.
        String text = message + remainingSeconds;
        messageView.setText(text);
    }

    @Override
    public void show() {
        // A second show while visible would schedule a second task, so it returns early.
        if (isShowing()) {
            return;
        }

        super.show();

        remainingSeconds = totalSeconds;

        updateMessageText();

        createCountdownTask();

        if (timer == null) {
            timer = new Timer();
        }

        // The first tick comes after one second and then every second. Example with 3: the text
        // reads 3, then 2, 1 and 0 at one-second steps; the fourth tick sees 0, sends -1, and the
        // dialog closes about four seconds after show.
        timer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }

        if (timer != null) {
            // purge drops cancelled tasks; the field is set to null because a cancelled Timer
            // cannot schedule again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // If the context is null or the Activity is finishing, the task cancels itself
                // without posting anything.
                if (context != null && !((Activity) context).isFinishing()) {
                    // The test uses the value before the decrement, so the closing message is sent
                    // on the tick after 0 has been displayed.
                    if (remainingSeconds-- <= 0) {
                        handler.sendEmptyMessage(-1);

                        cancel();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    cancel();
                }
            }
        };
    }

    // -1 dismisses the dialog, 0 refreshes the remaining time
    private static class CountdownHandler extends Handler {
        private CountdownDialog dialog;
        /**
         * Held weakly, so queued messages do not keep the dialog reachable through this handler.
         */
        private WeakReference<CountdownDialog> dialogRef;

        public CountdownHandler(CountdownDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first; the what code is then applied to the dialog only if
            // it is still reachable.
            super.dispatchMessage(msg);

            dialog = dialogRef.get();

            if (dialog == null) {
                return;
            }

            switch (msg.what) {
                case -1: {
                    dialog.dismiss();
                }
                break;

                case 0: {
                    dialog.updateMessageText();
                }
                break;

                default:
                    break;
            }
        }
    }
}
