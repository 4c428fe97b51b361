/*
 * Answers PassportSdk login-UI and permission callbacks. The lifecycle hooks and the
 * permission-result hooks do nothing. Only the two never-ask-again callbacks act, each showing a
 * toast that points the user to settings when the permission is still denied. The class holds no
 * state.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.api.PassportAction;

import org.velreren.basecore.widget.ToastUtil;

/**
 * 监听登录相关界面及权限回调
 */
public class QiyiVRListener implements PassportAction.LoginListener {
	/**
	 * 外部app监听到pwdLogin登录成功后，可调用该方法做相关处理。
	 */
	@Override
	public void onPwdLoginSuccess() {

	}

	@Override
	public void onActivityResume(final Context context) {

	}

	@Override
	public void onActivityPause(Context context) {

	}

	@Override
	public void onAccountActvityCreate(Activity activity) {

	}

	@Override
	public void onRequestPermissionsResult_camera(final Context context, final boolean permissionAccepeted, final boolean shouldShowRequestPermissionRationale) {
		//no-op
	}

	@Override
	public void onNeverAskAgainChecked_camera(final Context context, final boolean permissionAccepeted, final boolean agreedToShowRationaleAgain) {
		// A toast appears only when the rationale was not agreed and the permission is not
		// granted. For example, (granted=false, agreed=false) shows it, and any other combination
		// shows nothing.
		if (!agreedToShowRationaleAgain) {
			if (!permissionAccepeted) {
				ToastUtil.showToast(context, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
			}
		} else {
			//no-op
		}
	}



	@Override
	public void onRequestPermissionsResult_storage(final Context context, final boolean permissionAccepeted, final boolean agreedToShowRationaleAgain) {
		//no-op
	}

	@Override
	public void onNeverAskAgainChecked_storage(final Context context, final boolean permissionAccepeted, final boolean agreedToShowRationaleAgain) {
		// Same rule as the camera case. Only a denied storage permission with no agreed rationale
		// produces the toast.
		if (!agreedToShowRationaleAgain) {
			if (!permissionAccepeted) {
				ToastUtil.showToast(context, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
			}
		} else {
			//no-op
		}
	}

	@Override
	public void onLoginUiCreated(final Intent transfer, final String action) {
	}
}
