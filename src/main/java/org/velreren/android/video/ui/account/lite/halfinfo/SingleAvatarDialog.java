/*
 * Shows a chosen local avatar in a bottom dialog and uploads it when the user saves. The file path
 * arrives through the arguments, is shown as a file URI and is handed to uploadAvatar with the
 * account's cookie_qencry. The result comes back as a message to a main-looper Handler: success
 * stores the icon path on the user and moves to the next profile step, while failure shows either
 * a server message or a generic toast. Tapping the avatar closes this dialog and opens the photo
 * picker with type 102, which reopens this dialog with the new path.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.EditInfoRequest;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;

public class SingleAvatarDialog extends BaseLiteDialog {
    private ImageView closeButton;
    private PDraweeView avatarView;
    private TextView saveButton;

    /**
     * Local file path of the picked image; empty or null means nothing was picked yet.
     */
    private String avatarUrl;
    private View contentView;

    /**
     * Bound to the main looper so the request's replies are handled on the UI thread whatever
     * thread sends them; replies after the host is gone are ignored through the hostActivity
     * check.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (hostActivity != null) {
                switch (msg.what) {
                    // what 1 means success with msg.obj as the stored icon path; the loading bar
                    // is hidden first, then the user record is updated before navigating.
                    case 1: {
                        hideLoading();
                        PassportSdk.getAccountStore().toast(hostActivity,
                                AccountResources.StringRes.psdk_tips_upload_avator_success);
                        String localIcon = (String) msg.obj;
                        saveIcon(localIcon);
                        //navigate
                        navigateAfterLogin();
                        break;
                    }
                    case 2: {
                        hideLoading();
                        // A reply string starting with "P00181" carries display text after its
                        // first '#', so "P00181#text" shows "text" in a dialog; if there is no
                        // '#', indexOf gives -1 and the whole string is shown.
                        if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                            String errorMessage = (String) msg.obj;
                            int hashIndex = errorMessage.indexOf("#");
                            AccountDialogs.showSilentOkDialog(hostActivity, errorMessage.substring(hashIndex + 1), null);
                        } else {
                            PassportSdk.getAccountStore().toast(hostActivity,
                                    AccountResources.StringRes.psdk_tips_upload_avator_failure);
                        }
                        break;
                    }
                    // Any other message code only hides the loading bar, so the user can press
                    // save again.
                    default:
                        hideLoading();
                        break;
                }
            }
        }
    };

    public static void show(FragmentActivity activity, String url) {
        SingleAvatarDialog dialog = newInstance(url);
        dialog.show(activity.getSupportFragmentManager(), "LiteSingeAvatarUI");
    }

    /**
     * The path travels in the arguments so the dialog survives recreation with the same image.
     */
    public static SingleAvatarDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("lite_key_url", url);
        SingleAvatarDialog fragment = new SingleAvatarDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            avatarUrl = arguments.getString("lite_key_url");
        }
    }

    private View createContentView() {
        return View.inflate(hostActivity,
                AccountResources.LayoutRes.psdk_half_info_single_avatar, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        closeButton = (ImageView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_close);
        avatarView = (PDraweeView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_avatar);
        saveButton = (TextView) contentView.findViewById(
                AccountResources.IdRes.psdk_half_info_save);

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse("file://" + avatarUrl));
            // Save is enabled here only when a path exists; with no path its state is left as the
            // layout inflates it.
            saveButton.setEnabled(true);
        } else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_half_info_upload_img);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the path used is the one from the arguments.
                uploadAvatar(avatarUrl);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

        return createBottomDialog(contentView);
    }

    /**
     * Does nothing for an empty path; otherwise shows the loading bar, which also blocks further
     * save clicks, and sends the path together with the cookie_qencry from the current login
     * response.
     */
    private void uploadAvatar(String avatarUrl) {
        if (!StringUtils.isEmpty(avatarUrl)) {
            EditInfoRequest request = new EditInfoRequest();
            request.setHandler(uiHandler);
            if (!StringUtils.isEmpty(avatarUrl)) {
                showLoading();
                // Fetches the current UserInfo through the passport module to obtain the login
                // cookie sent with the request.
                UserInfo userAccountInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule()
                        .getMessage(PassportExBean.obtain(101));
                request.updateInfo(avatarUrl, userAccountInfo.getLoginResponse().cookie_qencry);
            }
        }
    }

    /**
     * Takes the user object from getUserCopy, sets its icon when a login response exists, and
     * writes it back through setUserInfo, so a user without a login response is still stored
     * unchanged.
     */
    public void saveIcon(String saveIcon) {
        UserInfo copy = PassportSdk.getUserCopy();
        if (copy.getLoginResponse() != null) {
            copy.getLoginResponse().icon = saveIcon;
        }
        PassportSdk.setUserInfo(copy);
    }

    /**
     * Dismisses first so the picker replaces this dialog; the picker reopens it through type 102
     * with the chosen path.
     */
    private void pickAvatar() {
        dismiss();
        PhotoSelectPageDialog.show(hostActivity, 102);
    }

    private void navigateAfterLogin() {
        // Clears the icon flag before checking the other steps, so a later pass through this flow
        // does not ask for an avatar again.
        SelfInfoShowHelper.setIconNeeded(false);
        // On auto login the flow ends; otherwise gender and then birthday are asked. If neither is
        // needed, the host closes.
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

    @Override
    public void showLoading(){
        // Blocking clicks while the request runs stops a second upload from being sent.
        saveButton.setClickable(false);
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        saveButton.setClickable(true);
        // Re-enables save after every reply, including failures, so the user can retry.
        saveButton.setEnabled(true);
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        onCancel();
    }

    /**
     * Close and close requests both end the whole flow by finishing the host activity.
     */
    private void onCancel(){
        finishHostActivity();
    }

}
