/*
 * Groups a card number typed into an EditText into blocks of four digits separated by spaces, and
 * keeps the cursor beside the text being edited. The TextWatcher copies the new text into a buffer
 * in onTextChanged and decides whether a reformat is needed. In afterTextChanged it strips all
 * spaces, reinserts one at every fifth position, writes the result back and restores the cursor.
 * The isChanged flag makes the watcher ignore the nested change caused by its own setText.
 * addInputLengthListener only reports lengths and never alters the text.
 */
package com.iqiyi.pay.wallet.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;

/**
 * Des：卡号每4位加一空格
 */

public class CardNumberFormatter {

    public static void addCardNumberFormatter(final Context context, final EditText editText, final InputLengthListener inputLengthListener) {
        editText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private final StringBuffer buffer = new StringBuffer();
            int spaceCountBeforeChange = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                // The buffer is rebuilt for every edit, and the old space count is kept so the
                // cursor can later be shifted by the number of spaces gained.
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCountBeforeChange = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCountBeforeChange++;
                    }
                }

                ErrorLogger.log("plugin_wallate", "before:" + buffer);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                // Buffer filling and the isChanged flag both sit inside this check, so
                // reformatting happens only when a listener was supplied.
                if (inputLengthListener != null) {
                    inputLengthListener.onInputLengthChanged(onTextLength);
                    buffer.append(s.toString());
                    // An unchanged length, three characters or fewer, or the nested call from
                    // setText skips formatting; resetting isChanged here lets the next real edit
                    // through.
                    if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                        isChanged = false;
                        return;
                    }
                    isChanged = true;
                    ErrorLogger.log("plugin_wallate", "onchange:" + buffer);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Taken before the text is replaced, so the user's cursor position can be
                    // restored afterwards.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    int spaceCountAfterChange = 0;
                    index = 0;
                    while (index < buffer.length()) {
                        // Inserting wherever index % 5 == 4 puts a space after every four digits:
                        // "12345678" becomes "1234 5678", while "1234" gains no trailing space
                        // because the loop stops at its length.
                        if (index % 5 == 4) {
                            buffer.insert(index,' ' );
                            ErrorLogger.log("plugin_wallate", "after1:" + buffer);
                            spaceCountAfterChange++;
                        }
                        index++;
                    }
                    //没有空格的时候添加空格,光标需要加一个单位，否则被加的空格会在光标之前
                    if (spaceCountAfterChange > spaceCountBeforeChange) {
                        // Example: with "1234" and the cursor at 4, typing 5 gives "12345" with
                        // the cursor at 5; spaces go from 0 to 1, so the cursor moves to 6, after
                        // "1234 5".
                        location += (spaceCountAfterChange - spaceCountBeforeChange);
                    }

                    String str = buffer.toString();
                    // Clamps the cursor to the new text, which is needed when spaces were removed
                    // or the shift overshoots.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    ErrorLogger.log("plugin_wallate", "after2:" + buffer);
                    // This setText re-enters the watcher; with isChanged still true, onTextChanged
                    // resets it and returns, so the nested afterTextChanged does nothing.
                    editText.setText(str);
                    ErrorLogger.log("plugin_wallate", "after3:" + str);
                    Editable et = editText.getText();
                    // 卡号连同空格最多23位
                    if (location > 23) {
                        // The check is on the cursor, not the length: 19 digits plus 4 spaces
                        // reach exactly 23, while a 20th digit typed at the end puts the cursor at
                        // 24 and clears the field.
                        editText.setText("");
                        ToastUtils.showToast(context, context.getString(R.string.qy_w_bank_num_too_long));

                    } else {
                        Selection.setSelection(et, location);
                    }
                }
            }
        });
    }

    public static void addInputLengthListener(EditText etPhone, final InputLengthListener inputLengthListener) {
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports the full text length, spaces included, on every change.
                int length = s.length();
                if (inputLengthListener != null) {
                    inputLengthListener.onInputLengthChanged(length);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
