/*
 * Nickname-and-avatar step of the multi-step profile editor. The avatar comes from the picker in
 * AvatarEditHelper or from a QQ or WeChat import. An import fills the nickname field, downloads
 * the remote avatar, saves it to a temp file and uploads it through EditInfoRequest. The upload
 * result comes back to uploadHandler as message 1 or 2. The save button is enabled only when an
 * avatar has been uploaded and the nickname is not blank. Saving checks the nickname length, calls
 * saveInfo, and on success shows GenderEditFragment. The WeChat import waits for a local broadcast
 * that carries the auth code.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager.LoginStep;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyRequests;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.utils.BitmapUtils;

//昵称和头像
public class NameIconEditFragment extends BaseEditInfoFragment implements View.OnClickListener, EditInfoCallback {
    /**
     * Owns the avatar and nickname views, the upload flag and temp files; created in onCreateView
     * and used by almost every other method.
     */
    private AvatarEditHelper editHelper;
    private View qqImportLayout;
    private String qqAvatarPath;
    /**
     * Base name handed to EditInfoUtils for the QQ temp image; onDestroyView clears files under
     * this name.
     */
    private String qqTempName = "qqImgTemp";
    private View wxImportLayout;
    private String wxAvatarPath;
    private String wxTempName = "wxImgTemp";

    /**
     * Null until the first WeChat import tap, then registered once and reused.
     */
    private WxCodeReceiver wxReceiver;
    private TextView saveButton;


    /**
     * Bound to the main looper, so upload results update views on the UI thread whatever thread
     * sends the message.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            switch (msg.what) {
                // what == 1 is an upload success, with msg.obj holding the new icon URL.
                case 1:
                    //upadte icon success
                    editHelper.setAvatarUploaded(true);
                    activity.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_upload_avator_success);

                    String iconUrl = (String) msg.obj;
                    // net update success
                    UserInfo userInfo = PassportSdk.getUserCopy();
                    // The login response can be absent; then only the preview and flags are
                    // updated.
                    if (userInfo.getLoginResponse() != null) {
                        userInfo.getLoginResponse().icon = iconUrl;
                    }
                    //更改了头像，清空记录
                    SelfInfoShowHelper.setIconNeeded(false);
                    PassportSdk.setUserInfo(userInfo);
                    editHelper.avatarView.setImageURI(Uri.parse(iconUrl));
                    // Recomputes the save button now that the avatar is uploaded.
                    showFallbackAvatar();
                    break;
                // what == 2 is an upload failure; msg.obj may be an error string.
                case 2:
                    activity.dismissLoadingBar();
                    //上传头像失败==FAIL_CODE
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String info = (String) msg.obj;
                        int index = info.indexOf("#");
                        AccountDialogs.showSilentOkDialog(activity, info.substring(index + 1), null);
                    } else {
                        PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_tips_upload_avator_failure);
                    }
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AccountResources.LayoutRes.psdk_multieditinfo_nameicon, null);
        // The helper is built before its views are assigned, and initViews runs only after
        // avatarView and nicknameEdit are set.
        editHelper = new AvatarEditHelper(activity, this, this, view, savedInstanceState);
        editHelper.avatarView = (PDraweeView) view.findViewById(AccountResources.IdRes.iv_avatar);
        editHelper.nicknameEdit = (EditText) view.findViewById(AccountResources.IdRes.et_nickname);
        editHelper.initViews();
        editHelper.avatarView.setOnClickListener(this);
        editHelper.nicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendActFrom("psprt_nkname", getStatsKey());
            }
        });
        view.findViewById(AccountResources.IdRes.phoneTopMyAccountBack).setOnClickListener(this);
        qqImportLayout = view.findViewById(AccountResources.IdRes.rl_importqq);
        wxImportLayout = view.findViewById(AccountResources.IdRes.rl_importwx);
        saveButton = (TextView) view.findViewById(AccountResources.IdRes.tv_save);
        saveButton.setOnClickListener(this);
        // The QQ import row stays clickable only when the SDK reports QQ enabled; otherwise it is
        // removed from layout.
        if (PassportSdk.getUserDataStore().sdkLogin().isQQSdkEnable(activity)) {
            qqImportLayout.setOnClickListener(this);
        } else {
            qqImportLayout.setVisibility(View.GONE);
        }

        boolean enableWxLogin = PassportSdk.getUserDataStore().sdkLogin().isWxLoginEnable();
        String wxAppid = PassportSdk.getUserDataStore().sdkLogin().getWeixinAppid();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppid, true);
        api.registerApp(wxAppid);
        //通过开关、是否安装微信判断是否需要隐藏微信登录入口
        boolean hideWxLogin = !api.isWXAppInstalled() || !enableWxLogin;
        if (hideWxLogin) {
            wxImportLayout.setVisibility(View.GONE);
        } else {
            wxImportLayout.setVisibility(View.VISIBLE);
            wxImportLayout.setOnClickListener(this);
        }

        return view;
    }

    //昵称长度必须是4~30位
    private void validateAndSave() {
        // The pingback is sent on every tap, even when validation then fails.
        Pingback.sendActFrom("psprt_nkic_ok", getStatsKey());

        boolean isValidate = true;

        String nickName = editHelper.nicknameEdit.getText().toString();
        int nickNameLen = nickName.length();
        // Length is counted on the raw text in UTF-16 units, untrimmed: "abc" (3) is rejected,
        // "abcd" (4) passes, 31 characters are rejected.
        if (nickNameLen < 4 || nickNameLen > 30) {
            PassportSdk.getAccountStore().toast(activity, "\u6635\u79f0\u4e0d\u5408\u6cd5\uff0c\u6635\u79f0\u5fc5\u987b\u662f4~30\u4f4d\u5b57\u7b26");
            isValidate = false;
        }
        if (isValidate) {//校验通过，准备发起更新
            // Only the nickname goes to the server here; the avatar was already uploaded
            // separately.
            saveInfo(nickName, "", "");
        }
    }

    private String getStatsKey() {
        return "psprt_nkic";
    }

    /**
     * Marks the nickname as handled, records the change in the helper, then shows the gender step
     * under the tag "MultiEditInfoGenderUI".
     */
    @Override
    protected void onSaveSuccess() {
        //保存成功后，昵称修改也需要记录
        SelfInfoShowHelper.setNicknameNeeded(false);
        editHelper.setNicknameChanged(true);
        activity.showFragment(new GenderEditFragment(), "MultiEditInfoGenderUI", true);
    }

    /**
     * Dispatches by view id. The nickname field has its own listener, set in onCreateView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AccountResources.IdRes.iv_avatar) {//头像
            AccountHelper.hideSoftInput(activity);
            Pingback.sendActFrom("psprt_icon", getStatsKey());
            editHelper.showAvatarMenu();
        } else if (id == AccountResources.IdRes.rl_importqq) {//导入qq头像
            Pingback.sendActFrom("psprt_nkic_qq", getStatsKey());
            loginWithQq();
        } else if (id == AccountResources.IdRes.tv_save) {
            validateAndSave();
        } else if (id == AccountResources.IdRes.phoneTopMyAccountBack) {
            showExitDialog();
        } else if (id == AccountResources.IdRes.rl_importwx) {//导入微信头像昵称
            Pingback.sendActFrom("psprt_nkic_wx", getStatsKey());
            loginWithWeixin();
        }
    }

    /**
     * The callback holds this fragment weakly; its handlers dismiss the loading bar shown here.
     */
    private void loginWithQq() {
        activity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));

        PassportSdk.getUserDataStore().sdkLogin()
                .getQQUserInfo(new QqLoginCallback(this));
    }

    private void loginWithWeixin() {
        // With no network info, only a toast is shown and no login starts.
        if (StringUtils.getNetworkInfo(activity) == null) {
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_toast_account_vip_net_failure);
        } else {
            // The login step is set before the WeChat login starts; the auth code later arrives
            // through WxCodeReceiver.
            LoginManager.getInstance().setStep(LoginStep.of(2));
            AccountHelper.startWeixinLogin(activity);
            // The receiver is registered once and reused for later taps; onDestroyView unregisters it.
            if (wxReceiver == null) {
                wxReceiver = new WxCodeReceiver();
                LocalBroadcastManager.getInstance(PassportSdk.getContext())
                        .registerReceiver(wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
            }
        }
    }

    /**
     * Receives the WeChat auth code broadcast. A missing intent or missing "code" extra logs and
     * shows an auth error instead.
     */
    private class WxCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String wxCode = intent.getStringExtra("code");
                if (wxCode != null) {
                    loginWithWxCode(wxCode);
                    return;
                }
            }
            LogBuffer.log("MultiEditInfoNameIconUI", "intent is null or wxCode is null");
            PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_auth_err);
        }
    }

    /**
     * Exchanges the WeChat code for a profile map read by the keys "icon" and "nickname", then
     * applies it.
     */
    private void loginWithWxCode(String wxCode) {
        activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));

        ThirdpartyRequests.requestSocialProfile(wxCode, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The SDK result is cast unchecked to a String map; a different type fails here.
                handleUserInfoMap((HashMap<String, String>) result);
            }

            @Override
            public void onFailure(Object TClass) {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity,
                        activity.getString(AccountResources.StringRes.psdk_tips_network_fail_and_try));
            }

            //处理微信用户信息
            public void handleUserInfoMap(HashMap<String, String> userInfoMap) {
                activity.dismissLoadingBar();
                if (userInfoMap != null) {
                    String imageUrl = userInfoMap.get("icon");
                    String nickName = userInfoMap.get("nickname");
                    applyUserInfo(imageUrl, nickName);
                } else {
                    // A null map is handled as a failure, reusing onFailure's dismiss and network
                    // toast.
                    onFailure(null);
                }
            }
        });
    }

    /**
     * Fills the nickname with the caret at the end. With no image URL, the user is asked to upload
     * one. Otherwise the bitmap is downloaded, written to the WeChat temp file and uploaded, and
     * the result returns through uploadHandler.
     */
    private void applyUserInfo(String imageUrl, String nickName) {
        activity.showLoginLoadingBar(activity.getString(AccountResources.StringRes.psdk_loading_wait));
        editHelper.nicknameEdit.setText(nickName);
        editHelper.nicknameEdit.setSelection(editHelper.nicknameEdit.length());
        if (StringUtils.isEmpty(imageUrl)) {
            activity.dismissLoadingBar();
            PassportSdk.getAccountStore().toast(activity, activity.getString(AccountResources.StringRes.psdk_need_upload_avatar));
        } else {
            PassportSdk.getAccountStore().getBitmapRawData(activity, imageUrl, true, new BaseImageLoader.LoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String iconUrl) {
                    wxAvatarPath = EditInfoUtils.createImageFilePath(activity, wxTempName);
                    BitmapUtils.saveBitmap(wxAvatarPath, bitmap);
                    // The upload starts only when a temp path was produced.
                    if (!StringUtils.isEmpty(wxAvatarPath)) {
                        EditInfoRequest request = new EditInfoRequest();
                        request.setHandler(uploadHandler);
                        request.updateInfo(wxAvatarPath, PassportUserUtils.getAuthCookie());
                    }
                }

                @Override
                public void onError(int errorCode) {
                    activity.dismissLoadingBar();
                    PassportSdk.getAccountStore().toast(activity,
                            activity.getString(AccountResources.StringRes.psdk_tips_network_fail_and_try));
                }
            });
        }
    }

    /**
     * Static, with only a weak reference to the fragment, so a pending QQ SDK callback does not
     * keep a destroyed fragment alive; once it is collected, the replies are ignored.
     */
    private static class QqLoginCallback implements ResponseCallback {
        private WeakReference<NameIconEditFragment> activityRef;

        public QqLoginCallback(NameIconEditFragment editInfoActivity) {
            activityRef = new WeakReference<>(editInfoActivity);
        }

        @Override
        public void onSuccess(Object response) {
            handleQqUserInfo((Bundle) response);
        }

        @Override
        public void onFailure(Object exception) {
            NameIconEditFragment ui = activityRef.get();
            if (ui != null) {
                ui.activity.dismissLoadingBar();
            }
        }

        //处理QQ用户信息
        public void handleQqUserInfo(Bundle bundle) {
            final NameIconEditFragment ui = activityRef.get();
            if (ui == null) return;
            // A null bundle means no profile came back and is reported as an auth error.
            if (bundle == null) {
                ui.activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(ui.activity, AccountResources.StringRes.psdk_auth_err);
            } else {
                String nickName = bundle.getString("nickname");
                // Nickname and avatar URL are read from the QQ profile bundle by these keys;
                // either may be null.
                String imageUrl = bundle.getString("figureurl_qq_2");

                ui.editHelper.nicknameEdit.setText(nickName);
                ui.editHelper.nicknameEdit.setSelection(ui.editHelper.nicknameEdit.length());

                // Same download-save-upload steps as the WeChat path, but written to the QQ temp
                // name.
                PassportSdk.getAccountStore().getBitmapRawData(ui.activity, imageUrl, true, new BaseImageLoader.LoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String iconUrl) {
                        ui.qqAvatarPath = EditInfoUtils.createImageFilePath(ui.activity, ui.qqTempName);
                        BitmapUtils.saveBitmap(ui.qqAvatarPath, bitmap);
                        if (!StringUtils.isEmpty(ui.qqAvatarPath)) {
                            EditInfoRequest request = new EditInfoRequest();
                            request.setHandler(ui.uploadHandler);
                            request.updateInfo(ui.qqAvatarPath, PassportUserUtils.getAuthCookie());
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        ui.activity.dismissLoadingBar();
                        PassportSdk.getAccountStore().toast(ui.activity, AccountResources.StringRes.psdk_auth_err);
                    }
                });
            }
        }
    }

    //上传头像开始
    @Override
    public void showLoading() {
        // Shows the avatar-upload progress text in the host's login loading bar.
        activity.showLoginLoadingBar(getString(AccountResources.StringRes.psdk_tips_upload_avator_going));
    }

    //上传头像结束
    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void showFallbackAvatar() {
        saveButton.setEnabled(editHelper.isAvatarUploaded()
                && !TextUtils.isEmpty(editHelper.nicknameEdit.getText().toString().trim()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and crop results to the helper, which owns that flow.
        editHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPickCancelled() {
        // A cancelled pick only logs.
        LogBuffer.log("MultiEditInfoNameIconUI--> ", "onResultNotOK");
    }

    @Override
    public void updateAvatarUrl(String iconUrl) {
        // Only logs; the stored icon is updated in uploadHandler instead.
        LogBuffer.log("MultiEditInfoNameIconUI--> ", "onUploadSuccess");
    }

    @Override
    public void onNicknameChanged(String status) {
        // Each nickname change re-evaluates whether saving is allowed.
        showFallbackAvatar();
    }

    public void showExitDialog() {
        AccountHelper.hideSoftInput(activity);
        // If the helper consumes back, for example to close its own UI, no exit dialog is shown.
        if (editHelper.handleBack()) return;
        // A null user name becomes "" so String.format does not insert "null".
        String userName = PassportUserUtils.getUserName() == null ? "" : PassportUserUtils.getUserName();
        String message = String.format(getString(AccountResources.StringRes.psdk_multieditinfo_exit), userName);

        // Confirming shows a toast and finishes the host activity; the negative button has no
        // listener and only closes the dialog.
        AccountDialogs.createConfirmDialog((Activity) activity,
                message, getString(AccountResources.StringRes.psdk_multieditinfo_exit_y), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_my_account_reg_success);
                        activity.finish();
                    }
                }, getString(AccountResources.StringRes.psdk_multieditinfo_exit_n),
                null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the helper's avatar path across recreation; the helper reads it back from
        // savedInstanceState in its constructor.
        editHelper.saveAvatarPath(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountHelper.hideSoftInput(activity);
        // Temp images are removed when the view goes away, so a later view starts without leftover
        // files.
        editHelper.deleteTempFile();
        EditInfoUtils.clearTempFiles(activity, qqTempName);//清除掉保存下来的图片
        // Pairs with the one-time registration in loginWithWeixin.
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxReceiver);
    }

}
