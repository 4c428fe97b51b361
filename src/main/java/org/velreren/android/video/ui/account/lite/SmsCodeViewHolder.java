/*
 * Manages a row of six single-digit EditText blocks and their underline views as one SMS code
 * input. A shared currentIndex points at the active block. Each block's CodeTextWatcher moves the
 * index forward when a digit is added and back when one is removed, disabling or re-enabling the
 * matching underline, and calls callback.onFinish once the sixth block fills. A custom key
 * listener routes digit and delete keys to the block at currentIndex, whichever block holds focus.
 * setCode writes the first digit of a string and leaves the rest in pendingCode, which the watcher
 * feeds in one digit per step.
 */
package org.velreren.android.video.ui.account.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.ArrayList;

import org.velreren.android.video.ui.account.AccountResources;

public class SmsCodeViewHolder {
    private LiteActionListener callback;
    /**
     * Both lists hold six entries in the same order, so an index into one names the same position
     * in the other.
     */
    public ArrayList<EditText> codeBlocks;
    public ArrayList<View> lineViews;
    /**
     * Index of the active block, kept in 0..5 by the watcher. The delete handler may raise it by
     * one for a moment before the watcher steps it back.
     */
    public int currentIndex;
    public TextView phoneText;
    public TextView resendText;
    /**
     * Digits still to be written by the watcher after setCode; null or empty means nothing is
     * pending.
     */
    public String pendingCode;

