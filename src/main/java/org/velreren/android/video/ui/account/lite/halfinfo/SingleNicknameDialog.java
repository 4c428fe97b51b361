/*
 * Lets the user enter a new nickname in a bottom dialog and saves it on the server. A
 * NicknameEditor owns the input, counter, clear button and error views and calls back on each
 * change so the save button tracks whether the field is empty. Saving checks that the length is 4
 * to 30, sends the name, and on a "success" reply stores it on the user and moves to the gender or
 * birthday step, or ends the flow. Backing out without a successful save returns to
 * InfoDefaultDialog with type 201, whose edit button opens this dialog again.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.NicknameEditor;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;

public class SingleNicknameDialog extends BaseLiteDialog implements EditInfoCallback {
    private ImageView closeButton;
    private TextView saveButton;
    /**
     * Holds the nickname views and a valid flag, set true here only after the server accepts a
     * name; onBackClick reads that flag.
     */
    private NicknameEditor nicknameHelper;
    private View contentView;

    /**
     * Defined as a field so the same listener is attached each time the dialog view is built.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean valid = true;
            final String nickname = nicknameHelper.input.getText().toString();
            // Length is counted in Java chars: "abc" (3) and any 31-char name are rejected with a
            // toast, while 4 to 30 chars go on to the request.
            int count = nickname.length();
            if (count < 4 || count > 30) {
                valid = false;
                PassportSdk.getAccountStore().toast(hostActivity,
                        AccountResources.StringRes.psdk_half_info_nickname_must_be_legal);
            }
            if (valid) {
                showLoading();
                // The nickname goes as the first parameter and every other parameter is an empty
                // string.
                PassportApi.loginWithParamsPlain(nickname, "", "",
                        "", "", "", "", "",
                        "", "", "", new ResponseCallback() {
                            @Override
                            public void onFailure(Object obj) {
                                // Callbacks can arrive after the dialog is detached, so UI work
                                // only runs while the fragment is still added.
                                if (isAdded()) {
                                    hideLoading();
                                    PassportSdk.getAccountStore().toast(hostActivity,
                                            AccountResources.StringRes.psdk_tips_network_fail_and_try);
                                }
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                // The success reply object is cast straight to String and handled
                                // by the branches below.
                                handleResult((String) obj);
                            }

                            public void handleResult(String s) {
                                if (isAdded()) {
                                    hideLoading();
                                    // Only the exact reply "success" counts as saved; the name is
                                    // marked valid, written into the user record, and the flow
                                    // moves on.
                                    if (!TextUtils.isEmpty(s) && s.equals("success")) {
                                        nicknameHelper.setValid(true);
                                        UserInfo userAccountInfo = PassportSdk.getUserCopy();
                                        userAccountInfo.getLoginResponse().uname = nickname;
                                        PassportSdk.setUserInfo(userAccountInfo);
                                        PassportSdk.getAccountStore().toast(hostActivity,
                                                AccountResources.StringRes.psdk_half_info_save_success);
                                        //navigate
                                        navigateAfterSave();
                                    } else if ("P00600".equals(s)) {
                                        // "P00600" shows the error view bound from the
                                        // nickname-already-used id and leaves the dialog open for
                                        // another try.
                                        nicknameHelper.errorView.setVisibility(View.VISIBLE);
                                    } else if (s != null && s.startsWith("P00181")) {
                                        // Text after the first '#' is shown, so "P00181#text"
                                        // displays "text"; without a '#' the whole reply is shown.
                                        int q = s.indexOf("#");
                                        AccountDialogs.showSilentOkDialog(hostActivity, s.substring(q + 1), null);
                                    } else if (TextUtils.isEmpty(s)) {
                                        PassportSdk.getAccountStore().toast(hostActivity,
                                                AccountResources.StringRes.psdk_half_info_save_failed);
                                    } else {
                                        // Any other non-empty reply is shown to the user as is.
                                        PassportSdk.getAccountStore().toast(hostActivity, s);
                                    }
                                }
                            }
                        });
            }
        }
    };

    /**
     * Takes no arguments; all state comes from the editor and the current user.
     */
    public static void show(FragmentActivity activity) {
        SingleNicknameDialog dialog = new SingleNicknameDialog();
        dialog.show(activity.getSupportFragmentManager(), "LiteSingleNicknameUI");
    }

    private View createContentView() {
        return View.inflate(hostActivity,
                AccountResources.LayoutRes.psdk_half_info_single_nickname, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();

        closeButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_close);
        saveButton = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_save);

        saveButton.setOnClickListener(saveClickListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        // All four views are assigned to the helper before bindInput is called.
        nicknameHelper = new NicknameEditor(hostActivity, this);
        nicknameHelper.countView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_edit_count);
        nicknameHelper.clearButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_edit_delete);
        nicknameHelper.errorView = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_nickname_already_used);
        nicknameHelper.input = (EditText) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_edit_name);

        nicknameHelper.bindInput();
        nicknameHelper.input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击，不做处理
            }
        });
        // Clearing also hides the counter and the clear button itself until new text is entered.
        nicknameHelper.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameHelper.input.setText("");
                nicknameHelper.clearButton.setVisibility(View.INVISIBLE);
                nicknameHelper.countView.setVisibility(View.INVISIBLE);
            }
        });

        return createBottomDialog(contentView);
    }

    /**
     * Used here as the change hook: save is enabled only while the input holds text, whatever its
     * length, since length is checked on click.
     */
    @Override
    public void showFallbackAvatar() {
        saveButton.setEnabled(!TextUtils.isEmpty(nicknameHelper.input.getText().toString()));
    }

    @Override
    public void onPickCancelled() {}

    @Override
    public void updateAvatarUrl(String avatarUrl) {}

    @Override
    public void onNicknameChanged(String displayName) {
        // Each edit reported by the helper re-runs the empty-text check on the save button.
        showFallbackAvatar();
    }

    private void navigateAfterSave() {
        // Clears the nickname flag before checking the rest, so the nickname step is not asked for
        // again.
        SelfInfoShowHelper.setNicknameNeeded(false);
        // On auto login the flow ends; otherwise gender and then birthday are asked, and the host
        // closes when neither is needed.
        if (LoginManager.getInstance().isAutoLogin()) {
            finishLogin();
        } else {
            if (SelfInfoShowHelper.needsGender()) {
                dismiss();
                LiteGenderFragment.show(hostActivity);
            } else if (SelfInfoShowHelper.needsBirthday()) {
                dismiss();
                LiteBirthDialog.show(hostActivity);
            } else {
                finishHostActivity();
            }
        }
    }

    private void onBackClick() {
        // Once a name has been saved the flow just ends; before that, the user goes back to
        // InfoDefaultDialog with 201, whose edit button routes to this dialog.
        if (nicknameHelper.getValid()) {
            finishHostActivity();
        } else {
            dismiss();
            InfoDefaultDialog.show(hostActivity, 201);
        }
    }

    @Override
    public void showLoading(){
        // Blocks repeat taps while the request is in flight.
        saveButton.setClickable(false);
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        // Re-enables save after every reply, even when the input is empty; the next change
        // recomputes it.
        saveButton.setClickable(true);
        saveButton.setEnabled(true);
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        // A close request takes the same route as the close button, depending on whether a name
        // was saved.
        onBackClick();
    }
}
