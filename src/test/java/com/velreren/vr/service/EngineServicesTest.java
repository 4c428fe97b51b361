package com.velreren.vr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.login.LoginService;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class EngineServicesTest {

    @Test
    public void loginDataIsEncryptedWithTheServicesPublicKey() throws Exception {
        String encrypted = LoginService.encryptData("13800000000");
        BigInteger expected = new BigInteger(1, "13800000000".getBytes("UTF-8"))
                .modPow(new BigInteger(LoginService.EXPONENT_VR), new BigInteger(LoginService.MODULUS_VR));
        assertEquals(expected, new BigInteger(1, Base64.decode(encrypted, Base64.NO_WRAP)));
    }

    @Test
    public void systemInfoAnswersTheEnginesQuestions() {
        SystemInfoService info = VRServiceManager.getSystemInfoService();
        assertEquals(VRService.STATUS_SUCCEED, info.getStatus());
        assertEquals("1", info.getLaunchFlag());
        info.refreshLaunchFlag();
        assertEquals("0", info.getLaunchFlag());
        assertTrue(info.getFreeSpace() <= info.getTotalSpace());
        assertTrue(info.getDownloadPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", info.getNetworkInfo());
    }
}
