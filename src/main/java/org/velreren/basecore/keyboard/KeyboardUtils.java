/*
 * Watches an activity's content view on every global layout pass and judges the soft keyboard
 * shown when the part of the root view below the visible window frame is more than a quarter of
 * the root height. attach registers one listener per call and reports show and hide flips and
 * later height changes to the caller. It returns that listener so detach can remove it from the
 * same content view. The latest height seen while showing is kept in a static field that
 * getKeyboardHeight reads.
 */
package org.velreren.basecore.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the soft keyboard of an activity from the visible height of its content, and keeps the
 * last keyboard height seen.
 */
public class KeyboardUtils {
    private static int keyboardHeight;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);

        void onKeyboardHeightChanged(int keyboardHeightPx);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                // Example: a 2000 px root with the visible frame ending at 1200 px gives 800 px,
                // above 500 px, so the keyboard counts as showing.
                int height = content.getRootView().getHeight() - visible.bottom;
                // Less than a quarter of the screen is taken for system bars, not a keyboard.
                boolean nowShowing = height > content.getRootView().getHeight() / 4;
                if (nowShowing) {
                    keyboardHeight = height;
                }
                // A flip is reported only through onKeyboardShowing, and a height change is
                // reported only while the keyboard stays shown.
                if (nowShowing != showing) {
                    showing = nowShowing;
                    listener.onKeyboardShowing(nowShowing);
                } else if (nowShowing && height != lastHeight) {
                    listener.onKeyboardHeightChanged(height);
                }
                lastHeight = height;
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        if (layoutListener != null) {
            activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static int getKeyboardHeight(Context context) {
        return keyboardHeight;
    }
}
