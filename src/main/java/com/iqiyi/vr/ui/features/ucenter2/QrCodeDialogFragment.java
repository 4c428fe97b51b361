/*
 * Shows a dialog with a QR code image, a close button and a save button, and reports a show of the
 * WeChat block on the settings page each time the dialog is built. Saving turns the image view's
 * drawing cache into a bitmap and hands it to the system info service to store in the album. On
 * success it tries to open WeChat and shows a toast if that fails; a failed save opens a
 * permission prompt instead. saveQrCode reads the views bound in onCreateDialog, so it expects
 * that method to have run first.
 */
package com.iqiyi.vr.ui.features.ucenter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.velreren.vr.service.VRServiceManager;

public class QrCodeDialogFragment extends DialogFragment {
    private View closeButton;
    private TextView saveButton;
    private ImageView qrCodeImage;

    public static QrCodeDialogFragment newInstance() {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        return fragment;
    }

    protected Toast toast;
    /**
     * Host activity recorded in onAttach; saveQrCode passes it to jumpWeChatApp, while the other
     * calls use getActivity().
     */
    private Activity activity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog receives the view through setView and
        // supplies the window that holds it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.qr_save_dialog, null);
        closeButton = view.findViewById(R.id.close_btn);
        saveButton = (TextView) view.findViewById(R.id.save_btn);
        qrCodeImage = (ImageView) view.findViewById(R.id.qrcode);
        // One toast is created with empty text and reused by showToast, which only swaps its text,
        // so repeated messages reuse one toast object.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // Captured so the anonymous listener can dismiss the fragment, since inside the listener
        // this refers to the listener itself.
        QrCodeDialogFragment fragment = this;
        // Each button listener returns its block and seat keys to ClickStatisticListener and calls
        // super.onClick before running its own action.
        closeButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.weixin;
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.shutdown;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                fragment.dismiss();
            }
        });
        saveButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.weixin;
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.qrCode;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);

                saveQrCode();
            }
        });

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        // An outside touch cannot close the dialog, leaving the close button as the way out on
        // screen.
        dialog.setCanceledOnTouchOutside(false);
        // A color value of 0 is fully transparent, so only the inflated layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // 统计
        ServiceProvider.getInstance().getReporter().sendBlockShow(StatisticKeys.PageKeys.settingPage, StatisticKeys.BlockKeys.weixin, "");

        return dialog;
    }

    public void saveQrCode() {
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
        // what the image view shows; it is switched off again after the save attempt.
        qrCodeImage.setDrawingCacheEnabled(true);
        qrCodeImage.buildDrawingCache();

        if (VRServiceManager.getSystemInfoService().savePhotoToAlbum(qrCodeImage.getDrawingCache())) {
            // Reached only after a successful save; if WeChat cannot be opened, the user is told
            // by toast.
            if (!VRServiceManager.getSystemInfoService().jumpWeChatApp(activity)) {
                showToast(getResources().getString(R.string.unable_to_jump_to_wechat));
            }
        } else {
            // A failed save shows a prompt that cannot be cancelled by back or an outside touch,
            // so the user must choose Cancel or the settings button, which opens the system
            // permission page for the album.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.unable_to_save_qrcode))
                    .setPositiveButton(getResources().getString(R.string.qr_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNeutralButton(getResources().getString(R.string.qr_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VRServiceManager.getSystemInfoService().openSystemPermissionSetting("Album");
                }
            });

            CommonAlertDialog commonAlertDialog = builder.create();
            commonAlertDialog.setCanceledOnTouchOutside(false);
            commonAlertDialog.setCancelable(false);
            commonAlertDialog.show();
        }

        qrCodeImage.setDrawingCacheEnabled(false);

        dismiss();
    }

    /**
     * 显示Toast
     *
     * @param content Toast显示的内容
     */
    public void showToast(String content) {
        // toast is created only in onCreateDialog(), so calls made before that do nothing.
        if (toast != null) {
            toast.setText(content);
            toast.show();
        }
    }

}
