/*
 * Edits the signed-in user's profile (avatar, nickname, gender, birthday and signature) as a
 * fragment hosted by PhoneAccountActivity, whose top-right button it turns into the save button.
 * On creation it wires an AvatarEditHelper for the avatar and nickname, then asynchronously
 * fetches the account data, fills the fields and records their original values. Each edit is
 * compared with those originals to set one of four change flags, and the flags decide whether the
 * save button is enabled. Saving validates the input, posts every field through
 * PassportApi.loginWithParams and, on success, writes the new values into the cached user info
 * before leaving the page. In mainland, non-Taiwan mode, a nickname save or an avatar action first
 * passes a verification check in saveProfile.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.RegisterSuccessDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.widget.loading.LoadingDrawable;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

public class PhoneEditPersonalInfoUI extends AccountPageFragment implements View.OnClickListener, EditInfoCallback {
    /**
     * Each change flag is true only while its field differs from the value captured in
     * fillProfile, and together they drive the save button. noExitPrompt is set after a P00181
     * save result so that back then leaves without the save prompt.
     */
    private boolean nicknameChanged, genderChanged, birthdayChanged, signatureChanged, noExitPrompt;
    /**
     * The original values are captured in fillProfile from the displayed texts. The pending values
     * are captured in submitProfile and are written to the cached user info only after the server
     * reports success.
     */
    private String originalNickname, originalGender, originalBirthday, originalSignature, pendingNickname, pendingGender, pendingBirthday, pendingSignature;
    private TextView genderView, birthdayView, uidView;
    private EditText signEdit;
    private LinearLayout signLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Captured once in initPage. It supplies the default date for the birthday picker, while the
     * future-date check in dateSetListener reads a fresh Calendar each time.
     */
    private Calendar calendar;
    private SexModifyPopupWindow genderDialog;
    private DatePickerPopup birthdayDialog;
    /**
     * Read from the host's transform data. When true, the signature row is hidden, gender and
     * birthday are not prefilled, pingbacks use the "set_pwd" page, and leaving goes through
     * returnToLogin.
     */
    private boolean isBaseLine;
    /**
     * The last signature text the watcher accepted; the watcher restores it when input goes past
     * 30 characters.
     */
    private String savedSignature;
    /**
     * Null until fetchLoginResponse delivers a result. submitProfile resends its untouched fields
     * such as province, city and email.
     */
    private UserInfo.LoginResponse loginResponse;
    private AvatarEditHelper avatarNicknameHelper;
    private View rootView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.inputMethodManager = (InputMethodManager) this.host.getSystemService("input_method");
        // Only a Bundle is read here; with any other value, or none, isBaseLine stays false.
        Object transformData = host.getTransformData();
        if (transformData != null && transformData instanceof Bundle) {
            Bundle data = (Bundle) transformData;
            isBaseLine = data.getBoolean("isBaseLine", false);
        }
        // The order below matters: the helper's views are assigned before its initViews. This
        // fragment's initViews must precede initListeners, because the watcher attaches to
        // signEdit. initPage must precede fetchLoginResponse, because the fill path may build the
        // default picker from calendar.
        avatarNicknameHelper = new AvatarEditHelper(this.host, this,this, rootView, savedInstanceState);
        avatarNicknameHelper.avatarView = (PDraweeView) rootView.findViewById(R.id.iv_avatar);
        avatarNicknameHelper.nicknameEdit = (EditText) rootView.findViewById(R.id.et_nickname);
        avatarNicknameHelper.initViews();
        initViews();
        initListeners();
        initPage();
        fetchLoginResponse();

        // Pan mode keeps the focused field visible by shifting the window instead of resizing the
        // layout.
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        applyFieldVisibility();
        AccountViewUtils.applyWindowStyle(host);
    }

    /**
     * Each of the five rows and its divider is hidden when the matching network-config flag is
     * false; otherwise the layout leaves it as it is.
     */
    private void applyFieldVisibility() {
        if (!PassportSdk.getNetworkConfig().isShowEditAvatar()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
        }
        if (!PassportSdk.getNetworkConfig().isShowEditNickName()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }
        if (!PassportSdk.getNetworkConfig().isShowEditGender()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }
        if (!PassportSdk.getNetworkConfig().isShowEditBirthday()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }
        if (!PassportSdk.getNetworkConfig().isShowEditSign()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_sign).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only attach to a PhoneAccountActivity; any other
        // Context throws ClassCastException.
        this.host = (PhoneAccountActivity) context;
    }

    /**
     * init views
     */
    private void initViews() {
        genderView = (TextView) rootView.findViewById(R.id.tv_sex);
        birthdayView = (TextView) rootView.findViewById(R.id.tv_birth);
        signEdit = (EditText) rootView.findViewById(R.id.et_sign);
        uidView = (TextView) rootView.findViewById(R.id.tv_uid);
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
        // The user id is inserted into a localized format string.
        uidView.setText(String.format(getString(R.string.psdk_edit_info_uid), PassportUserUtils.getUserId()));
        bindHostActivity();
    }

    /**
     * Configures the activity's top-right button as "保存" (save): visible, with no drawable, and
     * enabled only when at least one change flag is set. It runs from initViews and again from
     * onHiddenChanged whenever the fragment becomes visible.
     */
    private void bindHostActivity() {
        PhoneAccountActivity activity = (PhoneAccountActivity) host;
        activity.getTopRightButton().setVisibility(View.VISIBLE);
        activity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!nicknameChanged && !genderChanged && !birthdayChanged && !signatureChanged) {
            activity.getTopRightButton().setEnabled(false);
        } else {
            activity.getTopRightButton().setEnabled(true);
        }
        activity.getTopRightButton().setText("保存");
        activity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // In mainland, non-Taiwan mode, a changed nickname goes through the verification
                // gate in saveProfile(true); every other case submits directly. handleBack's save
                // option repeats this same branching.
                if (PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode()) {
                    if (nicknameChanged) {
                        saveProfile(true);
                        return;
                    }
                    submitProfile();
                } else {
                    submitProfile();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bindHostActivity();
        }
    }

    /**
     * Every click target is optional, because setClickListenerIfPresent skips ids the layout
     * lacks. The return value is always false.
     */
    public boolean initListeners() {
        initSignatureWatcher();
        setClickListenerIfPresent(R.id.avatar_layout);
        setClickListenerIfPresent(R.id.sex_layout);
        setClickListenerIfPresent(R.id.birth_layout);
        setClickListenerIfPresent(R.id.phoneTitleBack);
        setClickListenerIfPresent(R.id.phoneEmptyLayout);
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper stores its avatar path so the state can be restored from savedInstanceState,
        // which is passed to its constructor.
        avatarNicknameHelper.saveAvatarPath(outState);
    }

    private void setClickListenerIfPresent(int viewId) {
        // A missing view is skipped rather than causing a NullPointerException.
        if (rootView != null && rootView.findViewById(viewId) != null) {
            rootView.findViewById(viewId).setOnClickListener(this);
        }
    }

    /**
     * In baseline mode it hides the signature row, shows the register-success dialog and sends an
     * "act" pingback; otherwise it sends a "pop" pingback.
     */
    private void initPage() {
        calendar = Calendar.getInstance();
        if (isBaseLine) {
            signLayout.setVisibility(View.GONE);
            RegisterSuccessDialog dialog = new RegisterSuccessDialog(host);
            dialog.show();
            Pingback.sendAct(getPingbackPage());
        } else {
            Pingback.sendPop(getPingbackPage());
        }
    }

    /**
     * Dispatches on the view id. tv_cancel and tv_sexy_ok are the gender popup's buttons, wired to
     * this listener in showGenderDialog, and phoneEmptyLayout is the retry view shown when loading
     * fails.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_layout) {
            hideKeyboard();
            if (isBaseLine) {
                Pingback.sendActFrom("psprt_icon", getPingbackPage());
            }
            // Same gate as the save button: in mainland, non-Taiwan mode the avatar menu opens
            // only after saveProfile(false) confirms login action or verification state 1.
            if (PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode()) {
                saveProfile(false);
            } else {
                avatarNicknameHelper.showAvatarMenu();
            }
        } else if (id == R.id.sex_layout) {
            if (isBaseLine) {
                Pingback.sendActFrom("register_profile_xzxb", "register_profile");
            }
            hideKeyboard();
            showGenderDialog();
        } else if (id == R.id.birth_layout) {
            if (isBaseLine) {
                Pingback.sendActFrom("register_profile_xzsr", "register_profile");
            }
            hideKeyboard();
            // The picker is rebuilt from the current birthday text so that it opens at the
            // displayed date.
            updateBirthdayPicker();
            birthdayDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (id == R.id.phoneTitleBack) {
            hideKeyboard();
            handleBack();
        } else if (id == R.id.tv_cancel) {

            // Cancel only resets the field in baseline mode, where the text goes back to "please
            // choose" and the gender flag is cleared; otherwise the popup just closes.
            if (genderDialog != null) {

                genderDialog.dismiss();
                if (isBaseLine) {
                    genderView.setText(R.string.psdk_please_choice);
                    genderChanged = false;
                    refreshSaveButtonState();
                }
            }

        } else if (id == R.id.tv_sexy_ok) {

            // A checked girl radio maps to 0 and anything else to 1. The popup exists here because
            // this button is only reachable after showGenderDialog has created it.
            setGender(genderDialog.getGirlRadio().isChecked() ? 0 : 1);

        } else if (id == R.id.phoneEmptyLayout) {
            // Tapping the empty-state layout retries the account-data fetch.
            fetchLoginResponse();

        } else if (id == R.id.et_nickname) {
            if (isBaseLine) {
                Pingback.sendActFrom("psprt_nkname", getPingbackPage());
            }
        }

    }

    /**
     * Maps 0 to "女", 1 to "男" and any other value to the "please choose" string, then compares
     * that text with originalGender. For example, if the original is "男" and the girl radio is
     * confirmed, "女" differs, so genderChanged becomes true and the save button is enabled. While
     * originalGender is still null, the flag stays false.
     */
    private void setGender(int gender) {
        String genderText;
        switch (gender) {
            case 0:
                genderText = "女";
                break;
            case 1:
                genderText = "男";
                break;
            default:
                genderText = getActivity().getString(R.string.psdk_please_choice);
        }

        genderView.setText(genderText);
        if (null != genderDialog) {
            genderDialog.dismiss();
        }
        if (originalGender != null && !originalGender.equals(genderText)) {
            genderChanged = true;
            showFallbackAvatar();
        } else {
            genderChanged = false;
            refreshSaveButtonState();
        }
    }

    private void initSignatureWatcher() {
        signEdit.addTextChangedListener(new SignatureWatcher());
        // Moves the cursor to the end of any text already in the field.
        signEdit.setSelection(signEdit.getText().length());
    }

    /**
     * Both save and avatar actions need login action 1. If the cached state is not 1, the
     * verification state is queried from the network first: 1 goes on, 0 offers phone
     * verification, and any other value does nothing more.
     */
    private void saveProfile(final boolean save) {
        // A cached login action of 1 skips the network query entirely.
        if (PassportUserUtils.getLoginAction() == 1) {
            if (save) {
                submitProfile();
            } else {
                avatarNicknameHelper.showAvatarMenu();
            }
        } else {
            host.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            LoginManager2.getInstance().queryVerificationState(new NetworkCallback() {
                public void onSuccess() {
                    // The query answers asynchronously, so every callback checks isAdded before
                    // touching the host or resources of a fragment that may have been detached.
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        int action = PassportUserUtils.getVerificationState();
                        if (action == 1) {
                            if (save) {
                                submitProfile();
                            } else {
                                avatarNicknameHelper.showAvatarMenu();
                            }
                        } else if (action == 0) {
                            // State 0 offers phone verification. Confirming sets the LoginManager
                            // poll, cancelled and finished states before opening the verification
                            // entrance page.
                            AccountDialogs.createOptionalDialog(host,
                                    getString(R.string.psdk_verification_phone_entrance_title),
                                    getString(R.string.psdk_verify_phone_by_law),
                                    getString(R.string.psdk_phone_my_account_cancel),
                                    getString(R.string.psdk_please_verify_phone),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LoginManager.getInstance().setPollState(true, 2);
                                            LoginManager.getInstance().setCancelled(false);
                                            LoginManager.getInstance().setFinished(false);
                                            host.openUIPage(PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                        }
                                    }, true);
                        }
                    }
                }

                public void onFailed(String code, String msgToast) {
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        Pingback.sendPsprt(getPingbackPage(), new String[]{code});
                        // Code A00101 gets a dedicated frequent-operation dialog with a single OK
                        // button; any other code shows the server's message as a toast.
                        if ("A00101".equals(code)) {
                            AccountDialogs.createOptionalDialog(host,
                                    getString(R.string.psdk_frequent_operation_tip),
                                    getString(R.string.psdk_frequent_operation_try_later),
                                    getString(R.string.psdk_btn_OK), null, null, false);
                        } else {
                            PassportSdk.getAccountStore().toast(host, msgToast);
                        }
                    }
                }

                public void onNetworkError() {
                    if (isAdded()) {
                        host.dismissLoadingBar();
                        Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                        PassportSdk.getAccountStore().toast(host, getString(R.string.psdk_net_err));
                    }
                }
            });
        }
    }

    /**
     * Stops silently if the passport module has no login response. Otherwise, after validation, it
     * sends the nickname only when it has changed (an empty string otherwise). It converts the
     * displayed gender and birthday texts to codes with EditInfoUtils and copies the remaining
     * fields from loginResponse, which must already be set. The success path then finishes through
     * the loading bar's state listener.
     */
    private void submitProfile() {
        PassportExBean bean = PassportExBean.obtain(101);
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) sender.request(bean);
        if (userInfo.getLoginResponse() == null) {
            return;
        }

        if (validateNickname()) {

            if (nicknameChanged && isBaseLine) {
                Pingback.sendActFrom("psprt_nkname_ok", getPingbackPage());
            }

            host.showLoadingBar(getString(R.string.psdk_tips_saving), false, true);

            String nickname = "";
            if (nicknameChanged) {
                nickname = avatarNicknameHelper.nicknameEdit.getText().toString();

            }
            // The pending nickname is always the current text, even when it is unchanged, because
            // updateLocalUserInfo writes every pending field.
            pendingNickname = avatarNicknameHelper.nicknameEdit.getText().toString();
            String identityName = loginResponse.real_name;
            String gender = EditInfoUtils.genderTextToCode(genderView.getText().toString());
            pendingGender = gender;
            String birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(birthdayView.getText().toString()));
            pendingBirthday = birthday;
            String province = loginResponse.province;
            String city = loginResponse.city;
            String job = loginResponse.work;
            String edu = loginResponse.edu;
            String hobby = loginResponse.industry;
            String selfIntro = signEdit.getText().toString();
            pendingSignature = selfIntro;
            String email = loginResponse.email;
            // An empty signature is sent as a single space, but pendingSignature was taken first,
            // so the local cache receives the empty string.
            if ("".equals(selfIntro)) {
                selfIntro = " ";
            }
            PassportApi.loginWithParams(nickname, identityName, gender,
                    birthday, province, city, job, edu, hobby, selfIntro, email, new ResponseCallback<String>() {
                        public void onSuccess(String result) {
                            handleSaveResult(result);

                        }

                        public void handleSaveResult(final String result) {
                            if (isAdded()) {
                                // Only the exact text "success" counts as success. The loading bar
                                // shows "保存成功" (saved successfully), and the page is left only
                                // once its animation reports finished with status 2. Meanwhile the
                                // SelfInfoShowHelper flags are cleared for each changed field and
                                // the local cache is updated.
                                if (!TextUtils.isEmpty(result) && result.equals("success")) {
                                    host.dismissLoadingBar(true, "保存成功", new LoadingDrawable.StateListener() {
                                        @Override
                                        public void onStateChanged(int oldStatus, int status, boolean isFinished) {
                                            if (isFinished && status == 2) {
                                                if (isBaseLine) {
                                                    returnToLogin();
                                                } else {
                                                    finishEditing(1);
                                                }
                                            }

                                        }
                                    });
                                    if (nicknameChanged) {
                                        SelfInfoShowHelper.setNicknameNeeded(false);
                                    }

                                    if (genderChanged) {
                                        SelfInfoShowHelper.updateGenderNeeded(false);
                                    }

                                    if (birthdayChanged) {
                                        SelfInfoShowHelper.setBirthdayNeeded(false);
                                    }
                                    updateLocalUserInfo();
                                } else {
                                    // For a result such as "P00181#msg", the text after the first
                                    // '#' ("msg") is shown in a dialog. Without a '#', indexOf
                                    // returns -1 and the whole result is shown. Afterwards back
                                    // exits without the save prompt.
                                    if (result != null && result.startsWith("P00181")) {
                                        int start = result.indexOf("#");
                                        host.dismissLoadingBar();
                                        AccountDialogs.showSilentOkDialog(host, result.substring(start + 1), null);
                                        setNoExitPrompt(true);
                                    } else {
                                        // Any other result string is shown as the failure text of
                                        // the loading bar.
                                        host.dismissLoadingBar(false, result, null);

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object error) {
                            if (isAdded()) {
                                Pingback.sendActFrom("psprt_timeout", getPingbackPage());
                                host.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                            }
                        }
                    });
        }


    }

    /**
     * Reads the cached user info, overwrites nickname, signature, birthday, gender and icon with
     * the pending values and the current loginResponse icon, and sends it back to the passport
     * module. If nothing is cached, it does nothing.
     */
    private void updateLocalUserInfo() {
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(302);
        UserInfo userInfo = (UserInfo) sender.request(bean);
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().uname = pendingNickname;
            userInfo.getLoginResponse().self_intro = pendingSignature;
            userInfo.getLoginResponse().birthday = pendingBirthday;
            userInfo.getLoginResponse().gender = pendingGender;
            userInfo.getLoginResponse().icon = loginResponse.icon;
            bean = PassportExBean.obtain(300);
            bean.userInfo = userInfo;
            sender.send(bean);
        }
    }

    /**
     * Result 0 means cancelled and 1 means saved. Baseline mode always goes through returnToLogin.
     * Otherwise, a LoginManager retry count of 0 opens the UNDERLOGIN page instead of setting a
     * result and finishing the activity.
     */
    private void finishEditing(int result) {
        if (isAdded()) {
            if (isBaseLine) {
                returnToLogin();
            } else {
                if (LoginManager.getInstance().getRetryCount() == 0) {
                    host.openUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal());
                } else {
                    if (result == 0) {
                        host.setResult(Activity.RESULT_CANCELED);
                    } else if (result == 1) {
                        host.setResult(Activity.RESULT_OK);
                    }
                    host.finish();
                }
            }
        }
    }

    /**
     * A retry count of 0 replaces the current page with UNDERLOGIN; any other count finishes the
     * activity.
     */
    private void returnToLogin() {
        if (isAdded()) {
            if (LoginManager.getInstance().getRetryCount() == 0) {
                host.replaceUIPage(PhoneAccountActivity.UiPage.UNDERLOGIN.ordinal(), true, null);
            } else {
                host.finish();
            }
        }
    }

    /**
     * Shows the loading bar and requests the account data asynchronously. A non-null result fills
     * the page, and fillProfile dismisses the bar. A failure shows the empty-state layout, whose
     * tap calls this method again.
     */
    private void fetchLoginResponse() {
        host.showLoginLoadingBar(host.getString(R.string.psdk_phone_loading_data_waiting));
        CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(204);
        sender.sendAsync(bean, new CommunicationCallback<UserInfo.LoginResponse>() {
            @Override
            public void onResult(UserInfo.LoginResponse response) {
                loginResponse = response;
                if (loginResponse != null) {
                    fillProfile(loginResponse);
                }
            }

            @Override
            public void onFailure(Object error) {
                if (isAdded()) {
                    host.dismissLoadingBar();
                    showEmptyState(true);
                }
            }
        });
    }

    /**
     * The empty layout and the edit scroll view are toggled so that exactly one of them is
     * visible.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * fill profile
     *
     * @param loginResponse fetched account data
     */
    private void fillProfile(UserInfo.LoginResponse loginResponse) {
        // Any exception inside this block, such as a null self_intro, is only logged. The steps
        // after it are then skipped, so the originals may stay null and the change flags cannot
        // become true.
        try {
            showEmptyState(false);
            host.dismissLoadingBar();
            if (loginResponse != null) {
                avatarNicknameHelper.updateAvatarIcon(loginResponse.icon);
                avatarNicknameHelper.nicknameEdit.setText(loginResponse.uname);
                // In baseline mode, gender and birthday keep the layout's initial text.
                if (!isBaseLine) {
                    genderView.setText(EditInfoUtils.genderCodeToText(loginResponse.gender));
                    birthdayView.setText(EditInfoUtils.convertSecondsToDate(loginResponse.birthday));
                }
                String signature = loginResponse.self_intro;
                // The signature is cut to the watcher's 30-character limit; a 35-character
                // signature, for example, keeps only its first 30 characters.
                if (signature.length() > 30) {
                    signature = signature.substring(0, 30);
                }
                // The originals are captured only after this setText. On the first load the
                // watcher therefore sees originalSignature as null and keeps signatureChanged
                // false.
                signEdit.setText(signature);
                savedSignature = signature;

                originalNickname = loginResponse.uname;
                // Gender and birthday originals are the displayed texts, so setGender and
                // dateSetListener compare text with text.
                originalGender = genderView.getText().toString();
                originalBirthday = birthdayView.getText().toString();
                originalSignature = signEdit.getText().toString();
                // The cached user info takes the fetched icon, nickname and phone and is stored
                // again through PassportSdk.setUserInfo.
                CommunicationSender sender = CommunicationManager.getInstance().getPassportModule();
                PassportExBean bean = PassportExBean.obtain(302);
                UserInfo info = (UserInfo) sender.request(bean);
                info.getLoginResponse().icon = loginResponse.icon;
                info.getLoginResponse().uname = loginResponse.uname;
                info.getLoginResponse().phone = loginResponse.phone;
                UserInfo.LoginResponse account = info.getLoginResponse();
                account.uname = loginResponse.uname;
                account.icon = loginResponse.icon;
                account.phone = loginResponse.phone;
                info.setLoginResponse(account);
                PassportSdk.setUserInfo(info);
                // Rebuilds the picker from the birthday that was just loaded.
                updateBirthdayPicker();
            }
        } catch (Exception e) {
            LogBuffer.log("PhoneEditPersonalInfoUI", e.toString());
        }
    }

    /**
     * update birthday picker
     */
    private void updateBirthdayPicker() {
        // Expects text of the form year-month-day with the month counted from 1. For example,
        // "1990-05-07" gives 1990, 4 and 7, because the picker's month counts from 0. Empty text,
        // any other number of parts or a parse failure falls back to the date captured in
        // calendar.
        String birth = birthdayView.getText().toString();
        if (!TextUtils.isEmpty(birth)) {
            try {
                String[] str = birth.split("-");
                if (str != null && str.length == 3) {
                    int year = Integer.parseInt(str[0]);
                    int month = Integer.parseInt(str[1]);
                    int day = Integer.parseInt(str[2]);
                    birthdayDialog = new DatePickerPopup(host, dateSetListener, year, // year
                            month - 1, // month
                            day // day
                    );
                } else {
                    createDefaultBirthdayPicker();
                }
            } catch (Exception e) {
                createDefaultBirthdayPicker();
            }
        } else {
            createDefaultBirthdayPicker();
        }

    }

    /**
     * Uses the date captured in initPage, which is normally today.
     */
    private void createDefaultBirthdayPicker() {
        birthdayDialog = new DatePickerPopup(host, dateSetListener, calendar.get(Calendar.YEAR), // year
                calendar.get(Calendar.MONTH), // month
                calendar.get(Calendar.DAY_OF_MONTH) // day
        );
    }

    /**
     * Rejects future dates by comparing year, then month, then day with the current date. It shows
     * a matching toast and leaves the displayed date unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String date;
            Calendar ca = Calendar.getInstance();
            if (year > ca.get(Calendar.YEAR)) {
                PassportSdk.getAccountStore().toast(host, host.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            } else if (year == ca.get(Calendar.YEAR)) {
                if (month > ca.get(Calendar.MONTH)) {
                    PassportSdk.getAccountStore().toast(host, host.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                } else if (month == ca.get(Calendar.MONTH)) {
                    if (day > ca.get(Calendar.DAY_OF_MONTH)) {
                        PassportSdk.getAccountStore().toast(host, host.getString(R.string.psdk_half_info_day_cant_set_future));
                        return;
                    }
                }
            }
            // The month from the picker counts from 0, so 1 is added, and only months before
            // October get a leading zero. The day is never padded: year 1990, month 4, day 7
            // becomes "1990-05-7", and month 9 becomes "10".
            if (month < 9) {
                date = year + "-" + "0" + (month + 1) + "-" + day;
            } else {
                date = year + "-" + (month + 1) + "-" + day;
            }
            birthdayView.setText(date);
            updateBirthdayPicker();
            // Compared with the original displayed text; as in setGender, a null original keeps
            // the flag false.
            if (originalBirthday != null && !originalBirthday.equals(date)) {
                birthdayChanged = true;
                showFallbackAvatar();
            } else {
                birthdayChanged = false;
                refreshSaveButtonState();
            }
        }
    };

    /**
     * show gender modify dialog
     */
    private void showGenderDialog() {
        if (null == genderDialog) {

            genderDialog = new SexModifyPopupWindow(host);
            genderDialog.getBoyRadio().setOnClickListener(this);
            genderDialog.getGirlRadio().setOnClickListener(this);
            genderDialog.getCancelButton().setOnClickListener(this);
            genderDialog.getOkButton().setOnClickListener(this);
        }
        String genderTvStr = genderView.getText().toString();
        if (!TextUtils.isEmpty(genderTvStr)) {
            if (genderTvStr.equals("男")) {
                genderDialog.getBoyRadio().setChecked(true);
            } else {
                genderDialog.getGirlRadio().setChecked(true);
            }
        }

        genderDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard at once here, unlike hideKeyboard, which posts the same call to the
        // view's queue.
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        avatarNicknameHelper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        avatarNicknameHelper.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back closes the topmost open popup first, in the order avatar menu, gender, birthday. Only
     * when none is showing does it run handleBack. Back is always consumed, and other keys return
     * false.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (avatarNicknameHelper != null && avatarNicknameHelper.avatarPopup != null && avatarNicknameHelper.avatarPopup.isShowing()) {
                avatarNicknameHelper.avatarPopup.dismiss();
            } else if (genderDialog != null && genderDialog.isShowing()) {
                genderDialog.dismiss();
            } else if (birthdayDialog != null && birthdayDialog.isShowing()) {
                birthdayDialog.dismiss();
            } else {
                handleBack();
            }
            return true;
        }

        return false;
    }

    private void hideKeyboard() {
        // Posting defers hiding until the current event has been handled; it does nothing while
        // the input method is inactive.
        rootView.post(new Runnable() {
            public void run() {
                if (null != inputMethodManager) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    private void setNoExitPrompt(boolean noExitPrompt) {
        this.noExitPrompt = noExitPrompt;

    }

    /**
     * Shows the upload-in-progress loading bar; hideLoading dismisses it.
     */
    @Override
    public void showLoading() {
        host.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void hideLoading() {
        host.dismissLoadingBar();
    }

    /**
     * Keeps the signature at 30 characters or fewer and tracks signatureChanged. Longer input is
     * reverted to savedSignature with the cursor at the end.
     */
    class SignatureWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = signEdit.getText().toString();
            if (content.length() > 30) {
                PassportSdk.getAccountStore().toast(host, "个性签名字符不能超过30");
                // This setText re-enters onTextChanged with the old text, which is within the
                // limit, so the nested call takes the else branch.
                signEdit.setText(savedSignature);
                signEdit.setSelection(savedSignature.length());

            } else {
                // While originalSignature is null, before data loads, any text counts as
                // unchanged.
                if (originalSignature != null && !originalSignature.equals(content)) {
                    signatureChanged = true;
                    showFallbackAvatar();
                } else {
                    signatureChanged = false;
                    refreshSaveButtonState();
                }
                savedSignature = content;
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void showFallbackAvatar() {
        PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) host;
        if (nicknameChanged || genderChanged || birthdayChanged || signatureChanged) {
            phoneAccountActivity.getTopRightButton().setEnabled(true);
        }
    }

    @Override
    public void onPickCancelled() {
        if (isBaseLine) {
            Pingback.sendActFrom("psprt_icon_cncl", getPingbackPage());
        }
    }

    @Override
    public void updateAvatarUrl(String icon) {
        if (isBaseLine) {
            Pingback.sendActFrom("psprt_icon_ok", getPingbackPage());
        }
        if (loginResponse != null) {
            loginResponse.icon = icon;
        }
        SelfInfoShowHelper.setIconNeeded(false);

    }

    @Override
    public void onNicknameChanged(String newNickname) {
        if (originalNickname != null && !originalNickname.equals(newNickname) && EditInfoUtils.isNotBlank(newNickname)) {
            nicknameChanged = true;
            showFallbackAvatar();
        } else {
            nicknameChanged = false;
            refreshSaveButtonState();
        }
    }

    /**
     * Disables only when all four flags are clear; it never enables.
     */
    private void refreshSaveButtonState() {
        PhoneAccountActivity activity = (PhoneAccountActivity) host;
        if (!nicknameChanged && !genderChanged && !birthdayChanged && !signatureChanged) {
            activity.getTopRightButton().setEnabled(false);
        }
    }

    /**
     * Leaves with result 0 when the save button is missing or disabled, or after a P00181 result.
     * Otherwise it asks whether to save: discarding leaves with 0, and saving uses the same
     * branching as the top button.
     */
    private void handleBack() {
        if (isAdded()) {
            PhoneAccountActivity activity = (PhoneAccountActivity) host;
            TextView saveButton = activity.getTopRightButton();
            if (saveButton == null || !saveButton.isEnabled() || noExitPrompt) {
                finishEditing(0);
            } else {
                AccountDialogs.createConfirmDialog((Activity) host,
                        getString(R.string.psdk_phone_my_account_is_save),
                        getString(R.string.psdk_phone_my_account_not_save),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (nicknameChanged && isBaseLine) {
                                    Pingback.sendActFrom("psprt_nkname_cncl", getPingbackPage());
                                }
                                finishEditing(0);
                            }
                        }, getString(R.string.psdk_phone_my_account_save), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode()) {
                                    if (nicknameChanged) {
                                        saveProfile(true);
                                        return;
                                    }
                                    submitProfile();
                                } else {
                                    submitProfile();
                                }
                            }
                        });
            }
        }
    }

    /**
     * The nickname must be 4 to 30 characters long by String.length, counting UTF-16 units, so
     * "abc" fails. The signature must not contain CRLF, LF or tab, and each is rejected with the
     * same toast and pingback. Only when every check passes does the method return true.
     */
    private boolean validateNickname() {
        boolean result = false;
        int nicknameLength = avatarNicknameHelper.nicknameEdit.getText().toString().length();
        if (nicknameLength < 4 || nicknameLength > 30) {
            Pingback.sendActFrom("psprt_nichengbixushisidaosanshiweizifu", getPingbackPage());
            PassportSdk.getAccountStore().toast(host, "昵称不合法，昵称必须是4~30位字符");
            return result;
        }

        String signatureText = signEdit.getText().toString();
        if (signatureText.contains("\r\n")) {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains r");
            PassportSdk.getAccountStore().toast(host, "个性签名不合法，不能含有回车符");
            Pingback.sendActFrom("psprt_gexingqianmingbunenghanyouhuichefu", getPingbackPage());
        } else if (signatureText.contains("\n")) {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains n");
            PassportSdk.getAccountStore().toast(host, "个性签名不合法，不能含有回车符");
            Pingback.sendActFrom("psprt_gexingqianmingbunenghanyouhuichefu", getPingbackPage());
        } else if (signatureText.contains("\t")) {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains t");
            PassportSdk.getAccountStore().toast(host, "个性签名不合法，不能含有回车符");
            Pingback.sendActFrom("psprt_gexingqianmingbunenghanyouhuichefu", getPingbackPage());
        } else if (signatureText.contains("\\s")) {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains s");
            PassportSdk.getAccountStore().toast(host, "个性签名不合法，不能含有回车符");
            Pingback.sendActFrom("psprt_gexingqianmingbunenghanyouhuichefu", getPingbackPage());
        } else {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains null");
            result = true;
        }
        return result;
    }


    /**
     * Baseline mode reports under "set_pwd"; normal editing reports under "personaldata_modify".
     */
    private String getPingbackPage() {
        return isBaseLine ? "set_pwd" : "personaldata_modify";
    }
}