    public SmsCodeViewHolder(View view, LiteActionListener callback) {
        this.callback = callback;
        this.codeBlocks = new ArrayList<EditText>();
        this.lineViews = new ArrayList<View>();
        this.currentIndex = 0;
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block1));
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block2));
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block3));
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block4));
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block5));
        codeBlocks.add((EditText) view.findViewById(AccountResources.IdRes.enter_pwd_block6));

        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line1));
        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line2));
        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line3));
        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line4));
        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line5));
        lineViews.add(view.findViewById(AccountResources.IdRes.vcode_line6));

        // Every block gets the same focus, key and filter setup, but each gets its own watcher
        // instance, while currentIndex is shared by all of them.
        for (final EditText block: codeBlocks) {
            block.addTextChangedListener(new CodeTextWatcher());
            block.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus on any block reports the block at currentIndex, not v, to the
                    // callback.
                    if (hasFocus) {
                        SmsCodeViewHolder.this.callback.onViewFocus(getCurrentBlock());
                    }
                }
            });
            block.setKeyListener(new KeyListener() {
                @Override
                public int getInputType() {
                    // Reporting TYPE_CLASS_NUMBER makes the soft keyboard offer digits for these
                    // blocks.
                    return InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                    // Key-down is left unhandled; all key handling happens on key-up.
                    return false;
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Delete clears the block before the current one, or the current one when it
                    // is already filled (the last block), and its watcher then steps
                    // currentIndex back; it is always consumed so the default delete does not run
                    // as well.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // While clearing is true, delete only resets the underline views and no
                        // digit is removed.
                        if (clearing) {
                            clearHandler.sendEmptyMessage(0);
                        } else if (getCurrentBlock().length() > 0) {
                            // The watcher steps the index back to this filled block.
                            currentIndex++;
                            codeBlocks.get(currentIndex - 1).setText(null);
                        } else if (currentIndex != 0) {
                            // Example at index 3 with block 3 empty: block 2 is cleared and the
                            // watcher moves to 2. At index 0 with an empty block, nothing changes.
                            codeBlocks.get(currentIndex - 1).setText(null);
                        }
                        ret = true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
                        // KEYCODE_0 to KEYCODE_9 are consecutive, so the subtraction yields the
                        // digit, which goes into the active block rather than the focused one.
                        getCurrentBlock().getText().append((keyCode - KeyEvent.KEYCODE_0) + "");
                    }
                    return ret;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }

            });
            // each block accepts a single digit only
            block.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // Any non-digit in the inserted text rejects the whole insertion by returning
                    // ""; returning null keeps the source as it is. LengthFilter(1) then caps the
                    // block at one character.
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
            }, new InputFilter.LengthFilter(1)});
        }
        view.findViewById(AccountResources.IdRes.enter_pwd_edits).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap anywhere on the block row reports the active block, the same way focus
                // does.
                SmsCodeViewHolder.this.callback.onViewFocus(getCurrentBlock());
            }
        });
        phoneText = (TextView) view.findViewById(AccountResources.IdRes.tv_sms_phone);
        resendText = (TextView) view.findViewById(AccountResources.IdRes.tv_verify_code);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend label calls callback.onBackPressed rather than requesting a new code
                // here.
                SmsCodeViewHolder.this.callback.onBackPressed();
            }
        });
    }

    /**
     * When true, the next delete key resets the underline views instead of deleting; the clear
     * handler sets it back to false.
     */
    public boolean clearing = false;
    /**
     * Sends message 0, so a scheduled run does the same reset as a delete while clearing.
     */
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHandler.sendEmptyMessage(0);
        }
    };

    // resets the underline views of all blocks
    public Handler clearHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // clearRunnable is removed first, so a scheduled run is dropped when a delete already
            // triggered the reset.
            if (msg.what == 0) {
                removeCallbacks(clearRunnable);
                for (View view : lineViews) {
                    view.setEnabled(true);
                    view.setSelected(false);
                }
                clearing = false;
            } else {
                super.handleMessage(msg);
            }
        }
    };

    private class CodeTextWatcher implements TextWatcher {
        /**
         * Lengths of the replaced text and of its replacement, taken in beforeTextChanged;
         * afterTextChanged uses them to tell one added character from one removed.
         */
        int beforeLength;
        int afterLength;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            afterLength = after;
            beforeLength = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One character added (count 0, after 1): the current line is marked filled, and the
            // code is either finished at index 5 or focus moves on. Setting text on the next block
            // re-enters a watcher, so a pendingCode of n digits fills n blocks in a chain.
            if (afterLength == beforeLength + 1) {
                lineViews.get(currentIndex).setEnabled(false);
                if (currentIndex == 5) {
                    // The index stays at 5, so later digits and deletes act on the last block.
                    callback.onFinish();
                } else {
                    currentIndex++;
                    getCurrentBlock().requestFocus();
                    // One character is popped per step. Once index 5 fills, onFinish runs and any
                    // characters still left stay in pendingCode.
                    if (pendingCode != null && pendingCode.length() > 0) {
                        char ch = pendingCode.charAt(0);
                        if (pendingCode.length() > 1) {
                            pendingCode = pendingCode.substring(1);
                        } else {
                            pendingCode = null;
                        }
                        getCurrentBlock().setText(String.valueOf(ch));
                    }
                }
            } else if (afterLength == beforeLength - 1) {
                if (currentIndex != 0) {
                    currentIndex--;
                }
                lineViews.get(currentIndex).setEnabled(true);
                getCurrentBlock().requestFocus();
            }
        }
    }

    /**
     * Valid only while currentIndex is 0..5, since the list holds six blocks.
     */
    public EditText getCurrentBlock() {
        return codeBlocks.get(currentIndex);
    }

    /**
     * code must be non-empty, since charAt(0) throws on an empty string. Example "123456" from
     * index 0: block 0 gets '1' and pendingCode becomes "23456", then each watcher step advances
     * and writes the next digit until block 5 gets '6' and onFinish runs.
     */
    public void setCode(String code) {
        LogBuffer.logFormat("SmsCodeViewHolder--> ", "the parse date is : ", code);
        char ch = code.charAt(0);
        if (code.length() > 1) {
            pendingCode = code.substring(1);
        }
        // Written only after pendingCode is set, because this setText fires the watcher, which
        // reads pendingCode at once.
        getCurrentBlock().setText(String.valueOf(ch));
    }
}
