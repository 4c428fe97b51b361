/*
 * Drives the nickname field. After the caller assigns the four public view fields and calls
 * bindInput, every edit is passed to the callback and updates the clear button, the length counter
 * and the error line. The views must be set before bindInput, because the watcher uses them on
 * each change.
 */
package org.velreren.android.video.ui.account.lite.profile;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.editinfo.EditInfoCallback;

public class NicknameEditor {
    public ImageView clearButton;
    public TextView countView;
    public TextView errorView;
    public EditText input;
    private AccountBaseActivity host;
    private EditInfoCallback callback;
 
    /**
     * The watcher never changes this; callers set it through setValid.
     */
    private boolean valid;

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public NicknameEditor(AccountBaseActivity activity, EditInfoCallback callback) {
        this.host = activity;
        this.callback = callback;
    }

    /**
     * Sets the input type to plain text and moves the cursor to the end of any text already
     * present.
     */
    public void bindInput() {
        input.addTextChangedListener(new NicknameWatcher());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSelection(input.getText().length());
    }

    private class NicknameWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change hides the error line. An empty text also hides the clear button and the
            // counter.
            String nicknameStr = String.valueOf(s);
            callback.onNicknameChanged(nicknameStr);
            errorView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.INVISIBLE);
                countView.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                // Highlight the counter and warn once the nickname reaches the length limit
                if (nicknameStr.length() >= 30) {
                    countView.setTextColor(Color.parseColor("#d0021b"));
                    PassportSdk.getAccountStore().toast(host, AccountResources.StringRes.psdk_half_info_nickname_within_number);
                }else {
                   countView.setTextColor(host.getResources().getColor(AccountResources.ColorRes.psdk_text_hint_color));
                }
                // Shows the current length, e.g. 12 characters formats
                // psdk_half_info_edit_num_count with 12. From 30 on, the counter is red and every
                // further edit toasts the limit message again. The length counts UTF-16 chars, so
                // some emoji count as 2.
                countView.setText(host.getString(AccountResources.StringRes.psdk_half_info_edit_num_count, nicknameStr.length()));
            }
        }
        

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
