/*
 * Drives two screens under Robolectric against the stub server started before each test. The first
 * test builds the entry activity, switches to the me tab and waits for the menu list to fill. It
 * then checks the sign-in prompt and the version text, clicks the feedback row and checks which
 * activity the click started. The second test builds the permission screen and checks its list
 * against the permission names from string resources.
 */
package com.iqiyi.vr.ui.features.ucenter2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.feedback.activity.FeedbackActivity;
import com.iqiyi.vr.ui.features.privacy.SystemPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The me tab: the sign-in entry for a guest, the app's version, and a menu entry opening its
 * screen; the security centre's permission list by name.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class UCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void guestSeesSignInAndFeedbackOpensItsScreen() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The condition never holds, so this call only lets time pass for the home screen's
        // start-up before the tab is clicked.
        settle(1000, () -> false);
        entry.findViewById(R.id.id_tab_me).performClick();
        assertTrue(settle(3000, () -> entry.findViewById(R.id.ucenter_recycler_view) != null
                && ((RecyclerView) entry.findViewById(R.id.ucenter_recycler_view)).getChildCount() > 0));
        RecyclerView menu = (RecyclerView) entry.findViewById(R.id.ucenter_recycler_view);
        menu.measure(0, 0);
        // RecyclerView creates only the rows that fit its bounds, so a tall fixed layout binds
        // rows down to the version and feedback entries before the text is searched.
        menu.layout(0, 0, 480, 2000);
        assertTrue(showsText(menu, entry.getString(R.string.ucenter_click_login)));
        assertTrue(showsText(menu, "1.0.0"));

        View feedback = textView(menu, entry.getString(R.string.ucenter_menu_feedback));
        assertNotNull(feedback);
        // The match is the text inside a row; climbing to the list's direct child reaches the row
        // view that takes the click.
        while (feedback.getParent() != menu) {
            feedback = (View) feedback.getParent();
        }
        // Called once before the click so that the next call reports the activity the click
        // starts, not an earlier one.
        started(entry);
        feedback.performClick();
        Intent next = started(entry);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionsAreListedByName() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(SystemPermissionActivity.class);
        SystemPermissionActivity permissions = Robolectric.buildActivity(SystemPermissionActivity.class).setup().get();
        View root = permissions.getWindow().getDecorView();
        assertTrue(settle(3000, () -> showsText(root, permissions.getString(R.string.permission_record_audio))));
        assertTrue(showsText(root, permissions.getString(R.string.permission_camera)));
        assertFalse(showsText(root, "microphone"));
    }
}
