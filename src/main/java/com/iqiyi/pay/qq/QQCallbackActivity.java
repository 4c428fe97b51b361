/*
 * Transparent activity that receives the result intent from the QQ open-pay SDK. It hands the
 * intent to the SDK for decoding, then forwards the decoded BaseResponse to PayController and
 * closes. The IOpenApi created in onCreate is reused by onNewIntent when a further result arrives.
 */
package com.iqiyi.pay.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.pay.core.PayController;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class QQCallbackActivity extends Activity implements IOpenApiListener {

	private IOpenApi api = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Assigning flags replaces every existing window flag with keep-screen-on alone, and alpha
		// 0 makes the window fully see-through.
		wlp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wlp.alpha = 0.0f;
		window.setAttributes(wlp);

		api = OpenApiFactory.getInstance(PayManager.getInstance().context, BaseInfoUtils.getPlatformId());

		// Without an API instance there is nothing to decode, so the activity closes at once.
		if (api != null) {
			api.handleIntent(getIntent(), this);
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivered intent.
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onOpenResponse(BaseResponse res) {
		PayController.handleResponse(res);
		// Closing right after the hand-off means each decoded response ends this activity.
		finish();
	}
}
