/*
 * Shows a centered, untitled confirm dialog with two buttons. The left one only closes it; the
 * right one calls the listener from setConfirmListener with a null view and then closes it.
 */
package org.velreren.android.video.ui.account.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;

public class LogoutDialog extends DialogFragment {
    private TextView leftButton;
    private TextView rightButton;
    private View rootView;
    /**
     * Optional; when unset, the right button only dismisses.
     */
    private View.OnClickListener confirmListener;

    @Override
    public void onResume() {
        // Views are looked up and listeners attached on every resume, after onCreateView has set
        // rootView.
        initViews();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.psdk_logout, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 17 is Gravity.CENTER.
        getDialog().getWindow().getAttributes().gravity = 17;

        return rootView;
    }

    private void initViews() {
        leftButton = (TextView)rootView.findViewById(IdRes.tv_left);
        rightButton = (TextView)rootView.findViewById(IdRes.tv_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives null instead of the clicked view, so it cannot rely on
                    // its argument.
                    confirmListener.onClick(null);
                }
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
