/*
 * EditText that records whether the user chose paste from the text context menu, and exposes the
 * result through public flags for the hosting screen to read.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankEditText extends EditText {
    /**
     * Set to true on paste and never cleared here, so a caller must reset it to detect a later
     * paste.
     */
    public boolean pasted = false;
    public boolean pasteAllowed = true;

    public BankEditText(Context context) {
        super(context);
    }

    public BankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BankEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The flag is set before the paste runs, even if the clipboard holds nothing to insert.
        if (id == android.R.id.paste) {
            pasted = true;
        }
        return super.onTextContextMenuItem(id);
    }
}
