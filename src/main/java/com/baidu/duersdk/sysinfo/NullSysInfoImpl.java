/*
 * Default system-info implementation. It reports itself available, reads the CUID from the SDK
 * config, and starts pairing through a native helper. It also exchanges a login token for a
 * session credential. setLoginToken posts the MD5 of the device id plus the token through
 * BdussRequest. On success the returned string is Base64-decoded, saved through NullLoginImpl and
 * handed to the listener with the success code. Otherwise the listener gets the network error code
 * and an empty string.
 */
package com.baidu.duersdk.sysinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.security.Base64;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.jni.MakePairJni;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.sysinfo.http.request.BdussRequest;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NullSysInfoImpl implements SysInfoInterface {

    private static final String TAG = "NullSysInfoImpl";
    private Context mContext = null;
    private IMakePairListener makePairListener;

    public NullSysInfoImpl(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getCUID() {
        return DuerSDKImpl.getSdkConfig().getCUID();
    }

    @Override
    public void setLoginToken(String token, ISetLoginTokenListener loginTokenListener) {
        // An empty or null token is ignored, and in that case the listener is never called.
        if (!TextUtils.isEmpty(token)) {
            getBduss(token, loginTokenListener);
        }
    }

    @Override
    public void makePairToMateApp(IMakePairListener iMakePairListener) {
        makePairListener = iMakePairListener;
        MakePairJni mMakePairJni = new MakePairJni(mContext, iMakePairListener);
        mMakePairJni.startMakePair(DuerSDKImpl.getSdkConfig().getCUID(), SdkVerifyManager.getInstance().getAppId());
    }

    private void getBduss(String token, final ISetLoginTokenListener loginTokenListener) {
        JSONObject jsonObject = new JSONObject();
        // The device id is the app id and CUID joined by a pipe, so app id 123 and CUID abc give
        // 123|abc, which is then hashed with MD5 before sending.
        String device_id = SdkVerifyManager.getInstance().getAppId() + "|" + DuerSDKImpl.getSdkConfig().getCUID();

        try {
            jsonObject.put("device_id", Md5Util.stringToMD5(device_id));
            jsonObject.put("auth_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BdussRequest bdussRequest = new BdussRequest(jsonObject.toString());
        bdussRequest.StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess()) {
                    // The cast relies on the response data being the string that BdussParser
                    // returns from the auth field.
                    String bduss = (String) response.getData();
                    byte[] bytes = Base64.decode(bduss.getBytes());
                    AppLogger.w(TAG, "get bduss");
                    // new String decodes the Base64 output with the platform default charset.
                    bduss = new String(bytes);
                    NullLoginImpl.saveBduss(mContext, bduss);
                    loginTokenListener.onResult(ISetLoginTokenListener.ERROR_CODE_SUCESS, bduss);
                } else {
                    loginTokenListener.onResult(ISetLoginTokenListener.ERROR_CODE_NETERROR, "");
                }
            }
        });
    }

}
