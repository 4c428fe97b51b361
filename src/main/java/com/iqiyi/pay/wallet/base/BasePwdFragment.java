/*
 * Base fragment for the multi-step wallet password screens. It keeps per-screen view state in the
 * fragment's arguments bundle: saveState snapshots it on pause and on save-instance, and
 * restoreSavedState reapplies it on activity-created and on resume. Subclasses plug in through the
 * empty hooks fillSavedState, restoreState and refreshView. It also provides helpers for the
 * three-step progress header, the cancel-confirmation dialog, title and button setup, and error
 * toasts. Titles and the cancel text depend on PwdActionIdHolder's action id: 1000 is
 * set-password, 1001 is modify, and anything else is reset.
 */
package com.iqiyi.pay.wallet.base;

import static com.iqiyi.pay.finance.ResourceIds.Ids.*;
import static com.iqiyi.pay.finance.ResourceIds.Strings.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.BaseFragment;
import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;

public class BasePwdFragment extends BaseFragment {

    /**
     * These step views stay null until initScheduleViews runs with a live view. The selectXStep
     * methods dereference them without checks, so they must be called after it.
     */
    protected TextView firstNotice;
    protected TextView secondNotice;
    protected TextView thirdNotice;
    
    protected View firstLineLeft;
    protected View firstLineRight;
    protected View secondLineLeft;
    protected View secondLineRight;
    protected View thirdLineLeft;
    protected View thirdLineRight;
    
    protected TextView firstContent;
    protected TextView secondContent;
    protected TextView thirdContent;
    
    @Override
    public void onAttach(Activity activity) {
        // Arguments are ensured non-null on attach, because saveState and restoreSavedState read
        // getArguments() without a null check.
        super.onAttach(activity);
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        // The boolean result is ignored; the restore itself happens inside restoreSavedState.
        if (!restoreSavedState()) {

        }
    }

