/*
 * Shows a centered, untitled dialog with a transparent window background whose confirm text closes
 * it; show and dismiss act on the single dialog built in the constructor.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.velreren.android.video.ui.account.AccountResources;

public class RegisterSuccessDialog {
	private Dialog dialog;

	public RegisterSuccessDialog(final Context context) {
		View view = View.inflate(context, AccountResources.LayoutRes.psdk_register_success_dialog, null);
		TextView tv_confirm = (TextView) view
				.findViewById(AccountResources.IdRes.tv_confirm);
		dialog = new Dialog(context);
		Window dialogWindow = dialog.getWindow();
		// The no-title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		/**
		 * 设置点击确认按钮
		 */
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}
