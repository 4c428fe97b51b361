/*
 * Holds one lazily created LoginService and RSA-encrypts strings through RsaUtil with a fixed
 * modulus and exponent. initialize only sets and reports status 0.
 */
package com.velreren.vr.service.login;

import com.velreren.vr.device.RsaUtil;
import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;

import java.math.BigInteger;

public class LoginService extends VRService
{
    private static final String TAG = "SystemInfoService";

    public static final String MODULUS_VR = "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";
    public static final String EXPONENT_VR = "65537";

    private static LoginService instance;
    /**
     * Synchronized on the class, so concurrent first calls create one instance; it is initialized
     * with no callback before any caller gets it.
     */
    public synchronized static LoginService getInstance()
    {
        if (instance == null)
        {
            instance = new LoginService();
            instance.initialize(null);
        }
        return instance;
    }

    private LoginService()
    {
        super();
    }


    @Override
    public int initialize(VRServiceCallback callback)
    {
        status = 0;
        if (callback != null) { callback.onInitializeStatus(status);  }
        return status;
    }


    /**
     * Both decimal constants are parsed into new BigIntegers on every call.
     */
    public static String encryptData(String data)
    {
        return RsaUtil.encryptByPrivateKey(data, new BigInteger(MODULUS_VR), new BigInteger(EXPONENT_VR));
    }

}