    protected void refreshView() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!restoreSavedState()) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved both here and in onPause(), so the arguments hold the latest snapshot either
        // way.
        saveState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading indicator and soft keyboard are hidden whenever the fragment stops, so
        // neither lingers over the next screen.
        hideLoading();
        CommonUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        saveState();
    }

    public void showCancelDialog() {
        PingbackBuilder.sendBlockClick("22", "verify_bindcard", null, "cancel");
        // Action id 1000 gets the set-password cancel message; every other id gets the generic
        // confirmation.
        String cancelNotice = PwdActionIdHolder.getActionId() == 1000 ?
                getString(p_w_cancel_pay_pwd) : getString(p_w_ensure_cancel);
        MessageDialog dialog = MessageDialog.createWithView(getActivity(), null);
        dialog.setSubMessage(cancelNotice)
                .setPositiveButton(getString(p_w_cancel_set_pay_pwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportRetain("cancel");
                        dialog.dismiss();
                        ActivityUtils.hideKeyboardAndFinish(getActivity());
                    }
                }).setNegativeButton(getString(p_w_continue_set), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportRetain("continue");
                        dialog.dismiss();
                    }
                }).show();

        // Back is treated the same as "continue": it reports retain, dismisses the dialog and
        // returns true, so the key does not reach the activity. Other keys return false and pass
        // through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean retBoolean = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    reportRetain("continue");
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        ErrorLogger.logError("PayDialog", e.getMessage());
                    }
                } else {
                    retBoolean = false;
                }
                return retBoolean;
            }
        });

        // A retain pingback with an empty block is sent each time the dialog is shown, before the
        // user has chosen anything.
        String blockName = "";
        reportRetain(blockName);
    }
    
    protected void fillSavedState(Bundle bundle) {

    }

    protected void restoreState(Bundle bundle) {

    }

    protected void setupCancelButton(ClickableItem item) {
        ImageView backView = (ImageView) getTopBackView();
        backView.setVisibility(View.GONE);
        // Hides the back arrow and sets the title by action id: 1000 completes security info, 1001
        // modifies the pay password, and anything else resets it.
        if(PwdActionIdHolder.getActionId() == 1000) {
            setTitle(getString(p_w_complete_security_info));//完善安全信息
        } else if(PwdActionIdHolder.getActionId() == 1001) {
            setTitle(getString(p_w_modify_pay_pwd));
        } else {
            setTitle(getString(p_w_reset_pwd));
        }
        TextView textView = getRightText();
        textView.setText(getString(p_cancel));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(item.getClickListener());
    }

    protected void setupActionButton(ClickableItem item, String text) {
        setTitle(text);
        ImageView backView = (ImageView) getTopBackView();
        // With a null item the back view keeps whatever listener it already had.
        if (item != null) {
            backView.setOnClickListener(item.getClickListener());
        }
    }
    
    /**
     * 初始化三步进度视图
     */
    protected void initScheduleViews() {
    	// Returns without touching any field when the view is gone, leaving the step views null.
    	if(!isViewAlive()) {
    		return ;
    	}
		// The three step layouts share child ids, so each lookup is scoped to its own container.
		// The first step starts selected, with its left line hidden.
		LinearLayout firstView = (LinearLayout) findView(p_w_schedule_first);
		firstLineLeft = firstView.findViewById(p_w_line_left);
		firstLineLeft.setVisibility(View.GONE);
		firstContent = (TextView) firstView.findViewById(qy_w_content_mid);
		firstContent.setSelected(true);
		firstLineRight = firstView.findViewById(qy_w_line_right);
		firstLineRight.setSelected(true);
		firstNotice = (TextView) firstView.findViewById(p_w_notice_info);
		firstNotice.setSelected(true);
		
		LinearLayout secondView = (LinearLayout) findView(p_w_schedule_second);
		secondLineLeft = secondView.findViewById(p_w_line_left);
		secondContent = (TextView) secondView.findViewById(qy_w_content_mid);
		secondContent.setText(getString(p_w_second_num));
		secondLineRight = secondView.findViewById(qy_w_line_right);
		secondNotice = (TextView) secondView.findViewById(p_w_notice_info);
		secondNotice.setText(getString(p_w_input_id_info));

		LinearLayout thirdView = (LinearLayout) findView(p_w_schedule_third);
		thirdLineLeft = thirdView.findViewById(p_w_line_left);
		thirdContent = (TextView) thirdView.findViewById(qy_w_content_mid);
		thirdContent.setText(getString(p_w_third_num));
		thirdLineRight = thirdView.findViewById(qy_w_line_right);
		// The last step hides its right line, so the bar ends at step three.
		thirdLineRight.setVisibility(View.GONE);
		thirdNotice = (TextView) thirdView.findViewById(p_w_notice_info);
		thirdNotice.setSelected(false);
		thirdNotice.setText(getString(p_w_set_pwd));
			
    }
    
    /**
     * Selecting a step also selects the left line of the following step. For example,
     * selectFirstStep lights secondLineLeft, which joins steps one and two.
     */
    protected void selectFirstStep() {
		firstLineLeft.setVisibility(View.GONE);
		firstContent.setSelected(true);
		firstLineRight.setSelected(true);
		firstNotice.setSelected(true);
		secondLineLeft.setSelected(true);
    }
    
    protected void selectSecondStep() {
		 secondContent.setSelected(true);
		 secondLineRight.setSelected(true);
		 secondNotice.setSelected(true);
		 thirdLineLeft.setSelected(true);
    }
    
    protected void selectThirdStep() {
 	 	thirdContent.setSelected(true);
 	 	thirdNotice.setSelected(true);
 	 	thirdLineRight.setVisibility(View.GONE);
    }

    protected void showError(String message) {
        hideLoading();
        // A null or empty message falls back to the generic p_getdata_error string resource.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getActivity(), message);
        } else {
            ToastUtils.showStringResToast(getActivity(), p_getdata_error);
        }
    }

    private void reportRetain(String block) {
        PingbackBuilder.sendBlockClick("20", null, "retain_set_paycode", block);
    }

    /**
	 * 存储当前页面信息 处理在A页面跳转到B页面时A页面存储信息保存状态并在从B页面回到A页面时恢复现场
	 */
    Bundle savedState;

    private void saveState() {
        // A fresh snapshot is only taken while getView() is non-null; otherwise the last snapshot is
        // written again.
        if (getView() != null) {
            savedState = buildSavedState();
        }
        if (savedState != null) {
            // The snapshot is stored in the arguments so it outlives the fragment's view, and is
            // read back by restoreSavedState under the same key.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    private Bundle buildSavedState() {
        Bundle state = new Bundle();
        // The default fillSavedState adds nothing, so the snapshot is an empty bundle unless a
        // subclass fills it.
        fillSavedState(state);// 回调方法 子类可以选择是否实现
        return state;
    }

    private boolean restoreSavedState() {
        // This overwrites the field. When the key is absent the field becomes null and false is
        // returned.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            applySavedState();
            return true;
        }
        return false;
    }

    private void applySavedState() {
        if (savedState != null) {
        	 restoreState(savedState);
        }
    }
}
