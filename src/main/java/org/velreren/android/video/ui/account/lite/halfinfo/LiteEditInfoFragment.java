/*
 * Shows a bottom dialog where the user sets a nickname and an avatar, either typed and picked by
 * hand or taken from a QQ or WeChat profile. For a third-party profile, the nickname field is
 * filled and the picture is downloaded, written to a temp file and uploaded through
 * EditInfoRequest; the upload result comes back as a message to uploadHandler on the main thread.
 * The save button is enabled only while an avatar is saved and the nickname field is non-empty. A
 * successful nickname save updates a copy of the user info and continues through finishEditFlow.
 * The avatar URL and its saved flag survive recreation through the instance state, and the WeChat
 * code receiver is registered lazily and unregistered in onDestroyView.
 */
package org.velreren.android.video.ui.account.lite.halfinfo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;
import org.velreren.android.video.ui.account.editinfo.EditInfoRequest;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.BaseLiteDialog;
import org.velreren.android.video.ui.account.lite.profile.NicknameEditor;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.utils.BitmapUtils;

public class LiteEditInfoFragment extends BaseLiteDialog
        implements EditInfoCallback {

    /**
     * The editor's input, counter, clear and error views are assigned in onCreateDialog. Its valid
     * flag, set after a successful save, decides in saveProfile whether closing finishes the host
     * or falls back to InfoDefaultDialog.
     */
    private NicknameEditor editHelper;

    protected View rootView;
    protected View saveButton;
    private ImageView closeButton;
    private PDraweeView avatarView;
    /**
     * Avatar URL taken from the arguments, the saved state or the last successful upload; it is
     * passed on to InfoDefaultDialog when the user closes without a valid nickname.
     */
    private String iconUrl;
    /**
     * True once an avatar exists, either from a non-empty starting URL or from a successful
     * upload; it is one of the two conditions showFallbackAvatar checks.
     */
    private boolean iconSaved;
    /**
     * Created and registered at most once per fragment, on the first WeChat login attempt while
     * online.
     */
    private WxCodeReceiver wxReceiver;

    /**
     * Temp file paths where downloaded QQ and WeChat pictures are written before upload; the names
     * below are used to build them.
     */
    private String qqIconPath;
    private String wxIconPath;
    private String qqImageTempName = "qqImgTemp";
    private String wxImageTempName = "wxImgTemp";

    /**
     * Bound to the main looper so that upload results can update views. Messages that arrive after
     * hostActivity is null are ignored.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (hostActivity == null) {
                return;
            }
            switch (msg.what) {
                // Here obj is treated as the new icon URL. It is written into a copy of the user
                // info, which is stored back, shown in the avatar view and kept in iconUrl.
                // iconSaved is then set so the save button can be re-evaluated.
                case 1:
                    LiteEditInfoFragment.this.hideLoading();
                    PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_upload_avator_success);
                    SelfInfoShowHelper.setIconNeeded(false);
                    String icon = (String) msg.obj;
                    final UserInfo oldUser = PassportSdk.getUserCopy();
                    // When there is no login response, the copy is stored unchanged and only the
                    // view and the fields get the new URL.
                    if (oldUser.getLoginResponse() != null) {
                        oldUser.getLoginResponse().icon = icon;
                    }
                    PassportSdk.setUserInfo(oldUser);
                    avatarView.setImageURI(Uri.parse(icon));
                    iconUrl = icon;
                    iconSaved = true;
                    showFallbackAvatar();
                    break;
                case 2:
                    LiteEditInfoFragment.this.hideLoading();
                    // Text after the first '#' is shown in a dialog, so "P00181#msg" shows "msg".
                    // If there is no '#', indexOf gives -1 and the whole string is shown. Any
                    // other failure gets the generic upload-failure toast.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String value = (String) msg.obj;
                        int index = value.indexOf("#");
                        AccountDialogs.showMessageDialog(hostActivity,
                                value.substring(index + 1), null, null);
                    } else {
                        PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_upload_avator_failure);
                    }
                    break;
            }
        }
    };
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Pingback.sendActLoginFrom("psprt_nkic_ok", getPingbackRseat());
            boolean hasEdit = true;
            final String nickName = editHelper.input.getText().toString();
            int length = nickName.length();
            // The length is counted with String.length(). "abc" (3) is rejected with a toast and
            // no request is sent; lengths 4 through 30 pass.
            if (length < 4 || length > 30) {
                PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_half_info_nickname_must_be_legal);
                hasEdit = false;
            }
            if (hasEdit) {
                showLoading();
                // Only the first argument carries a value, the nickname; the rest are blank.
                // Loading is shown first, and both callbacks hide it again.
                PassportApi.loginWithParamsPlain(nickName, "", "", "", "", "", "", "", "", "", "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleSaveResult(data);
                    }

                    void handleSaveResult(String response) {
                        // The response can arrive after the fragment is detached. Returning early
                        // keeps hostActivity and the views from being touched then.
                        if (!isAdded()) {
                            return;
                        }
                        LiteEditInfoFragment.this.hideLoading();
                        // On an exact "success", the editor is marked valid so that a later close
                        // finishes directly. The new uname is stored into a copy of the user info
                        // before the flow continues.
                        if (!TextUtils.isEmpty(response) && response.equals("success")) {
                            editHelper.setValid(true);
                            final UserInfo oldUser = PassportSdk.getUserCopy();
                            oldUser.getLoginResponse().uname = nickName;
                            PassportSdk.setUserInfo(oldUser);
                            PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_half_info_save_success);
                            finishEditFlow();
                        } else if (response != null && response.startsWith("P00181")) {
                            int index = response.indexOf("#");
                            AccountDialogs.showMessageDialog(hostActivity,
                                    response.substring(index + 1), null, null);
                        } else if ("P00600".equals(response)) {
                            // This response code only reveals the editor's error view, with no
                            // toast.
                            editHelper.errorView.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(response)) {
                            PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_half_info_save_failed);
                        } else {
                            // Any other non-empty response is shown verbatim as the toast text.
                            PassportSdk.getAccountStore().toast(hostActivity, response);
                        }
                    }

                    @Override
                    public void onFailure(Object e) {
                        if (!isAdded()) {
                            return;
                        }
                        LiteEditInfoFragment.this.hideLoading();
                        PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
                    }
                });
            }
        }
    };



    /**
     * Inflates the panel layout. onCreateDialog calls this before any findViewById, so every
     * lookup depends on the layout it returns. Being protected, it can be overridden.
     */
    protected View getPanelHeightPx() {
        return View.inflate(hostActivity, AccountResources.LayoutRes.psdk_half_info_name_and_avater, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                iconUrl = bundle.getString("lite_key_url");
            }
        } else {
            iconUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lite_key_url", iconUrl);
        outState.putBoolean("icon_saved", iconSaved);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getPanelHeightPx();
        closeButton = (ImageView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_close);
        avatarView = (PDraweeView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_avatar);
        saveButton = rootView.findViewById(AccountResources.IdRes.psdk_half_info_save);
        View nicknameTextView = rootView.findViewById(AccountResources.IdRes.psdk_half_info_nickanme);
        // INVISIBLE hides the view but keeps its space in the layout.
        nicknameTextView.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(saveClickListener);
        // Starts disabled. showFallbackAvatar enables it once both an avatar and a nickname are
        // present.
        saveButton.setEnabled(false);
        editHelper = new NicknameEditor(hostActivity, this);
        // A non-empty incoming URL counts as an avatar that is already saved; otherwise the upload
        // placeholder image is shown.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(iconUrl));
        } else {
            avatarView.setImageResource(AccountResources.DrawableRes.psdk_half_info_upload_img);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the photo picker opens, so picking a photo
                // leaves this panel.
                dismiss();
                PhotoSelectDialog.show(hostActivity, 1000);
            }
        });
        //set nickname and selfie
        editHelper.countView = (TextView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_edit_count);
        editHelper.clearButton = (ImageView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_edit_delete);
        editHelper.errorView = (TextView) rootView.findViewById(AccountResources.IdRes.psdk_half_info_nickname_already_used);
        editHelper.input = (EditText) rootView.findViewById(AccountResources.IdRes.psdk_half_info_edit_name);
        editHelper.bindInput();
        editHelper.input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActLoginFrom("psprt_nkname", getPingbackRseat());
            }
        });
        editHelper.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear button and the counter.
                editHelper.input.setText("");
                editHelper.clearButton.setVisibility(View.INVISIBLE);
                editHelper.countView.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActLoginFrom("psprt_close", getPingbackRseat());
                // The close button takes the same path as onCloseRequested.
                saveProfile();
            }
        });
        // The QQ button is wired only when the SDK reports QQ as enabled; otherwise it is GONE.
        if (PassportSdk.getUserDataStore().sdkLogin().isQQSdkEnable(hostActivity)) {
            rootView.findViewById(AccountResources.IdRes.psdk_half_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback.sendActLoginFrom("psprt_nkic_qq", getPingbackRseat());
                    loginWithQq();
                }
            });
        } else {
            rootView.findViewById(AccountResources.IdRes.psdk_half_qq).setVisibility(View.GONE);
        }
        boolean wxLoginEnable = PassportSdk.getUserDataStore().sdkLogin().isWxLoginEnable();
        String wxAppId = PassportSdk.getUserDataStore().sdkLogin().getWeixinAppid();
        // The app is registered before asking whether WeChat is installed. The button shows only
        // when the app is installed and login is enabled; installed but disabled still hides it.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(hostActivity, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        boolean wxUnavailable = !(iwxapi.isWXAppInstalled() && wxLoginEnable);
        if (wxUnavailable) {
            rootView.findViewById(AccountResources.IdRes.psdk_half_wx).setVisibility(View.GONE);
        } else {
            rootView.findViewById(AccountResources.IdRes.psdk_half_wx).setVisibility(View.VISIBLE);
            rootView.findViewById(AccountResources.IdRes.psdk_half_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWxLogin();
                }
            });
        }
        AccountViewUtils.setupView(rootView);
        reportPageShown();
        return createBottomDialog(rootView);
    }

    private void startWxLogin() {
        // A null network info is treated as offline: the user sees a toast and no login starts.
        if (StringUtils.getNetworkInfo(hostActivity) == null) {
            PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_toast_account_vip_net_failure);
        } else {
            // The WeChat code comes back as a local broadcast. Checking for null registers the
            // receiver only once, so repeated taps don't add receivers.
            LoginManager.getInstance().setStep(LoginManager.LoginStep.of(2));
            AccountHelper.startWeixinLogin(hostActivity);
            if (wxReceiver == null) {
                wxReceiver = new WxCodeReceiver();
                LocalBroadcastManager.getInstance(PassportSdk.getContext())
                        .registerReceiver(wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
            }
        }
    }

    private void fetchWxUserInfo(String code) {
        // Exchanges the WeChat code for a profile. Null data is routed to onFailure, so it gets
        // the same toast, and the loading bar is dismissed on both paths.
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        ThirdpartyRequests.requestSocialProfile(code, new ResponseCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                handleUserInfo(data);
            }

            void handleUserInfo(HashMap<String, String> data) {
                hostActivity.dismissLoadingBar();
                if (data != null) {
                    String icon = data.get("icon");
                    String nickname = data.get("nickname");
                    applyThirdPartyInfo(icon, nickname);
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object e) {
                hostActivity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Fills in the nickname with the cursor at its end, then downloads the icon. On success the
     * bitmap is saved to a temp path and uploaded if the path is non-empty, and the result returns
     * through uploadHandler. On a download error the loading bar is dismissed here.
     */
    private void applyThirdPartyInfo(String iconUrl, String nickname) {
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        editHelper.input.setText(nickname);
        editHelper.input.setSelection(editHelper.input.length());
        PassportSdk.getAccountStore().getBitmapRawData(hostActivity, iconUrl, true, new BaseImageLoader.LoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                wxIconPath = EditInfoUtils.createImageFilePath(hostActivity, wxImageTempName);
                BitmapUtils.saveBitmap(wxIconPath, bitmap);
                if (!StringUtils.isEmpty(wxIconPath)) {
                    EditInfoRequest request = new EditInfoRequest();
                    request.setHandler(uploadHandler);
                    request.updateInfo(wxIconPath, PassportUserUtils.getAuthCookie());
                }
            }

            @Override
            public void onError(int errorType) {
                hostActivity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void loginWithQq() {
        // The QQ result arrives in QqInfoCallback, which holds this fragment only weakly.
        showLoading();
        PassportSdk.getUserDataStore().sdkLogin().getQQUserInfo(new QqInfoCallback(this));
    }

    private void finishEditFlow() {
        // The nickname-needed flag is cleared first. Then the order is: auto-login finishes the
        // login; otherwise the gender dialog, then the birthday dialog; otherwise the host
        // activity is finished.
        SelfInfoShowHelper.setNicknameNeeded(false);
        if (LoginManager.getInstance().isAutoLogin()) {
            finishLogin();
        } else if (SelfInfoShowHelper.needsGender()) {
            dismiss();
            LiteGenderFragment.show(hostActivity);
        } else if (SelfInfoShowHelper.needsBirthday()) {
            dismiss();
            LiteBirthDialog.show(hostActivity);
        } else {
            finishHostActivity();
        }
    }

    protected void reportPageShown() {
        Pingback.sendActLogin(getPingbackRseat());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the QQ avatar temp files and unregisters the WeChat receiver.
        EditInfoUtils.clearTempFiles(hostActivity, qqImageTempName);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxReceiver);
    }

    @Override
    public void showLoading() {
        // While saving, the button ignores clicks. hideLoading restores it by setting the listener
        // again, which makes a View clickable.
        saveButton.setClickable(false);
        hostActivity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        saveButton.setOnClickListener(saveClickListener);
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onCloseRequested() {
        saveProfile();
    }

    private void saveProfile() {
        // Closing with a valid nickname finishes the host. Otherwise this dialog is dismissed and
        // InfoDefaultDialog is shown with the current icon URL.
        hideKeyboard(editHelper.input);
        if (editHelper.getValid()) {
            finishHostActivity();
        } else {
            dismiss();
            InfoDefaultDialog.show(hostActivity, 200, iconUrl);
        }
    }

    @Override
    public void showFallbackAvatar() {
        // Both conditions are required. For example, an avatar that is uploaded but an empty field
        // leaves the button disabled.
        saveButton.setEnabled(iconSaved && !TextUtils.isEmpty(editHelper.input.getText().toString()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPickCancelled() {

    }

    @Override
    public void updateAvatarUrl(String url) {
        // Only clears the icon-needed flag; iconUrl and iconSaved are left unchanged.
        SelfInfoShowHelper.setIconNeeded(false);
    }

    @Override
    public void onNicknameChanged(String nickname) {
        // Re-evaluates the save button on each nickname change.
        showFallbackAvatar();
    }

    protected String getPingbackRseat() {
        return "psprt_embed_nkic";
    }

    /**
     * Static, with a WeakReference, so a pending QQ SDK callback doesn't hold the fragment. If the
     * fragment has been collected, the result is dropped.
     */
    private static class QqInfoCallback implements ResponseCallback<Bundle> {
        private WeakReference<LiteEditInfoFragment> fragmentRef;

        public QqInfoCallback(LiteEditInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Bundle data) {
            handleQqInfo(data);
        }

        void handleQqInfo(Bundle data) {
            LiteEditInfoFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // A null bundle is treated as an authorization error.
            if (null == data) {
                fragment.hideLoading();
                PassportSdk.getAccountStore().toast(fragment.hostActivity, AccountResources.StringRes.psdk_auth_err);
            } else {
                String nick = data.getString("nickname");
                // Follows the same download, save and upload path as WeChat, but with the QQ temp
                // file name; the nickname is taken from "nickname".
                String qqPic = data.getString("figureurl_qq_2");
                fragment.editHelper.input.setText(nick);
                fragment.editHelper.input.setSelection(fragment.editHelper.input.length());
                PassportSdk.getAccountStore().getBitmapRawData(fragment.hostActivity, qqPic, true, new BaseImageLoader.LoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String url) {
                        fragment.qqIconPath = EditInfoUtils.createImageFilePath(fragment.hostActivity, fragment.qqImageTempName);
                        BitmapUtils.saveBitmap(fragment.qqIconPath, bitmap);
                        if (!StringUtils.isEmpty(fragment.qqIconPath)) {
                            EditInfoRequest request = new EditInfoRequest();
                            request.setHandler(fragment.uploadHandler);
                            request.updateInfo(fragment.qqIconPath, PassportUserUtils.getAuthCookie());
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        fragment.hideLoading();
                        PassportSdk.getAccountStore().toast(fragment.hostActivity, AccountResources.StringRes.psdk_auth_err);
                    }
                });
            }
        }

        @Override
        public void onFailure(Object e) {
            LiteEditInfoFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // A failure only hides the loading bar, with no toast.
            fragment.hideLoading();
        }
    }

    private class WxCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String code = intent.getStringExtra("code");
                if (code != null) {
                    fetchWxUserInfo(code);
                    return;
                }
            }
            LogBuffer.log("LiteEditInfoUINew", "intent is null or wxCode is null");
            PassportSdk.getAccountStore().toast(hostActivity, AccountResources.StringRes.psdk_auth_err);
        }
    }

    public static void show(FragmentActivity activity, String iconUrl) {
        newInstance(iconUrl)
                .show(activity.getSupportFragmentManager(), "LiteEditInfoUINew");
    }

    /**
     * The URL is stored under "lite_key_url", which onCreate reads when there is no saved state.
     */
    public static LiteEditInfoFragment newInstance(String iconUrl) {
        Bundle args = new Bundle();
        args.putString("lite_key_url", iconUrl);
        LiteEditInfoFragment fragment = new LiteEditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
