/*
 * Builds the feedback screen and presses its submit control with no question type chosen,
 * expecting the screen's own toast asking for one. The control is found by its commit label, then
 * widened to the clickable view around it, which must be rl_commit and laid out with a height
 * above zero.
 */
package com.iqiyi.vr.ui.features.feedback.activity;

import android.view.View;
import android.widget.Toast;

import com.iqiyi.ivrcinema.cb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Feedback: the submit button, with its label inside it; sending with nothing chosen gets the
 * screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void sendingWithoutAQuestionTypeAsksForOne() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(FeedbackActivity.class);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        settle(300, () -> false);
        View submit = com.iqiyi.vr.ui.ScreenTestSupport.clickableAround(textView(feedback.getWindow().getDecorView(), feedback.getString(R.string.device_commit)));
        // The click must land on the rl_commit container around the label, not on the label's
        // TextView.
        assertEquals(R.id.rl_commit, submit.getId());
        assertTrue(submit.getHeight() > 0);
        submit.performClick();
        settle(300, () -> false);
        // The toast uses its own layout, so its text is read from tv_toast inside the toast's
        // view.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(feedback.getString(R.string.question_select), String.valueOf(((android.widget.TextView) toast.getView().findViewById(R.id.tv_toast)).getText()));
    }
}
