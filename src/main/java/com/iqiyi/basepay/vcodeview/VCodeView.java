/*
 * Custom view that collects a fixed-length alphanumeric code through a row of one-character
 * editors and can reload a code image from a URL. Keys or text land in the editor at currentIndex;
 * the TextWatcher turns each change into appendChar or deleteLastChar, which update codeBuilder,
 * move currentIndex and focus, and notify the CodeInputListener with a completion flag. The focus
 * listener pulls focus back to currentIndex so boxes fill strictly in order. refreshCode clears
 * the input and reloads the image through VCodeImageLoader.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;

public class VCodeView extends FrameLayout implements View.OnClickListener  {

    private TextView hintText;
    private LinearLayout editorContainer;
    private ImageView codeImage;
    private ImageView refreshButton;
    private TextView refreshText;

    /**
     * Editors keyed by position 0 to codeLength - 1; the same index is stored as each editor's
     * tag.
     */
    private SparseArray<EditText> editors;

    private int codeLength = 4;
    private CharSequence hint;
    private String vcodeUrl = null;

    /**
     * Position of the box that receives the next character, kept between 0 and codeLength - 1;
     * after the last box fills it stays on the last index.
     */
    private int currentIndex = 0;
    /**
     * Characters entered so far, in order, never longer than codeLength.
     */
    private StringBuilder codeBuilder = new StringBuilder();
    /**
     * Set by the key listener before a delete so the TextWatcher, seeing the box that delete just
     * emptied, does not remove a second character; the watcher resets it.
     */
    private boolean deleting = false;

    private FocusChangeListener focusListener;
    private CodeInputListener inputListener;

    public interface CodeInputListener {
        /**
         * code is null when clearCode empties the input; otherwise it holds the current
         * characters.
         */
        void onInputChanged(boolean isCompleted, String code);
    }

    public interface FocusChangeListener {
        void onFocusChanged(View view);
    }

    public VCodeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VCodeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initAttributes(context, attrs);
    }

    public VCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        hintText.setText(hint);
    }

    public void setHint(int resId) {
        this.setHint(getResources().getString(resId));
    }

    public void setVCodeUrl(String url) {
        vcodeUrl = url;
    }

    /**
     * Shorter than codeLength while input is incomplete.
     */
    public String getText() {
        return codeBuilder.toString();
    }

    public void refreshCode() {
        clearCode();
        // Nothing is loaded unless AuthInfo2.isValid() returns true, though the input is cleared
        // either way.
        if(AuthInfo2.isValid()) {
        	if (TextUtils.isEmpty(vcodeUrl)) {
                    ToastUtil.show(getContext(), "VCodeUrl is empty!");
                    return;
            }
        	            
            PayLog.info("refreshCode-coupon", "url:::", vcodeUrl);
            // The timestamp parameter makes every request URL distinct; it is joined with '&', so
            // vcodeUrl needs to already carry a query string.
            VCodeImageLoader.loadVCode(getContext(), refreshButton, codeImage, refreshText, vcodeUrl + "&timestamp="	+ System.currentTimeMillis());
        }
    }

    public void setVCodeInputListener(CodeInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setIOnFocusChangeListener(FocusChangeListener listener) {
        this.focusListener = listener;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    	if (attrs != null) {
	    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VCodeView);
	        if (ta != null) {
		        // Without attributes codeLength keeps its default of 4.
		        codeLength = ta.getInteger(R.styleable.VCodeView_code_length, 4);
		        hint = ta.getString(R.styleable.VCodeView_android_hint);
		        ta.recycle();
	        }
        }
    	
        if (TextUtils.isEmpty(hint)) {
            // A missing or empty hint attribute falls back to the default hint resource.
            hint = context.getString(R.string.p_input_msg_code_2_hint);
        }
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout becomes this view's child and the returned root is
        // this view.
        View rootView = inflater.inflate(R.layout.p_base_vcode_view, this, true);

        hintText = (TextView) rootView.findViewById(R.id.p_vcode_hint_text);
        editorContainer = (LinearLayout) rootView.findViewById(R.id.p_vcode_editors);
        codeImage = (ImageView) rootView.findViewById(R.id.p_vcode_image);
        refreshButton = (ImageView) rootView.findViewById(R.id.p_vcode_refresh);
        refreshText = (TextView) rootView.findViewById(R.id.p_vcode_refresh_text);


        // editorContainer must be found before this loop because createEditor adds each editor to
        // it; the listener fields it attaches are field initializers, which have already run
        // before the constructor body.
        editors = new SparseArray<>(codeLength);
        for (int i = 0; i < codeLength; i++) {
            editors.put(i, createEditor(inflater, i));
        }

        hintText.setText(hint);
        hintText.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    private EditText createEditor(LayoutInflater inflater, int index) {
        EditText editText = (EditText) inflater.inflate(R.layout.p_base_vcode_edit_text, null);

        editText.setBackgroundResource(R.drawable.p_vcode_editor_bg);
        // Each box takes at most one ASCII letter or digit: the length filter's result is computed
        // first, then empty or non-matching input is replaced with nothing.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence superRet = super.filter(source, start, end, dest, dstart, dend);
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                if (!source.toString().matches("[A-Za-z0-9]*")) {
                    return "";
                }
                return superRet;
            }
        }});

        // The tag lets the focus listener compare an editor's position with currentIndex.
        editText.setTag(index);
        editText.setOnFocusChangeListener(focusChangeListener);

        // Zero width with weight 1 shares the row equally; every box but the first gets a left
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        if (index != 0) {
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.p_dimen_8) ,0, 0, 0);
        }

        editText.addTextChangedListener(textWatcher);
        editText.setKeyListener(keyListener);

        editorContainer.addView(editText, params);

        return editText;
    }

    private void clearCode() {
        // With nothing typed, clearing is skipped and the listener is not notified.
        if (codeBuilder.length() <= 0) {
            return;
        }

        // The builder is emptied before the boxes so the TextWatcher calls fired by each clear
        // find no character to remove.
        codeBuilder.delete(0, codeBuilder.length());
        EditText editText = null;
        for (int i = 0; i < codeLength; i++) {
            editText = editors.get(i);
            TextKeyListener.clear(editText.getText());
            setEditorHighlight(editText, false);
        }
        updateHintVisibility();
        // Reset after the clears, since the TextWatcher calls above can move it.
        currentIndex = 0;
        editors.get(0).requestFocus();
        if (inputListener != null) {
            inputListener.onInputChanged(false, null);
        }
    }

    private void deleteLastChar() {
        // When the code is full, currentIndex already sits on the last filled box, so it does not
        // move first. Example with 4 boxes: after four characters index is 3 and length 4, so
        // delete clears box 3 and removes character 3; the next delete moves to index 2 and
        // removes character 2.
        if (currentIndex > 0 && codeBuilder.length() < codeLength) {
            currentIndex--;
        }
        if (currentIndex < editors.size()) {
            EditText currentEditor = editors.get(currentIndex);
            setEditorHighlight(currentEditor, false);
            TextKeyListener.clear(currentEditor.getText());
            // The length check keeps an empty builder from throwing; with the invariant kept,
            // currentIndex is the last character's position here.
            if(codeBuilder.length() > 0) {
                codeBuilder.deleteCharAt(currentIndex);
            }
            currentEditor.requestFocus();
            notifyCodeChanged();
        }
    }

    private void appendChar(CharSequence s) {
        // Ignores empty text and any input once the code is full; only the first character is
        // used.
        if (TextUtils.isEmpty(s) || codeBuilder.length() == codeLength) return;

        codeBuilder.append(s.charAt(0));
        setEditorHighlight(editors.get(currentIndex), true);
        // On the last box the index stays put, so a later delete clears that box first.
        if (currentIndex + 1 < codeLength) {
            currentIndex++;
            editors.get(currentIndex).requestFocus();
        }
        notifyCodeChanged();
    }

    private void notifyCodeChanged() {
        updateHintVisibility();
        if (inputListener != null) {
            // isCompleted is true exactly when codeBuilder reaches codeLength.
            inputListener.onInputChanged(codeBuilder.length() == codeLength,
                    codeBuilder.toString());
        }
    }

    private void setEditorHighlight(EditText editText, boolean highlight) {
        editText.setBackgroundResource(highlight ? R.drawable.p_vcode_editor_bg_highlight
                : R.drawable.p_vcode_editor_bg);
    }

    private void updateHintVisibility() {
        // The hint shows only while no character has been entered.
        hintText.setVisibility(codeBuilder.length() > 0 ? View.GONE : View.VISIBLE);
    }

    private final View.OnFocusChangeListener focusChangeListener
            = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every gain and loss of focus on any box is forwarded, before the redirect below.
            if (focusListener != null) {
                focusListener.onFocusChanged(v);
            }

            if (hasFocus) {
                Object tag = v.getTag();
                // Focusing any box other than currentIndex sends focus back, so a tap cannot skip
                // ahead or jump back.
                if (tag instanceof Integer
                        && (int) tag != currentIndex) {
                    editors.get(currentIndex).requestFocus();
                }
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Non-empty text counts as a new character; the filter limits each box to one.
                if (s.length() > 0){
                    appendChar(s.toString());
                } else if (s.length() == 0 && !deleting){
                    // An emptied box deletes a character unless the key listener already did so
                    // for this change.
                    deleteLastChar();
                }
            }
            if(deleting) {
                deleting = false;
            }
        }
    };

    private final KeyListener keyListener = new KeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            // Key-down is left unhandled; input is acted on at key-up.
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleting = true;
                deleteLastChar();
                handled = true;
            } else if (keyCode >= KeyEvent.KEYCODE_0
                    && keyCode <= KeyEvent.KEYCODE_9) {
                // Digits and letters are appended to the current box's text, which passes through
                // the filter and the TextWatcher and so reaches appendChar.
                editors.get(currentIndex).getText()
                        .append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                handled = true;
            } else if (keyCode >= KeyEvent.KEYCODE_A
                    && keyCode <= KeyEvent.KEYCODE_Z) {
                editors.get(currentIndex).getText()
                        .append(String.valueOf((char) ('a' + keyCode - KeyEvent.KEYCODE_A)));
                handled = true;

            }
            return handled;
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
        }
    };

    @Override
    public void onClick(View v) {
        // The refresh button and refresh text have this view as their click listener; a click on a
        // matching id reloads the code.
        if(v.getId() == R.id.p_vcode_refresh || v.getId() == R.id.p_vcode_image || v.getId() == R.id.p_vcode_refresh_text) {
            refreshCode();
        }        
    }

}
