/*
 * Runs a dialog in which the user reads an image code and types four characters into four
 * single-character boxes. onCreateDialog inflates the layout, wires the boxes in initViews and
 * loads the image in refreshVcode. A key listener and a text watcher on each box move the shared
 * currentIndex forward on input and back on delete. The fourth character sends the joined code to
 * the matching PhoneAccountActivity page through CodeSubmitListener. showError clears the boxes
 * and, through a main-thread Handler, reloads the image after a short delay. pageTag picks both
 * the image request type and the page that receives the code.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

/**
 * 验证码输入框
 */
public class VcodeDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Set only when the host is a PhoneAccountActivity, otherwise null; refreshVcode uses it as
	 * the animation context and submitCode uses it to find the target page.
	 */
	private PhoneAccountActivity activity;

	/**
	 * One underline per box, in the same order as codeBlocks; a line is disabled once its box is
	 * filled and selected while an error is shown.
	 */
	private ArrayList<View> lines;

	private InputMethodManager inputMethodManager;
	private PDraweeView vcodeImage;
	private TextView msgView;
	private TextView retryView;
	private ImageView refreshView;
	private ViewGroup dialogView;

	private ArrayList<EditText> codeBlocks;

	/**
	 * Index of the box that takes the next character, 0 to 3; it reaches 4 only briefly while
	 * delete clears a full last box.
	 */
	private int currentIndex;

	private String pageTag;
	/**
	 * Built lazily by getPageType, mapping each page tag to the ordinal of its UiPage.
	 */
	private LinkedHashMap<String, Integer> pageTags;
	private String fromRpage;

	/**
	 * Both strings travel in the arguments bundle under these keys so that onCreate can read them
	 * back, including after the fragment is re-created.
	 */
	public static VcodeDialogFragment newInstance(String pageTag, String fromRpage) {
		Bundle bundle = new Bundle();
		bundle.putString("mPageTag", pageTag);
		bundle.putString("fromRpage", fromRpage);

		VcodeDialogFragment fragment = new VcodeDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips adding the fragment when isAdded() is already true, so repeated show calls add it once.
		if (!isAdded()) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// commitAllowingStateLoss lets the add go through even after the activity has saved
			// its state, where commit would throw.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void dismiss() {
		if (!isAdded()) {
			return;
		}
		// Before the dialog goes away, the window is set to keep the keyboard hidden, and the
		// current box's window token is used to hide it now.
		if (getDialog() != null) {
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		inputMethodManager.hideSoftInputFromWindow(codeBlocks.get(currentIndex).getWindowToken(), 0);
		dismissAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		codeBlocks = new ArrayList<>();
		lines = new ArrayList<>();
		currentIndex = 0;
		Bundle b = getArguments();
		if (b != null) {
			pageTag = b.getString("mPageTag");
			fromRpage = b.getString("fromRpage");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity instanceof PhoneAccountActivity) {
			this.activity = (PhoneAccountActivity) activity;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getDialog() != null) {
			// On resume the keyboard is forced visible and the box at currentIndex gets focus, so
			// typing picks up where it stopped.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		codeBlocks.get(currentIndex).requestFocus();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), AccountResources.StyleRes.psdk_Theme_dialog);
		dialogView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(AccountResources.LayoutRes.psdk_vcode_enter_dialog, null);
		dialog.setTitle((String) null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		dialog.show();
		// initViews must run before refreshVcode, which uses refreshView, vcodeImage and retryView
		// as found there.
		initViews();
		refreshVcode();
		Pingback.sendAct(getRpage());
		return dialog;
	}

	/**
	 * 刷新验证码
	 */
	private void refreshVcode(){
		Animation loadAnimation = AnimationUtils.loadAnimation(activity, AccountResources.AnimRes.psdk_phone_account_vcode_refresh_anim);
		loadAnimation.setInterpolator(new LinearInterpolator());
		// The refresh icon spins until the image loads or fails; both listener callbacks stop it.
		refreshView.setAnimation(loadAnimation);
		refreshView.startAnimation(loadAnimation);

		vcodeImage.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		CommunicationSender communication = CommunicationManager.getInstance().getPassportModule();
		PassportExBean exBean;
		// Only the "LoginByPhoneUI" tag asks for request 120; every other tag, null included, asks
		// for 121.
		if("LoginByPhoneUI".equals(pageTag)) {
			exBean = PassportExBean.obtain(120);
		}else{
			exBean = PassportExBean.obtain(121);
		}
		exBean.isStatic=true;
		// The string returned by the passport module is parsed as the image URI.
		String cookie = (String)communication.getMessage(exBean);
		Uri uri;
		uri = Uri.parse(cookie);
		vcodeImage.loadImage(uri, new BaseControllerListener() {
			@Override
			public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
				// Callbacks can arrive after the fragment is gone, so the views are only touched
				// while isAdded() holds.
				if (isAdded()) {
					refreshView.clearAnimation();
				}
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				if (isAdded()) {
					vcodeImage.setVisibility(View.GONE);
					retryView.setVisibility(View.VISIBLE);
					retryView.setText(AccountResources.StringRes.psdk_phone_my_account_vcode_retry);
					refreshView.clearAnimation();
					LogBuffer.getInstance().append(throwable != null ? throwable.toString() : "nul");
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Drops a pending delayed reset so that refreshVcode does not run after the views are
		// destroyed.
		handler.removeCallbacks(timeoutTask);
	}

	//延迟调用的runnable
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The task only sends message 0, so the reset itself always runs in handleMessage on
			// the main looper.
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * True from showError until the reset runs; while it is set, the delete key ends the wait at
	 * once.
	 */
	private boolean waiting = false;
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Removing the task here stops the reset from running twice when a delete key sent
				// message 0 before the 650 ms delay ran out.
				removeCallbacks(timeoutTask);
				for (View line : lines) {
					line.setEnabled(true);
					line.setSelected(false);
				}
				waiting = false;
				refreshVcode();
			} else {
				super.handleMessage(msg);
			}
		}
	};

	private void initViews() {
		codeBlocks.add((EditText) dialogView.findViewById(AccountResources.IdRes.enter_pwd_block1));
		codeBlocks.add((EditText) dialogView.findViewById(AccountResources.IdRes.enter_pwd_block2));
		codeBlocks.add((EditText) dialogView.findViewById(AccountResources.IdRes.enter_pwd_block3));
		codeBlocks.add((EditText) dialogView.findViewById(AccountResources.IdRes.enter_pwd_block4));
		lines.add(dialogView.findViewById(AccountResources.IdRes.vcode_line1));
		lines.add(dialogView.findViewById(AccountResources.IdRes.vcode_line2));
		lines.add(dialogView.findViewById(AccountResources.IdRes.vcode_line3));
		lines.add(dialogView.findViewById(AccountResources.IdRes.vcode_line4));
		// Focus landing on any box is sent to the box at currentIndex, so characters can only be
		// entered in order.
		for (final EditText codeBlock : codeBlocks) {
			codeBlock.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			codeBlock.addTextChangedListener(new CodeTextWatcher());
			codeBlock.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						codeBlocks.get(currentIndex).requestFocus();
						inputMethodManager.showSoftInput(codeBlocks.get(currentIndex), InputMethodManager.SHOW_FORCED);
					}
				}
			});
			codeBlock.setKeyListener(new KeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
				}

				@Override
				public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
					return false;
				}

				@Override
				public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
					// During the error delay, delete ends the wait at once. Otherwise it clears
					// the previous box (or the full last box), and the watcher then steps
					// currentIndex back.
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (waiting) {
							handler.sendEmptyMessage(0);
						} else if (codeBlocks.get(currentIndex).length() > 0) {
							currentIndex += 1;
							codeBlocks.get(currentIndex - 1).setText(null);
						} else if (currentIndex != 0) {
							codeBlocks.get(currentIndex - 1).setText(null);
						}
						return true;
					} else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
						// A hardware digit key appends its digit, e.g. KEYCODE_7 appends "7"; the
						// watcher then sees one added character and moves on.
						codeBlocks.get(currentIndex).getText().append(keyCode - KeyEvent.KEYCODE_0 + "");
						return false;
					} else {
						return false;
					}
				}

				@Override
				public boolean onKeyOther(View view, Editable text, KeyEvent event) {
					return false;
				}

				@Override
				public void clearMetaKeyState(View view, Editable content, int states) {

				}
			});
		}
		vcodeImage = (PDraweeView) dialogView.findViewById(AccountResources.IdRes.iv_vcode);
		retryView = (TextView) dialogView.findViewById(AccountResources.IdRes.tv_retry);
		refreshView = (ImageView) dialogView.findViewById(AccountResources.IdRes.iv_refresh);
		msgView = (TextView) dialogView.findViewById(AccountResources.IdRes.tv_vcode_msg);
		dialogView.findViewById(AccountResources.IdRes.dialog_cancel).setOnClickListener(this);
		dialogView.findViewById(AccountResources.IdRes.enter_pwd_edits).setOnClickListener(this);
		vcodeImage.setOnClickListener(this);
		retryView.setOnClickListener(this);
		refreshView.setOnClickListener(this);
	}


	public void showError(String msg){
		if (!isAdded()) {
			return;
		}

		// Enabled plus selected marks every line as in error; the delayed reset clears the
		// selection again.
		for (View line : lines) {
			line.setEnabled(true);
			line.setSelected(true);
		}
		msgView.setText(msg);

		// currentIndex is reset before the boxes are cleared, so each setText(null) on a filled
		// box hits the watcher's removal branch at index 0 and stays there.
		currentIndex = 0;
		codeBlocks.get(currentIndex).requestFocus();
		for (TextView codeBlock : codeBlocks) {
			codeBlock.setText(null);
		}

		waiting = true;
		// After 650 ms timeoutTask starts the reset, which also reloads the image.
		handler.postDelayed(timeoutTask, 650L);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == AccountResources.IdRes.dialog_cancel) {
			Pingback.sendActFrom("psprt_P00107_3/3", fromRpage);
			dismiss();
		} else if (i == AccountResources.IdRes.enter_pwd_edits) {
			codeBlocks.get(currentIndex).requestFocus();
			inputMethodManager.showSoftInput(codeBlocks.get(currentIndex), InputMethodManager.SHOW_FORCED);
		} else if (i == AccountResources.IdRes.iv_refresh || i == AccountResources.IdRes.tv_retry || i == AccountResources.IdRes.iv_vcode) {
			// All three image controls send "vp_refresh", then one of two further events, then
			// reload the image.
			Pingback.sendActFrom("vp_refresh", getRpage());
			if (i == AccountResources.IdRes.iv_refresh) {
				Pingback.sendActFrom("psprt_P00107_2/3", fromRpage);
			} else {
				Pingback.sendActFrom("psprt_P00107_1/3", fromRpage);
			}
			refreshVcode();
		}
	}

	private class CodeTextWatcher implements TextWatcher {
		/**
		 * Filled in by beforeTextChanged with the characters replaced and inserted, and compared
		 * once the edit is done; each box has its own watcher.
		 */
		int afterCount, beforeCount;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			afterCount = after;
			beforeCount = count;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// One more inserted than removed means one character was typed, e.g. an empty box
			// receiving "5" gives count 0 and after 1. Its line is disabled, and at index 3 the
			// code is submitted instead of moving on.
			if (afterCount == beforeCount + 1) {
				lines.get(currentIndex).setEnabled(false);
				if (currentIndex == 3) {
					Pingback.sendActFrom("vp_send", getRpage());
					try {
						submitCode();
					} catch (Exception e) {
						// Any exception while joining or delivering the code, such as a pageTag
						// missing from pageTags or a page that is not a CodeSubmitListener, is
						// logged and the dialog is dismissed.
						LogBuffer.logFormat("afterTextChanged", "doAction():%s", e.getMessage());
						dismiss();
					}
				} else {
					currentIndex += 1;
					codeBlocks.get(currentIndex).requestFocus();
				}
			} else if (afterCount == beforeCount - 1) {
				// On a one-character removal the index steps back but never below 0; that line is
				// re-enabled and its box is focused.
				if (currentIndex != 0) {
					currentIndex -= 1;
				}
				lines.get(currentIndex).setEnabled(true);
				codeBlocks.get(currentIndex).requestFocus();
			}
		}
	}

	private void submitCode() {
		String code = "";
		// Joins the four boxes in order, e.g. "4", "a", "9", "2" gives "4a92".
		for (TextView codeBlock : codeBlocks) {
			code = code + codeBlock.getText().toString();
		}
		msgView.setText(null);
		// Looks up the page for pageTag in the host activity; when there is no such page, the
		// dialog just closes.
		CodeSubmitListener page = (CodeSubmitListener) activity.findUIPage(getPageType());
		if (page != null) {
			page.onCodeEntered(code);
		}else{
			dismiss();
		}
	}

	private int getPageType(){
		if(pageTags == null){
			pageTags = new LinkedHashMap<>();
		}
		// The map is filled once; later calls reuse it.
		if(pageTags.size() == 0){
			initPageTags();
		}
		return pageTags.get(pageTag);
	}

	private void initPageTags(){
		pageTags.put("LoginByPhoneUI",PhoneAccountActivity.UiPage.LOGIN_PHONE.ordinal());
		pageTags.put("LoginBySMSUI",PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal());
		pageTags.put("LoginByResmsUI",PhoneAccountActivity.UiPage.LOGIN_RESMS.ordinal());
		pageTags.put("PhoneBindPhoneNumberUI",PhoneAccountActivity.UiPage.BIND_PHONE_NUMBER.ordinal());
		pageTags.put("PhoneVerifyDeviceUI",PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal());
		pageTags.put("PhoneVerifyCodeUI",PhoneAccountActivity.UiPage.VERIFY_SMS_CODE.ordinal());
		pageTags.put("PhoneNumberChangeUI",PhoneAccountActivity.UiPage.CHANGE_PHONE.ordinal());
		pageTags.put("ModifyPwdEntranceUI",PhoneAccountActivity.UiPage.MODIFY_PWD_ENTRANCE.ordinal());
		pageTags.put("ModifyPwdPhoneUI",PhoneAccountActivity.UiPage.MODIFY_PWD_PHONE.ordinal());
		pageTags.put("VerificationPhoneEntranceUI",PhoneAccountActivity.UiPage.VERIFICATION_PHONE_ENTRANCE.ordinal());
	}

	public interface CodeSubmitListener {
		void onCodeEntered(String vcode);
	}

	private String getRpage() {
		return "ar_vcodepop";
	}
}
