/*
 * Base for the profile-edit step fragments hosted by MultiEditInfoActivity, which every subclass
 * uses for loading bars and navigation. saveInfo shows a saving bar and sends the nickname,
 * birthday and gender, with all other profile fields empty, through PassportApi.loginWithParams. A
 * "success" reply writes the non-empty values into the in-memory user and then calls the
 * subclass's onSaveSuccess from the loading drawable's state listener. Any other reply ends the
 * loading bar with a message or a dialog.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.basecore.widget.loading.LoadingDrawable;

/**
 * Base class of the edit-info fragments
 */
public abstract class BaseEditInfoFragment extends Fragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected MultiEditInfoActivity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties these fragments to MultiEditInfoActivity; any other host throws
        // ClassCastException here.
        activity = (MultiEditInfoActivity) context;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccountViewUtils.applyAccountStyle(activity);
    }

    /**
     * Callers pass "" for values they do not change; for example, the nickname step calls
     * saveInfo(nick, "", ""), so birthday and gender stay as stored.
     */
    protected void saveInfo(final String uname, final String birthday, final String gender) {
        activity.showLoadingBar(getString(AccountResources.StringRes.psdk_tips_saving), false, true);

        String nickname = uname;
        String province = "";
        String hobby = "";
        String job = "";
        String sign = "";
        String birday = birthday;
        String foodHabit = "";
        String sexuality = gender;
        String musician = "";

        PassportApi.loginWithParams(nickname, province, sexuality, birday, hobby,
                job, sign, foodHabit, musician, "", "",

                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object res) {
                        // The SDK reply is expected to be a String; anything else fails this cast.
                        String result = (String) res;
                        handleSaveResult(result);
                    }

                    @Override
                    public void onFailure(Object TClass) {
                        // The response can arrive after the fragment is detached, when getString
                        // would throw, so the error is shown only while it is added.
                        if (isAdded()) {
                            activity.dismissLoadingBar(false,
                                    getString(AccountResources.StringRes.psdk_tips_network_fail_and_try), null);
                        }
                    }

                    //处理保存结果
                    public void handleSaveResult(String result) {
                        // The same guard covers the success path, which uses getString-free calls
                        // but still touches the host and subclass state.
                        if (!isAdded()) {
                            return;
                        }
                        // Only the exact reply "success" counts; null, empty or any other text
                        // falls through to the branches below.
                        if (!TextUtils.isEmpty(result) && result.equals("success")) {
                            activity.dismissLoadingBar(true, "\u4fdd\u5b58\u6210\u529f", new LoadingDrawable.StateListener() {
                                @Override
                                public void onStateChanged(int stateFrom, int stateTo, boolean isFull) {
                                    // onSaveSuccess is not called directly but from the drawable
                                    // listener, and only for a change to state 2 with isFull true.
                                    if (isFull && stateTo == 2) {
                                        onSaveSuccess();
                                    }
                                }
                            });
                            // 保存成功，需要修改内存信息；
                            UserInfo userInfo = PassportSdk.getUserCopy();
                            // Empty arguments are skipped, so a nickname-only save leaves the
                            // stored birthday and gender untouched.
                            if (!TextUtils.isEmpty(uname)) {
                                userInfo.getLoginResponse().uname = uname;
                            }
                            if (!TextUtils.isEmpty(birthday)) {
                                userInfo.getLoginResponse().birthday = birthday;
                            }
                            if (!TextUtils.isEmpty(gender)) {
                                userInfo.getLoginResponse().gender = gender;
                            }
                            // The edited copy is written back; changes to the copy alone would not
                            // reach the stored user.
                            PassportSdk.setUserInfo(userInfo);
                        } else if (result != null && result.startsWith("P00181")) {
                            // The message shown is the text after the first '#': "P00181#abc"
                            // shows "abc"; with no '#', indexOf gives -1 and substring(0) shows
                            // the whole reply.
                            int index = result.indexOf("#");
                            activity.dismissLoadingBar();
                            AccountDialogs.showSilentOkDialog(activity, result.substring(index + 1), null);
                        } else {
                            // The raw reply text, possibly null, becomes the failure message.
                            activity.dismissLoadingBar(false, result, null);
                        }
                    }
                });
    }

    /**
     * Called once a save succeeds; subclasses move to their next step here.
     */
    protected abstract void onSaveSuccess();
}
