/*
 * Lets the user type a device name and submit it through VrApiClient.submitFeedback. initView
 * looks up the views and attaches all listeners: the save button follows whether the field is
 * empty, a second text watcher shows the max-length message, and the back button asks for
 * confirmation before discarding typed text. isStateSaved is set after onSaveInstanceState and
 * cleared when the view is built and on resume, so the discard dialog is only offered while the
 * activity is still in a state to show it.
 */
package com.iqiyi.vr.ui.features.devices.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;

public class CommitUserDevicesActivity extends BaseActivity {
    private ImageButton backButton;
    private Button saveButton;
    private EditText deviceNameInput;

    /**
     * True from onSaveInstanceState until the next onResume; while it is set, the back button's
     * discard dialog is built but not shown.
     */
    private boolean isStateSaved = false;

    @Override
    public void initData(Bundle data) {
    }

    private Context context;

    @Override
    public void initView(View parent) {
        isStateSaved = false;
        // 获取返回按钮 View 对象
        backButton = (ImageButton) parent.findViewById(R.id.device_back_btn);
        // 获取保存按钮对象 View 对象
        saveButton = (Button) parent.findViewById(R.id.device_save_btn);
        // Starts disabled because the field begins empty; the first text watcher enables it as
        // soon as any character is present.
        saveButton.setEnabled(false);
        saveButton.setText(R.string.device_commit);
        deviceNameInput = (EditText) parent.findViewById(R.id.device_commit_device_text);
        context = this;

        deviceNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText's whole current length rather than the changed span, so
                // deleting the last character (length 1 to 0) disables saving again.
                if (deviceNameInput.length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field finishes the screen at once; with text, a dialog offers to keep
                // editing (the positive button only dismisses) or to abort (the neutral button
                // dismisses and finishes).
                if (deviceNameInput.length() > 0) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(CommitUserDevicesActivity.this);
                    builder.setTitle(getResources().getString(R.string.device_abort_commit))
                            .setPositiveButton(getResources().getString(R.string.device_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNeutralButton(getResources().getString(R.string.device_abort), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    CommonAlertDialog instance = builder.create();
                    // With both off, the user must pick one of the two buttons; touching outside
                    // or pressing back does not close the dialog.
                    instance.setCanceledOnTouchOutside(false);
                    instance.setCancelable(false);

                    // When the activity is finishing or its state is already saved the dialog is
                    // not shown, and the press has no visible effect.
                    if (!isFinishing() && !isStateSaved) {
                        instance.show();
                    }
                } else {
                    finish();
                }

            }
        });
        // 设置保存按钮的触发事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, then over 100 characters, then submit. A name of
                // exactly 100 characters is submitted; 101 characters shows the max-length message
                // instead.
                if (deviceNameInput.length() == 0) {
                    showProgress(getResources().getString(R.string.device_input_device_name));
                } else if (deviceNameInput.length() > 100) {
                    showProgress(getResources().getString(R.string.device_input_max_char));
                } else {
                    // The call's return value is used directly as a status code: 0 shows a success
                    // toast and closes the screen, while any other value keeps the typed text and
                    // shows the failure message.
                    int result = VrApiClient.getInstance().submitFeedback(deviceNameInput.getText().toString());
                    if (result == 0) {
                        showToast(getResources().getString(R.string.device_commit_success));
                        finish();
                    } else {
                        showProgress(getResources().getString(R.string.device_commit_failure));
                    }
                }
            }
        });

        deviceNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change while the length is 100 or more, so each keystroke at or
                // past 100 shows the message again; this watcher does not trim the text.
                if (s.length() >= 100) {
                    showProgress(getResources().getString(R.string.device_input_max_char));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_device;
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the point after which dialogs must not be shown. It is cleared again in
        // initView and onResume.
        isStateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is in the foreground again, so the discard dialog may be shown.
        isStateSaved = false;
    }
}
