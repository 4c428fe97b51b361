/*
 * Walks the set-password flow of WPayPwdControllerActivity, started with actionId 1000, through
 * phone and SMS code, name and ID, and the password entered twice. It fills each field and waits
 * on WalletHost.waitFor for the next step's view, reading the SMS code back from WalletRoutes. It
 * then builds WSecuritySettingActivity, which reads the stored state from the server. The other
 * tests check, on their own, that the get-code button runs no countdown when enabled again, and
 * how PwdNeedCodeParser reads the needcode flag.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.pwd.activities.WPayPwdControllerActivity;
import com.iqiyi.pay.wallet.pwd.activities.WSecuritySettingActivity;
import com.iqiyi.pay.wallet.pwd.page.VerifyTelFragment;
import com.iqiyi.pay.wallet.pwd.model.PwdNeedCodeInfo;
import com.iqiyi.pay.wallet.pwd.parser.PwdNeedCodeParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.WalletRoutes;

/**
 * Setting the pay password as the wallet starts it (no bound card): phone and SMS code, name and
 * ID number, the password twice; the security settings page then shows it as set.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordTest {

    /**
     * Used both to request the code and to look it up in WalletRoutes, so the two must match.
     */
    private static final String PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
    }

    @Test
    public void setPasswordFlowThenSecuritySettingsShowIt() throws Exception {
        final Activity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class,
                new Intent().putExtra("actionId", 1000)).setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_tel_edt) != null);
        ((EditText) activity.findViewById(R.id.p_w_tel_edt)).setText(PHONE);
        activity.findViewById(R.id.p_w_get_msg_code_tv).performClick();
        // The stub keeps a code for this phone only after it has handled the code request.
        WalletHost.waitFor(() -> WalletRoutes.smsCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.p_w_input_msg_code_tv)).setText(WalletRoutes.smsCode(PHONE));
        activity.findViewById(R.id.p_w_next_btn).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_name_edt) != null);
        ((EditText) activity.findViewById(R.id.p_w_name_edt)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.p_w_id_edt)).setText("110101199001011234");
        activity.findViewById(R.id.p_w_next_btn).performClick();

        // The password input appears only once the name and ID step has been accepted.
        WalletHost.waitFor(() -> activity.findViewById(R.id.edt_pwdinput) != null);
        WalletWithdrawTest.enterDigits("246810");
        // The input is enabled again only after the first entry is taken, and tapping it earlier
        // would not start the confirmation.
        WalletHost.waitFor(() -> activity.findViewById(R.id.edt_pwdinput).isEnabled());
        activity.findViewById(R.id.edt_pwdinput).performClick();
        WalletWithdrawTest.enterDigits("246810");
        // The activity finishes only after the server has accepted the password.
        WalletHost.waitFor(activity::isFinishing);
        assertTrue("the flow ends once the server took the password", activity.isFinishing());

        final Activity settings = Robolectric.buildActivity(WSecuritySettingActivity.class).setup().get();
        // Waits for both the row and its right-hand text, since the text is filled only after the
        // settings reply arrives.
        WalletHost.waitFor(() -> settings.findViewById(R.id.p_w_pwd_layout) != null
                && ((TextView) settings.findViewById(R.id.p_w_pwd_layout).findViewById(R.id.p_w_item_right)).getText().length() > 0);
        TextView pwdState = settings.findViewById(R.id.p_w_pwd_layout).findViewById(R.id.p_w_item_right);
        assertEquals(settings.getString(R.string.p_w_has_set), pwdState.getText().toString());
    }

    // the get-code button enabled again (e.g. after a failed request) keeps its text: no countdown
    @Test
    public void getCodeButtonEnabledAgainRunsNoCountdown() throws Exception {
        final WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class,
                new Intent().putExtra("actionId", 1000)).setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_tel_edt) != null);
        TextView getCode = activity.findViewById(R.id.p_w_get_msg_code_tv);
        String text = getCode.getText().toString();
        ((VerifyTelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(VerifyTelFragment.class.toString())).setGetCodeEnabled(true);
        // A real 1.5 s sleep and then a main-looper idle, so any countdown started by
        // setGetCodeEnabled would already have changed the text.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(text, getCode.getText().toString());
    }

    @Test
    public void theNeedCodeFlagIsReadFromTheReplyData() throws Exception {
        // needcode sits inside data, not at the top level of the reply.
        PwdNeedCodeInfo info = new PwdNeedCodeParser().parseNeedCode(
                new JSONObject("{\"code\":\"A00000\",\"data\":{\"needcode\":\"1\"}}"));
        assertEquals("1", info.needCode);
    }
}
