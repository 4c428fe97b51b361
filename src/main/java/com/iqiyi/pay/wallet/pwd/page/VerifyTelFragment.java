/*
 * Verifies the user by phone number and SMS code, then moves to ID checking or to setting the
 * password. The action id from PwdActionIdHolder shapes the screen. For 1000 the user types a
 * phone number, which must be exactly 11 characters, and the account line shows the user name. For
 * other ids the phone input is hidden and the account line shows the logged-in phone; if there is
 * none, a dialog forces the activity to finish. When the presenter calls setGetCodeEnabled(false),
 * a CountdownTimer starts posting ticks to the handler, and updateCountdown redraws the get-code
 * text until zero turns it back on. Presenter results lead to gotoVerifyId or gotoSetPassword,
 * each passing on the token from PwdTokenInfo.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.pwd.contract.PwdManageContract;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;
import com.iqiyi.pay.wallet.pwd.presenter.SetPayPwdPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyIdPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyTelPresenter;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class VerifyTelFragment extends BasePwdFragment implements PwdManageContract.PwdManageView {
	private PwdManageContract.PwdManageListener presenter;
	/**
	 * Kept so a second showBindTelDialog can dismiss the earlier dialog first.
	 */
	private MessageDialog bindTelDialog;
	private EditText telEdit;
	private TextView getCodeText;
	private EditText codeEdit;
	private TextView accountNameText, nextButton;
	/**
	 * Set by the input-length listeners and read only by updateNextButton.
	 */
	private boolean telValid, codeValid;

	@Override
	public void setPresenter(PwdManageContract.PwdManageListener presenter) {
		if (presenter != null) {
			this.presenter = presenter;
		} else {
			this.presenter = new VerifyTelPresenter(getActivity(), this);
		}
	}

	@Override
	public String getTel() {
		// For action 1000 the number comes from the typed field. Otherwise it comes from
		// accountNameText, which buildSavedState fills with the logged-in phone. Empty or unbound
		// views give "".
		String tel = "";
		if (PwdActionIdHolder.getActionId() == 1000) {
			if (telEdit != null && !TextUtils.isEmpty(telEdit.getText().toString().trim())) {
				tel = telEdit.getText().toString().trim();
			}
		} else {
			if (accountNameText != null && !TextUtils.isEmpty(accountNameText.getText().toString().trim())) {
				tel = accountNameText.getText().toString().trim();
			}
		}
		return tel;
	}

	@Override
	public String getCode() {
		// Trimmed code, or "" when the field is unbound or blank.
		return codeEdit != null && !TextUtils.isEmpty(codeEdit.getText().toString().trim()) ? codeEdit.getText().toString().trim() : "";
	}

	@Override
	public void reportRetain(String msg) {
		hideLoading();
		showError(msg);
	}

	/**
	 * Disabling starts the 60-tick countdown at 1000 ms intervals. The handler below receives each
	 * remaining count and redraws the button text.
	 */
	@Override
	public void setGetCodeEnabled(boolean enable) {
		// Selected and enabled both follow the flag. applySavedState starts the text as selected,
		// and updateCountdown restores both at zero.
		if (getCodeText != null) {
			getCodeText.setSelected(enable);
			getCodeText.setEnabled(enable);
		}
		// Only disabling acts here: focus moves to the code field and the countdown starts.
		if (!enable) {
			codeEdit.requestFocus();
			CountdownTimer.start(1000, 1000, 60, handler);
		}
	}

	@Override
	public void saveState() {
		showLoading();
	}

	@Override
	public void gotoVerifyId(PwdTokenInfo result) {
		VerifyIdFragment fragment = new VerifyIdFragment();
		Bundle args = new Bundle();
		// "from" is forwarded only when non-empty, so the next fragment sees it missing rather
		// than blank.
		if (!TextUtils.isEmpty(getArguments().getString("from"))) {
			args.putString("from", getArguments().getString("from"));
		}
		args.putString("token", result.token);
		fragment.setArguments(args);
		new VerifyIdPresenter(getActivity(), fragment);
		showFragment(fragment, true);
	}

	@Override
	public void gotoSetPassword(PwdTokenInfo result) {
		SetPayPwdFragment fragment = new SetPayPwdFragment();
		Bundle args = new Bundle();
		// old_password is read from this fragment's arguments, while the token comes from the
		// verification result.
		args.putString("old_password", getArguments().getString("old_password"));
		args.putString("token", result.token);
		fragment.setArguments(args);
		new SetPayPwdPresenter(getActivity(), fragment);
		showFragment(fragment, true);
	}

	@Override
	public boolean isBackHandled() {
		return presenter.isEnabled();
	}

	@Override
	public void onBackHandled() {
		// Same back rules as VerifyIdFragment: nothing while the keypad is shown, the cancel
		// dialog for action 1000, otherwise hide the keyboard and finish.
		if (KeypadPopup.isShowing()) {
			return;
		}
		if (PwdActionIdHolder.getActionId() == 1000) {
			showCancelDialog();
		} else {
			ActivityUtils.hideKeyboardAndFinish(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIds.Layouts.p_w_verify_tel, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		PingbackBuilder.sendBlockClick("22", "verify_bind_phone", null, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		PingbackBuilder.sendPageDuration("22", "verify_bind_phone", visibleDuration);
	}

	@Override
	protected void refreshView() {
		// buildSavedState may already open the bind dialog. initNextButton runs last so the button
		// starts disabled once every listener is wired, and the keyboard is requested at the end.
		setupCancelButton((ClickableItem) presenter);
		initScheduleViews();
		buildSavedState();
		restoreSavedState();
		applySavedState();
		initNextButton();
		ActivityUtils.showKeyboardDelayed(getActivity());
	}

	@Override
	protected void initScheduleViews() {
		super.initScheduleViews();
		// For 1001 two steps are marked, because the old password was checked before the phone;
		// 1000 and 1002 mark only the first.
		if (PwdActionIdHolder.getActionId() == 1000) { // 设置支付密码
			selectFirstStep();
		} else if (PwdActionIdHolder.getActionId() == 1002) { // 重置支付密码
			selectFirstStep();
			firstNotice.setText(getString(ResourceIds.Strings.p_w_verify_tel));
			secondNotice.setText(getString(ResourceIds.Strings.p_w_verify_id));
			thirdNotice.setText(getString(ResourceIds.Strings.p_w_set_new_pwd));
		} else if (PwdActionIdHolder.getActionId() == 1001) {// 修改支付密码
			selectFirstStep();
			selectSecondStep();
			firstNotice.setText(getString(ResourceIds.Strings.p_w_verify_old_pwd));
			secondNotice.setText(getString(ResourceIds.Strings.p_w_verify_tel1));
			thirdNotice.setText(getString(ResourceIds.Strings.p_w_set_new_pwd));
		}
	}

	private void buildSavedState() {
		accountNameText = (TextView) findView(ResourceIds.Ids.p_w_account_name);
		// For 1000 the user name is shown. Otherwise the label switches to the current-phone text
		// and shows the login phone. With no phone, the bind dialog ends the flow.
		if (PwdActionIdHolder.getActionId() == 1000) {
			accountNameText.setText(LoginManager.getUserName());
		} else {
			((TextView) findView(ResourceIds.Ids.p_w_account)).setText(getString(ResourceIds.Strings.p_w_current_tel));
			if (!TextUtils.isEmpty(LoginManager.getUserPhone())) {
				accountNameText.setText(LoginManager.getUserPhone());
			} else {
				showBindTelDialog();
			}
		}
	}

	private void restoreSavedState() {
		RelativeLayout telLayout = (RelativeLayout) findView(ResourceIds.Ids.p_w_tel_layout);
		if (PwdActionIdHolder.getActionId() == 1000) {
			telEdit = (EditText) findView(ResourceIds.Ids.p_w_tel_edt);
			CardNumberFormatter.addInputLengthListener(telEdit, new InputLengthListener() {
				@Override
				public void onInputLengthChanged(int length) {
					// Valid only at exactly 11 characters; for example, 10 typed digits leave
					// telValid false and the button disabled.
					if (length > 0 && length == 11) {
						telValid = true;
					} else {
						telValid = false;
					}
					updateNextButton();
				}
			});
		} else {
			// With the phone input hidden, telEdit stays null and getTel falls back to
			// accountNameText.
			telLayout.setVisibility(View.GONE);
		}
	}

	private void applySavedState() {
		codeEdit = (EditText) findView(ResourceIds.Ids.p_w_input_msg_code_tv);
		// Without a phone field, the code field is the first input, so it gets focus.
		if (PwdActionIdHolder.getActionId() != 1000) {
			codeEdit.requestFocus();
		}
		CardNumberFormatter.addInputLengthListener(codeEdit, new InputLengthListener() {
			@Override
			public void onInputLengthChanged(int length) {
				if (length > 0) {
					codeValid = true;
				} else {
					codeValid = false;
				}
				updateNextButton();
			}
		});
		getCodeText = (TextView) findView(ResourceIds.Ids.p_w_get_msg_code_tv);
		getCodeText.setSelected(true);
		getCodeText.setOnClickListener(presenter.getClickListener());
	}

	private void initNextButton() {
		nextButton = (TextView) findView(ResourceIds.Ids.p_w_next_btn);
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(presenter.getClickListener());
	}

	/**
	 * [ 绑定手机号弹窗 ]
	 */
	private void showBindTelDialog() {
		// Dismisses any earlier dialog before a new one replaces the field.
		dismissBindTelDialog();
		bindTelDialog = MessageDialog.createWithView(getActivity(), null);
		// OK dismisses the dialog and finishes the activity, so this screen cannot go on without a
		// bound phone.
		bindTelDialog.setSubMessage(getString(ResourceIds.Strings.p_w_bind_tel_prompt)).setPositiveButton(getString(ResourceIds.Strings.p_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivityUtils.hideKeyboardAndFinish(getActivity());
			}
		}).show();
		// Back behaves like OK and returns true to consume the key; other keys return false and
		// pass through.
		bindTelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					ActivityUtils.hideKeyboardAndFinish(getActivity());
					result = true;
				}
				return result;
			}
		});
	}

	private void dismissBindTelDialog() {
		if (bindTelDialog != null) {
			bindTelDialog.dismiss();
		}
	}

	private void updateCountdown(int time) {
		// A non-zero count is put before the re-get text, e.g. 59 shows as "59" plus that string.
		// At 0 the timer stops, the text is turned back on and shows the retry string.
		if (time != 0) {
			String timeText = time + getString(ResourceIds.Strings.p_w_re_get);
			getCodeText.setText(timeText);
		} else {
			CountdownTimer.stop();
			getCodeText.setSelected(true);
			getCodeText.setEnabled(true);
			String tryText = getString(ResourceIds.Strings.p_w_re_try);
			getCodeText.setText(tryText);
		}
	}

	/**
	 * 通过验证手机号和验证码是否为空，决定下一步按钮的状态
	 */
	private void updateNextButton() {
		// Action 1000 needs a valid typed phone and a code; other actions need only the code,
		// since the phone comes from the login.
		if (PwdActionIdHolder.getActionId() == 1000) {
			if (telValid && codeValid) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		} else {
			if (codeValid) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so ticks run there.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4096:// 倒计时剩余秒数
				// Ticks that arrive after the view is gone are ignored, so updateCountdown never
				// touches released views.
				if (isViewAlive()) {
					// The remaining count comes in msg.obj and is parsed from its string form; an
					// empty string is skipped.
					if (TextUtils.isEmpty(String.valueOf(msg.obj))) {
						return;
					}
					updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
				}
				break;
			}

		}
	};

}
