/*
 * Tests the six-box SMS code entry by inflating the lite verify layout in a bare activity and
 * typing into whichever box getCurrentBlock returns. The listener counts onFinish calls in
 * finished. code() joins the boxes' texts in order. Together they let each test check the entered
 * code, currentIndex and how many times entry completed.
 */
package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.ui.account.R;

/**
 * The six-box SMS code entry of the verify pages (psdk_lite_verify_sms, psdk_verify_code).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeViewHolderTest {
    private SmsCodeViewHolder holder;
    /**
     * Starts at 0 in every test, because JUnit makes a new instance for each test method.
     */
    private int finished;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_lite_verify_sms, null);
        holder = new SmsCodeViewHolder(view, new LiteActionListener() {
            @Override
            public void onViewFocus(View view) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onFinish() {
                finished++;
            }
        });
    }

    /**
     * Empty boxes add nothing, so four filled boxes give a four-character string.
     */
    private String code() {
        StringBuilder code = new StringBuilder();
        for (EditText block : holder.codeBlocks) {
            code.append(block.getText());
        }
        return code.toString();
    }

    @Test
    public void sixTypedDigitsFillTheBoxesInOrderAndFinishOnce() {
        for (char digit : "482913".toCharArray()) {
            holder.getCurrentBlock().setText(String.valueOf(digit));
        }

        assertEquals("482913", code());
        // After the sixth digit the index stays on the last box, 5, instead of moving past it.
        assertEquals(5, holder.currentIndex);
        assertEquals(1, finished);
    }

    @Test
    public void lettersAreRefusedAndTheEntryStaysAtTheFirstBox() {
        holder.getCurrentBlock().setText("x");

        assertEquals("", code());
        assertEquals(0, holder.currentIndex);
        assertEquals(0, finished);
    }

    @Test
    public void typedDigitsMoveOnAndClearingABoxStepsBack() {
        holder.getCurrentBlock().setText("4");
        holder.getCurrentBlock().setText("8");
        assertEquals(2, holder.currentIndex);

        // Clearing box 1 while the index is 2 moves the index back to 1 and leaves box 0's 4 in
        // place.
        holder.codeBlocks.get(1).setText(null);

        assertEquals("4", code());
        assertEquals(1, holder.currentIndex);
        assertEquals(0, finished);
    }

    @Test
    public void deleteAfterSixDigitsClearsTheLastBoxAndRetypingFinishesAgain() {
        for (char digit : "482913".toCharArray()) {
            holder.getCurrentBlock().setText(String.valueOf(digit));
        }

        // A DEL key-up on the last box clears its 3. Typing 7 there completes the code again, so
        // finished reaches 2.
        holder.getCurrentBlock().onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("48291", code());
        holder.getCurrentBlock().setText("7");

        assertEquals("482917", code());
        assertEquals(2, finished);
    }
}
