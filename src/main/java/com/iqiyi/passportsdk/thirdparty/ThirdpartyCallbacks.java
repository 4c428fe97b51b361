/*
 * Groups two callback interfaces. One receives context and activity lifecycle events plus
 * third-party authorization results with their tokens and ids. The other shows and hides UI
 * feedback such as toasts, dialogs, progress, loading and error codes.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

public interface ThirdpartyCallbacks {

    public interface AccountCallback {
        void onAttachContext(Context context);

        void onDetachContext(Context context);

        void onAttachActivity(Activity activity);

        void onAuthResult(int resultCode, String accessToken, String exchangeToken, String qiyiId, String openId);
    }

    public interface UiCallback {
        void onError();

        void onFinish2();

        void showToast(String msg);

        void setProgress(int value);

        void showDialog(String title, String msg);

        void showLoading();

        void hideLoading();

        void dismissDialog();

        void showMessage(String msg, String warn);

        void showErrorCode(int code);
    }
}
