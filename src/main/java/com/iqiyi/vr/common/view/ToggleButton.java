package com.iqiyi.vr.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A switch whose taps are offered to a listener first: when the listener handles the tap (returns
 * true) the state stays as it is, so the state only follows what setCheckedState says.
 */
public class ToggleButton extends Switch {

    public interface PreCheckedListener {
        boolean onPreChecked(CompoundButton compoundButton, boolean checked);
    }

    private PreCheckedListener preCheckedListener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state without asking the listener; plain setChecked does the same.
     */
    public void setCheckedState(boolean checked) {
        super.setChecked(checked);
    }

    public void setOnPreCheckedListener(PreCheckedListener listener) {
        this.preCheckedListener = listener;
    }

    /**
     * A tap lands here; the listener gets the state the tap would give, and returning false lets
     * the switch toggle as usual.
     */
    @Override
    public void toggle() {
        if (preCheckedListener != null && preCheckedListener.onPreChecked(this, !isChecked())) {
            return;
        }
        super.toggle();
    }
}
