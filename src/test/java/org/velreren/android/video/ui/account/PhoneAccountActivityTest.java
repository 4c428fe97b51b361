package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.login.LoginByPhonePage;

/**
 * The sign-in host as PassportManager.toLogin starts it (actionid, loginType, toastLoginFailed),
 * with the passport SDK set up on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Method init = Class.forName("com.iqiyi.passportsdk.PassportTestEnv").getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(null);
    }

    private PhoneAccountActivity start(int actionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", actionId);
        intent.putExtra("loginType", -1);
        intent.putExtra("toastLoginFailed", false);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void passwordSignInAcceptsOnlyAWellFormedPhone() {
        PhoneAccountActivity activity = start(23);
        AccountPageFragment page = activity.getCurrentUIPage();
        assertTrue(String.valueOf(page), page instanceof LoginByPhonePage);
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText password = activity.findViewById(R.id.et_pwd);
        TextView login = activity.findViewById(R.id.tv_login);

        password.setText("secret123");
        phone.setText("1851234");
        assertFalse(login.isEnabled());

        phone.setText("18512348888");
        assertTrue(login.isEnabled());
        phone.setText("");
        assertFalse(login.isEnabled());
    }
}
