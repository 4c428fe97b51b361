/*
 * A search bar made of an edit field, a clear button and a cancel label, which reports user
 * actions to one SearchInputListener. A text watcher and a focus listener keep the clear button in
 * step with the text and with focus. The keyboard's search or done action submits the text, and
 * cancel resets everything and hides the keyboard. Cancel and clear clicks also go through the
 * statistics click listener, which supplies block and seat names for them. The setText calls in
 * reset, clearInput and setInputText run the same text watcher, so they also trigger its
 * visibility changes and callbacks.
 */
package com.iqiyi.vr.ui.features.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.ui.statistic.StatisticKeys;

public class SearchInputView extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();

    private Context context;

    private EditText inputEdit;
    private View clearView;
    private TextView cancelView;

    private int textSize = 14;

    private SearchInputView.SearchInputListener listener;

    /**
     * One listener serves the edit field, cancel and clear, and it tells the views apart by
     * identity. Only the cancel and clear branches call super.onClick; a tap on the edit field
     * just shows the cancel label and the cursor.
     */
    private View.OnClickListener clickListener = new ClickStatisticListener() {

        @Override
        public void onClick(View view) {
            Logger.info(TAG, "onClick ----- " + view);
            if (view == inputEdit) {
                setCancelVisible(true);
            } else if (view == cancelView) {
                super.onClick(view);
                // reset empties the text, which runs the text watcher and its onClearInput call
                // before onCancel is sent.
                reset();
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (view == clearView) {
                super.onClick(view);
                clearInput();
                if (listener != null) {
                    listener.onClearInput();
                }
            }
        }

        @Override
        public String getBlockName(View view) {
            // The edit field and any unknown view get an empty block name; cancel and clear share
            // the search-input block.
            String block = "";
            if (view == inputEdit) {
                block = "";
            } else if (view == cancelView) {
                block = StatisticKeys.BlockKeys.searchInput;
            } else if (view == clearView) {
                block = StatisticKeys.BlockKeys.searchInput;
            }
            return block;
        }

        @Override
        public String getSeatName(View view) {
            String seatName = "";
            if (view == inputEdit) {
                seatName = "";
            } else if (view == cancelView) {
                seatName = StatisticKeys.ButtonKeys.cancel;
            } else if (view == clearView) {
                seatName = StatisticKeys.ButtonKeys.delete;
            }
            return seatName;
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Logger.info(TAG, "onEditorAction---------- id = " + actionId);
            // Both the search and the done IME actions count as a submit.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                String text = inputEdit.getText().toString();
                // Empty text only hides the keyboard and returns false, so the event is not
                // consumed and no search is sent.
                if (text == null || text.isEmpty()) {
                    hideKeyboard();
                    return false;
                }
                // With no listener set, the action falls through to return false and the keyboard
                // stays open.
                if (listener != null) {
                    hideKeyboard();
                    listener.onSearch(text);
                    return true;
                }
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = String.valueOf(s);
            // Non-empty text shows both clear and cancel. Empty text hides only clear, leaves
            // cancel as it was, and reports onClearInput.
            if (!text.isEmpty()) {
                setClearVisible(true);
                setCancelVisible(true);
            } else {
                setClearVisible(false);
                if (listener != null) {
                    listener.onClearInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Logger.info(TAG, "onFocusChange --- " + v + ", hasFocus = " + hasFocus);
            if (hasFocus) {
                // On gaining focus, clear appears only when there is text; on losing focus it is
                // always hidden.
                setClearVisible(inputEdit.getText().length() > 0);
            } else {
                setClearVisible(false);
            }
        }
    };

    public SearchInputView(Context context) {
        super(context);
        init(context);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        inflate(context, R.layout.item_search_input, this);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        clearView = findViewById(R.id.input_clear);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.requestFocus();
    }

    private void bindListeners() {
        inputEdit.setOnClickListener(clickListener);
        inputEdit.setOnEditorActionListener(editorActionListener);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnFocusChangeListener(focusChangeListener);

        cancelView.setOnClickListener(clickListener);
        clearView.setOnClickListener(clickListener);
    }

    private void setClearVisible(boolean show) {
        clearView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setCancelVisible(boolean show) {
        // Guards against calls made before initViews has found the views. Showing cancel also
        // turns the cursor on; hiding it leaves the cursor alone.
        if (inputEdit != null && cancelView != null) {
            cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                inputEdit.setCursorVisible(true);
            }
        }
    }

    public void setSearchInputEvent(SearchInputListener listener) {
        this.listener = listener;
    }

    public void setInputText(String text) {
        if (inputEdit != null && text != null && !text.isEmpty()) {
            // setText runs the watcher, which shows clear and cancel and turns the cursor on;
            // hideKeyboard comes after it so the cursor ends up hidden. Null or empty text leaves
            // the field unchanged.
            inputEdit.setText(text);
            hideKeyboard();
        }
    }

    public void reset() {
        // Returns the bar to its idle look: cancel and clear hidden, text empty, keyboard and
        // cursor hidden.
        setCancelVisible(false);
        inputEdit.setText("");
        setClearVisible(false);
        hideKeyboard();
    }

    public void clearInput() {
        inputEdit.setText("");
        setClearVisible(false);
    }

    public void hideKeyboard() {
        inputEdit.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden through this view's window token, and only when the input
        // method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(SearchInputView.this.getWindowToken(), 0);
        }
    }

    public interface SearchInputListener {
        boolean onClearInput();
        boolean onSearch(String text);
        boolean onCancel();
    }
}
