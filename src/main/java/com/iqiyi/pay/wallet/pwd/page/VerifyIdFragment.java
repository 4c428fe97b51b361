/*
 * Collects a real name and an ID number in the pay-password flow and hands them on to the
 * password-setting step. refreshView finds the two inputs and the next button, sends their clicks
 * to the presenter's click listener, and keeps nameValid and idValid up to date as text changes so
 * the next button is enabled only when both fields hold text. The presenter reads the trimmed
 * values through getName and getIdNumber. It reports progress through saveState (shows loading)
 * and reportRetain (hides loading, shows the error), and on success calls gotoSetPassword.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.pwd.contract.PwdCheckContract;
import com.iqiyi.pay.wallet.pwd.presenter.SetPayPwdPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyIdPresenter;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class VerifyIdFragment extends BasePwdFragment implements PwdCheckContract.PwdCheckView {
	private PwdCheckContract.PwdCheckListener presenter;
	private EditText nameEdit;
	private ImageView nameCloseImg, idCloseImg;
	private EditText idEdit;
	private TextView nextButton;
	private boolean nameValid, idValid;

	/**
	 * A null presenter falls back to a new VerifyIdPresenter built with this view, so the
	 * presenter field is set after any call to this method.
	 */
	@Override
	public void setPresenter(PwdCheckContract.PwdCheckListener presenter) {
		if (presenter != null) {
			this.presenter = presenter;
		} else {
			this.presenter = new VerifyIdPresenter(getActivity(), this);
		}
	}

	@Override
	public void onDataLoaded(BalanceInfo result) {
		// Does nothing once the view is gone or when no balance data arrived; otherwise it puts
		// focus on the name field and brings up the keyboard.
		if (!isViewAlive() || result == null) {
			return;
		}
		nameEdit.requestFocus();
		ActivityUtils.showKeyboardDelayed(getActivity());
	}

	@Override
	public void clearName() {
		if (nameEdit != null) {
			nameEdit.setText("");
		}
	}

	@Override
	public void clearId() {
		if (idEdit != null) {
			idEdit.setText("");
		}
	}

	@Override
	public String getName() {
		// Returns "" before the views are bound, so callers never get null.
		return nameEdit != null ? nameEdit.getText().toString().trim() : "";
	}

	@Override
	public String getIdNumber() {
		return idEdit != null ? idEdit.getText().toString().trim() : "";
	}

	@Override
	public void reportRetain(String msg) {
		hideLoading();
		showError(msg);
	}

	@Override
	public void saveState() {
		showLoading();
	}

	@Override
	public void gotoSetPassword() {
		hideLoading();
		SetPayPwdFragment fragment = new SetPayPwdFragment();
		Bundle args = new Bundle();
		// The token and old password are copied from this fragment's own arguments, so
		// getArguments must be non-null here, as VerifyTelFragment.gotoVerifyId sets it. The ID
		// and name come from the live fields.
		args.putString("token", getArguments().getString("token"));
		args.putString("old_password", getArguments().getString("old_password"));
		args.putString("card_id", getIdNumber());
		args.putString("real_name", getName());
		fragment.setArguments(args);
		// The new presenter is built with the new fragment and is not kept by this class.
		new SetPayPwdPresenter(getActivity(), fragment);
		showFragment(fragment, true);
	}

	@Override
	public boolean isBackHandled() {
		// Whether back is handled at all depends on the presenter's isEnabled.
		return presenter.isEnabled();
	}

	@Override
	public void onBackHandled() {
		// While the keypad popup is open, back is swallowed without any action. Action id 1000
		// (set password) asks through the cancel dialog; other ids hide the keyboard and finish
		// the activity.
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
		return inflater.inflate(ResourceIds.Layouts.p_w_verify_id, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pingback goes out on every resume, before the presenter's own onResume.
		PingbackBuilder.sendBlockClick("22", "verify_identity", null, null);
		presenter.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// visibleDuration is inherited from the base fragment.
		PingbackBuilder.sendPageDuration("22", "verify_identity", visibleDuration);
	}

	@Override
	protected void refreshView() {
		// The presenter is cast to ClickableItem and its click listener is read in the steps
		// below, so setPresenter must run before refreshView.
		setupCancelButton((ClickableItem) presenter);
		initScheduleViews();
		buildSavedState();
		restoreSavedState();
		applySavedState();
	}

	@Override
	protected void initScheduleViews() {
		super.initScheduleViews();
		// ID checking is the second step here, so the first two steps are marked. For 1002 the
		// three step notices are also relabelled.
		if (PwdActionIdHolder.getActionId() == 1000) {// 设置支付密码
			selectFirstStep();
			selectSecondStep();
		} else if (PwdActionIdHolder.getActionId() == 1002) {// 重置支付密码
			selectFirstStep();
			selectSecondStep();
			firstNotice.setText(getString(ResourceIds.Strings.p_w_verify_tel));
			secondNotice.setText(getString(ResourceIds.Strings.p_w_verify_id));
			thirdNotice.setText(getString(ResourceIds.Strings.p_w_set_new_pwd));
		}
	}

	private void buildSavedState() {
		nameEdit = (EditText) findView(ResourceIds.Ids.p_w_name_edt);
		nameCloseImg = (ImageView) findView(ResourceIds.Ids.p_w_name_close_img);
		nameCloseImg.setOnClickListener(presenter.getClickListener());
		// Any non-zero length counts as valid. The clear icon shows only while there is text, and
		// each change re-checks the next button.
		CardNumberFormatter.addInputLengthListener(nameEdit, new InputLengthListener() {
			@Override
			public void onInputLengthChanged(int length) {
				if (length > 0) {
					nameValid = true;
					nameCloseImg.setVisibility(View.VISIBLE);
				} else {
					nameValid = false;
					nameCloseImg.setVisibility(View.GONE);
				}
				updateNextButton();
			}
		});
	}

	private void restoreSavedState() {
		idEdit = (EditText) findView(ResourceIds.Ids.p_w_id_edt);
		idCloseImg = (ImageView) findView(ResourceIds.Ids.p_w_id_close_img);
		idCloseImg.setOnClickListener(presenter.getClickListener());
		CardNumberFormatter.addInputLengthListener(idEdit, new InputLengthListener() {
			@Override
			public void onInputLengthChanged(int length) {
				if (length > 0) {
					idValid = true;
					idCloseImg.setVisibility(View.VISIBLE);
				} else {
					idValid = false;
					idCloseImg.setVisibility(View.GONE);
				}
				updateNextButton();
			}
		});
	}

	private void applySavedState() {
		nextButton = (TextView) findView(ResourceIds.Ids.p_w_next_btn);
		// Starts disabled, because both flags are false until the input listeners report text.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(presenter.getClickListener());
	}

	/**
	 * 通过验证姓名和证件号是否为空，决定下一步按钮的状态
	 */
	private void updateNextButton() {
		if (nameValid && idValid) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

}
