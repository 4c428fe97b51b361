/*
 * Shows a styled toast by delegating to an inner Toast built with makeText. show inflates the
 * layout from the current Activity once, picks a centered or bottom position at that time and sets
 * the text. Before calling the inner show, it rewrites fields of the toast's internal mTN object
 * through reflection to apply the UiToast window animation and the custom view. The outer instance
 * only holds settings, and cancel and display act on the inner toast. The context is held weakly,
 * and show does nothing once it or the current Activity is gone.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.ActivityUtils;
import com.iqiyi.vr.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomToast extends Toast {
    private final String tag = this.getClass().getSimpleName();
    private long duration = 3000;
    private Toast toast;

    private WeakReference<Context> contextRef;
    private String message;
    private View view;
    private TextView textView;
    private Object tnObject;

    private Method showMethod, hideMethod;

    private boolean atTop = false;
    private boolean cancelOnTouch = false;

    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    /**
     * Returns null for a null context, so callers must check before use.
     */
    public static CustomToast create(Context context, String message) {
        CustomToast customToast = null;
        if (null == context) {
            return customToast;
        }
        customToast = new CustomToast(context);
        customToast.message = message;
        return customToast;
    }

    public CustomToast(Context context) {
        super(context);
        if (null != context) {
            contextRef = new WeakReference<Context>(context);
            if (null == toast) {
                // Created with LENGTH_LONG and empty text; the message is placed on the custom
                // view in show.
                toast = Toast.makeText(contextRef.get(), "", LENGTH_LONG);
            }
        }
    }

    /**
     * When set, touching the shown toast closes it.
     */
    public void setCancelOnTouch(boolean cancelOnTouch) {
        this.cancelOnTouch = cancelOnTouch;
    }

    /**
     * Read only when show first inflates the view, so changing it after the first show does not
     * move the toast.
     */
    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }

    @Override
    public void show() {
        Logger.verbose(tag, "show()");

        if (null == ActivityUtils.getCurrentActivity() || null == getContext()) {
            return;
        }

        // Inflated once per instance; later shows reuse the view and keep the gravity chosen the
        // first time.
        if (null == view) {
            view = ActivityUtils.getCurrentActivity().getLayoutInflater().inflate(R.layout.view_toast, null);

            if (atTop) {
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            } else {
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, DisplayUtils.dpToPx(getContext(), 100));
            }

            toast.setView(view);

        }

        // Reassigned on every show so a changed cancelOnTouch takes effect; the listener consumes
        // the touch.
        view.setOnTouchListener(cancelOnTouch ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancel();
                return true;
            }
        } : null);
        textView = (TextView) view.findViewById(R.id.tv_toast);
        textView.setText(message);
        final RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.rl_background);

        // The line count is known only after layout, so the background is picked just before
        // drawing: the multi-line drawable for more than one line, the single-line one otherwise.
        // Returning true lets the draw go ahead.
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (textView.getLineCount() > 1) {
                    bg.setBackgroundResource(R.drawable.toast_mulitline);

                } else {
                    bg.setBackgroundResource(R.drawable.toast_signleline);
                }
                return true;
            }
        });
        // Runs after setView so that mNextView receives the inflated view.
        hackTnFields();

        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setText(int id) {
        if (null != getContext()) {
            setText(getContext().getText(id));
        }
    }

    @Override
    public void setText(CharSequence charSequence) {
        Logger.verbose(tag, "setText:text = " + charSequence);
        if (null == charSequence) {
            charSequence = "";
        }
        // Stored only; it reaches the screen at the next show.
        message = charSequence.toString();
    }

    public Context getContext() {
        Context ctx = null;
        if (null != contextRef && null != contextRef.get()) {
            ctx = contextRef.get();
        }
        return ctx;
    }

    @Override
    public void cancel() {
        Logger.verbose(tag, "cancel()");

        // Cancels the inner toast that show displayed.
        toast.cancel();

    }


    // Reaches into the toast's internal TN object to apply a custom window animation and view
    private void hackTnFields() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            tnObject = tnField.get(toast);

            // From API 25 (N_MR1) the internal show method takes an IBinder argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                showMethod = tnObject.getClass().getDeclaredMethod("show", IBinder.class);
            } else {
                showMethod = tnObject.getClass().getDeclaredMethod("show");
            }

            hideMethod = tnObject.getClass().getMethod("hide");

            Logger.verbose(tag, "show = " + showMethod);
            Logger.verbose(tag, "hide = " + hideMethod);


            Field tnParamsField = tnObject.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParamsField.get(tnObject);
            // params is the TN's own object, so this assignment takes effect without writing the
            // field back.
            params.windowAnimations = R.style.UiToast;


            Field tnNextViewField = tnObject.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(tnObject, toast.getView());

        } catch (Exception e) {
            // Any reflection failure is printed and ignored, so show still goes on to
            // toast.show().
            e.printStackTrace();
        }

    }


}
