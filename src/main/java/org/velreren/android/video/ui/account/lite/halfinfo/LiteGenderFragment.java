/*
 * Shows a bottom dialog asking the user to pick a gender, saves the choice through
 * PassportApi.loginWithParams, then opens the birthday dialog or finishes the host activity.
 * Checking a radio button stores "1" or "0" in the gender field and enables save. Saving shows
 * loading and sends the request. The callback hides loading, and on "success" it writes the gender
 * into a copy of the user info and stores it before moving on. Closing finishes the host activity
 * without saving.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;

public class LiteGenderFragment extends BaseLiteDialog {

    private View rootView;
    private ImageView closeButton;
    private RadioGroup genderGroup;
    private TextView saveButton;
    private TextView titleView;
    /**
     * Holds "-1" until the user checks a radio button; the check listener replaces it.
     */
    private String gender = "-1";

    public static void show(FragmentActivity activity) {
        new LiteGenderFragment()
                .show(activity.getSupportFragmentManager(), "LiteGenderUI");
    }

    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, AccountResources.LayoutRes.psdk_half_info_gender_select, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getPanelHeightPx();
        titleView = (TextView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_title);
        closeButton = (ImageView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_close);
        genderGroup = (RadioGroup) rootView.findViewById(AccountResources.IdRes.psdk_half_info_gender_group);
        saveButton = (TextView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_save);
        titleView.setText(AccountResources.StringRes.psdk_half_info_select_gender_title);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The left button gives "1" and any other checked id gives "0". For example,
                // checking the right button stores "0" and enables save.
                if (checkedId == AccountResources.IdRes.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                saveButton.setEnabled(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The gender is the third argument; all the others are blank.
                PassportApi.loginWithParams("", "", gender,
                        "", "", "",
                        "", "", "", "", "", new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResult(data);
                            }

                            void handleResult(String response) {
                                // The response can arrive after detachment; returning early avoids
                                // touching hostActivity then.
                                if (!isAdded()) {
                                    return;
                                }
                                // Called before branching, so the loading bar is cleared and save
                                // re-enabled on every response.
                                onFinish2();
                                if (!TextUtils.isEmpty(response) && response.equals("success")) {
                                    final UserInfo oldUser = PassportSdk.getUserCopy();
                                    oldUser.getLoginResponse().gender = gender;
                                    PassportSdk.setUserInfo(oldUser);
                                    PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_half_info_save_success);
                                    onGenderSaved();
                                } else if (response != null && response.startsWith("P00181")) {
                                    int index = response.indexOf("#");
                                    AccountDialogs.showMessageDialog(hostActivity,
                                            response.substring(index + 1), null, null);
                                } else {
                                    PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_half_info_save_failed);
                                }
                            }

                            @Override
                            public void onFailure(Object e) {
                                if (!isAdded()) {
                                    return;
                                }
                                onFinish2();
                                PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                            }
                        });
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHostActivity();
            }
        });
        return createBottomDialog(rootView);
    }

    private void onGenderSaved() {
        // The gender flag is cleared before checking whether a birthday is still needed.
        SelfInfoShowHelper.updateGenderNeeded(false);
        if (SelfInfoShowHelper.needsBirthday()) {
            dismiss();
            LiteBirthDialog.show(hostActivity);
        } else {
            finishHostActivity();
        }
    }

    @Override
    public void showLoading() {
        // Save stays disabled while the request is in flight; onFinish2 re-enables it.
        saveButton.setEnabled(false);
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    public void onFinish2() {
        saveButton.setEnabled(true);
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        // Back or close finishes the host activity without saving the gender.
        finishHostActivity();
    }

}
