package com.velreren.vr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.util.Base64;

import com.velreren.vr.service.decode.ImageDecodeService;

import java.io.ByteArrayOutputStream;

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

    @Test
    public void anImageIsDecodedAndKeptUnderAKeyForTheEnginesTexture() {
        Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageDecodeService decoder = ImageDecodeService.getInstance();
        String first = decoder.decodeImageByArray(png.toByteArray());
        String second = decoder.decodeImageByArray(png.toByteArray());
        String[] parts = first.split(",");
        assertEquals("4,2", parts[1] + "," + parts[2]);
        assertEquals(Integer.parseInt(parts[0]) + 1, Integer.parseInt(second.split(",")[0]));
        // no texture to upload into: nothing is taken
        assertEquals(-1, decoder.updateTextureWithImage(parts[0], 0));
    }
}
