/*
 * Full-screen gender picker popup with girl and boy radio buttons and cancel and OK buttons. The
 * owner reads the radios and wires the buttons through the getters. A tap on the root layout
 * dismisses the popup.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.velreren.android.video.ui.account.AccountResources;

public class SexModifyPopupWindow extends PopupWindow {

	private View rootView;

	private RadioButton boyRadio;
	private RadioButton girlRadio;
	private TextView cancelButton;
	private TextView okButton;

	/**
	 * Package-private, so only classes in this package read the radio selection.
	 */
	RadioButton getGirlRadio() {
		return girlRadio;
	}
	RadioButton getBoyRadio() {
		return boyRadio;
	}
	public TextView getCancelButton() {
		return cancelButton;
	}

	public TextView getOkButton() {
		return okButton;
	}


	public SexModifyPopupWindow(Activity activity) {
		// Inflated without a parent and sized MATCH_PARENT in both directions, so the root layout
		// covers the whole screen.
		super(activity.getLayoutInflater().inflate(AccountResources.LayoutRes.psdk_sex_modify_popup_menu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView = getContentView();
		initViews();
	}

	private void initViews() {
		girlRadio = (RadioButton) rootView.findViewById(AccountResources.IdRes.girl);
		boyRadio = (RadioButton) rootView.findViewById(AccountResources.IdRes.boy);
		cancelButton = (TextView) rootView.findViewById(AccountResources.IdRes.tv_cancel);
		okButton = (TextView) rootView.findViewById(AccountResources.IdRes.tv_sexy_ok);
		// The root layout fills the window, so any tap that no child consumes closes the popup.
		rootView.findViewById(AccountResources.IdRes.root_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
