/*
 * Builds a titled CustomDialog around a phone-number field and, on submit, passes the entered
 * number with the activity to FeedbackHelper's log feedback. Cancel just closes it. Back and
 * outside touches are disabled, so one of the two buttons must be used.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.passportsdk.feedback.FeedbackHelper;
import org.velreren.android.video.ui.account.AccountResources.ColorRes;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.view.PEditText;
import org.velreren.basecore.widget.CustomDialog;

public class FeedbackDialog {

    private void submitFeedback(Context context, String num) {
        FeedbackHelper.getInstance().sendLogFeedback(context, num);
    }

    /**
     * Reassigned on every showFeedbackDialog call, so getInputText reads the field of the most
     * recently built dialog.
     */
    private PEditText phoneInput;

    private String getInputText() {
        return phoneInput.getText().toString();
    }

    public void showFeedbackDialog(final Activity activity) {
        View layout = LayoutInflater.from(activity).inflate(LayoutRes.psdk_feedback_dialog, null);

        phoneInput = (PEditText)layout.findViewById(IdRes.psdk_et_phone_num);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(StringRes.psdk_phone_my_account_login_problem_title)
                .setCustomView(layout)
                .setNegativeButton(StringRes.psdk_phone_my_account_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .setPositiveColor(activity.getResources().getColor(ColorRes.psdk_default_grean))
                .setPositiveButton(StringRes.psdk_phone_my_account_login_problem_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNum = getInputText();

                        // An empty field returns without dismissing or sending, so the dialog
                        // stays up until a number is typed or cancel is pressed.
                        if (phoneNum.length() == 0) {
                            return;
                        }

                        // The dialog is closed before the number is handed to FeedbackHelper.
                        dialog.dismiss();

                        submitFeedback(activity, phoneNum);
                    }
                })
                .setNegativeColor(Color.parseColor("#999999"))
                .setCancelable(false)
                .setCancelableOnTouchOutside(Boolean.valueOf(false));

        builder.show();
    }
}
