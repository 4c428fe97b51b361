/*
 * Shared base for account screens that ties several activity hooks together. It forwards resume
 * and pause to the user data store's listener, and starts or stops collected animations with those
 * same lifecycle steps. It keeps one reusable loading dialog and routes successful activity
 * results for known request codes to the fingerprint or register helpers. Permission handling runs
 * in two steps: checkPermission stores the callback and the rationale flag, and
 * onRequestPermissionsResult compares that flag with the one seen after the request to pick the
 * callback method. Both finish variants end with a transition override.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginHelper;
import org.velreren.android.video.ui.account.login.register.RegisterLoginHelper;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.permission.PermissionHelper;
import org.velreren.basecore.widget.loading.LoadingDrawable;
import org.velreren.common.CommonResources;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AccountBaseActivity extends android.support.v4.app.FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PDraweeView.AnimatableCollector {
    protected static final String TAG = "AccountBaseActivity";

    /**
     * onPermissionResult runs when the permission is already held (fromRequest false), when it is
     * granted after a request, or when it is refused while the system still suggests a rationale.
     * onPermissionDenied runs only when it is refused and no rationale is suggested after the
     * request.
     */
    public interface PermissionCallback {
        void onPermissionResult(String permission, boolean isGranted, boolean fromRequest);
        void onPermissionDenied(boolean shouldShowBeforeRequest, boolean shouldShowNow);
    }

    private LoadingProgressDialog mLoadingBar;
    /**
     * Weak references let animations of views that are gone be collected. Dead entries are pruned
     * only in collectAnimatables, and every access synchronizes on this set.
     */
    Set<WeakReference<Animatable>> mWeakReferences = new HashSet();
    /**
     * checkPermission 传入的回调
     */
    private PermissionCallback mCallback;
    private boolean mShouldShowBeforeRequest;// 申请权限前，系统建议显示解释
    private String mPermissionLastRequested;// 上次申请的权限

    /**
     * Starts the phone account flow with the fixed code 36 and the caller's request data; unlike
     * the page jumps below, it does not finish this activity.
     */
    public void jumpToSmsVerifyPage(Context context, int requestCode, boolean fromFingerprint, Bundle requestData) {
        AccountHelper.startPhoneAccount(context, 36, requestData, false, -1);
    }

    /**
     * 跳转到页面id对应的页面
     */
    public void jumpToPageId(int uiPageId) {
        // Page ids other than 6000 and 6001 are ignored. Both handled cases start the phone
        // account flow and then finish this activity.
        switch (uiPageId) {
            case 6000:
                jumpToVerifyPhonePage();
                break;
            case 6001:
                jumpToNewDevicePage();
                break;
        }
    }

    /**
     * 跳转到验证手机号页面
     */
    private void jumpToVerifyPhonePage() {
        // Marks the current login as cancelled and unfinished in LoginManager before this activity
        // finishes.
        LoginManager.getInstance().setCancelled(true);
        LoginManager.getInstance().setFinished(false);
        AccountHelper.startPhoneAccount(this, 16, false, -1);
        finish();
    }


    /**
     * 跳转到新设备页面
     */
    private void jumpToNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        AccountHelper.startPhoneAccount(this, 9, false, -1);
        finish();
    }

    /**
     * The base implementation returns an empty string; subclasses may override it.
     */
    public String getRpage() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportSdk.getUserDataStore().listener().onActivityResume(this);
        // Restarts every collected animation that is still alive. Cleared references are skipped
        // here but not removed.
        synchronized (this.mWeakReferences) {
            Iterator it = this.mWeakReferences.iterator();
            while (it.hasNext()) {
                Animatable animatable = (Animatable) ((WeakReference) it.next()).get();
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PassportSdk.getUserDataStore().listener().onActivityPause(this);
        // Stops the same animations so they do not keep running while the activity is paused.
        synchronized (this.mWeakReferences) {
            Iterator it = this.mWeakReferences.iterator();
            while (it.hasNext()) {
                Animatable animatable = (Animatable) ((WeakReference) it.next()).get();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK or without data are ignored, and the token is stored
        // before the request code is checked.
        if (resultCode == RESULT_OK && data != null) {
            String token = data.getStringExtra("token");
            PassportAccountManager.getInstance().setToken(token);
            // For example, requestCode 30001 with RESULT_OK sends an SMS code to the fingerprint
            // phone number using the returned token. An unknown code only stores the token.
            switch (requestCode) {
                case 30000:
                    FingerLoginHelper.sendSmsCode(this, PassportUserUtils.getPhone(), token,
                            32, "rpage");
                    break;
                case 30001:
                    FingerLoginHelper.sendSmsCode(this, PassportUserUtils.getFingerPhoneNum(), token,
                            33, "rpage");
                    break;
                case 30003:
                    RegisterLoginHelper.getInstance().confirmRegister(this);
                    break;
            }
        }
    }

    @Override
    public void collectAnimatables(Animatable animatable) {
        // Prunes entries whose animatable has been collected before adding the new one, so the set
        // does not fill with dead references. WeakReference compares by identity, so adding the
        // same animatable twice makes two entries.
        synchronized (this.mWeakReferences) {
            for (Iterator it = this.mWeakReferences.iterator(); it.hasNext(); ) {
                if (((Animatable) ((WeakReference) it.next()).get()) == null) {
                    it.remove();
                }
            }
            this.mWeakReferences.add(new WeakReference(animatable));
        }
    }

    /**
     * 展示加载框
     *
     * @param message 加载显示的内容
     */
    public void showLoginLoadingBar(String message) {
        // Shows a cancelable dialog in normal style; an empty message falls back to the default
        // wait text.
        showLoadingBar(message, true, true);
    }

    /**
     * 展示带字符串的加载框，其字符串为空则展示stringId的字符串
     *
     * @param message  展示的内容字符串
     * @param cancel   加载框是否可取消
     * @param isNormal 加载框是否正常展示
     */
    public void showLoadingBar(String message, boolean cancel, boolean isNormal) {
        if (StringUtils.isEmpty(message)) {
            message = getString(AccountResources.StringRes.psdk_loading_wait);
        }
        // The dialog is created once and reused while the field holds it. Any exception while
        // configuring or showing it is logged, not thrown.
        try {
            if (mLoadingBar == null) {
                mLoadingBar = new LoadingProgressDialog(this);
            }
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);//设置showloading框的位置
            mLoadingBar.setLoadingStyle(isNormal);
            mLoadingBar.setMessage(message);
            mLoadingBar.setCancelable(cancel);
            mLoadingBar.setCanceledOnTouchOutside(false);
            if (!StringUtils.isEmpty(message)) {
                mLoadingBar.setMessage(message);
            }
            mLoadingBar.show();
        } catch (Exception e) {
            LogBuffer.log(TAG, e.getMessage());
        }
    }

    /**
     * 取消加载框
     */
    public void dismissLoadingBar() {
        // Clearing the field after dismiss makes the next showLoadingBar build a fresh dialog. A
        // dialog that exists but is not showing is kept.
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }

    /**
     * Unlike the no-argument version, this leaves the dialog open and has it display a success or
     * failure state, passing stateListener through. mLoadingBar is not cleared.
     */
    public void dismissLoadingBar(boolean isSuccess, String info, LoadingDrawable.StateListener stateListener) {
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.showResult(isSuccess, info, stateListener);
        }
    }

    /**
     * 检查并申请权限
     *
     * @param permission  需要申请的权限
     * @param requestCode 请求码
     * @param callback    回调
     */
    public void checkPermission(String permission, int requestCode, PermissionCallback callback) {
        // The callback is replaced on every call, so only the latest call's callback gets the
        // result. If the permission is already held, the callback runs at once with fromRequest
        // false and no system request is made.
        mCallback = callback;
        String[] permissions = new String[]{permission};
        if (PermissionHelper.hasPermission(this, permission)) {
            mCallback.onPermissionResult(permission, true, false);
        } else {
            mPermissionLastRequested = permission;
            // Recording the rationale flag before the request lets onRequestPermissionsResult tell
            // a first refusal from one where the system no longer suggests a rationale.
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are read, matching the one-element array built in
        // checkPermission. Empty arrays, as for an interrupted request, produce no callback.
        if (mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean shouldShowAfterRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
            // Example: denied while a rationale is still suggested calls
            // onPermissionResult(permission, false, true); denied with no rationale afterwards
            // calls onPermissionDenied(before, false), where before is the flag recorded in
            // checkPermission.
            if (granted || shouldShowAfterRequest) {
                mCallback.onPermissionResult(permissions[0], granted, true);
            } else {
                // 权限被拒绝且系统不再建议显示解释
                mCallback.onPermissionDenied(mShouldShowBeforeRequest, shouldShowAfterRequest);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the shared slide animations as the activity closes; the overload below takes
        // caller-chosen animations.
        overridePendingTransition(CommonResources.AnimRes.slide_in_front_global, CommonResources.AnimRes.slide_out_right_global);
    }

    public void finish(int enterAnimation, int exitAnimation) {
        super.finish();
        overridePendingTransition(enterAnimation, exitAnimation);
    }
}
