package com.iqiyi.vr.ui.features.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The feedback description box: a multi-line EditText whose text starts at the top.
 */
public class LineHeightEditText extends EditText {

    public LineHeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
        // Keeps at least four lines of height even while the box is empty.
        setMinLines(4);
    }
}
