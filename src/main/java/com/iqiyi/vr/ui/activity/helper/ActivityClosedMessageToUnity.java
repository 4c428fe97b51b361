/*
 * Holds the parameters that Unity passed to a native activity and, when that activity closes,
 * sends them back to Unity as a closed message. parseAndStoreUnityParams reads the activity's raw
 * JSON, parses it into a FromUnityParam and keeps it in mParamObjFromUnity.
 * notifyToUnityWhenActivityClosed later serialises that stored object again, wraps it in a
 * ToUnityParam and passes it to the activity's sendToUnity. The store call must run first, or
 * nothing is sent. parseUnityParams parses in the same way but leaves the stored state alone.
 */
package com.iqiyi.vr.ui.activity.helper;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.activity.BaseActivity;

public class ActivityClosedMessageToUnity {
    private String TAG = getClass().getSimpleName();
    private FromUnityParam mParamObjFromUnity = null;

    public FromUnityParam parseAndStoreUnityParams(BaseActivity activity) {
        String unityParams = activity.getUnityParams();
        if (null != unityParams) {
            Logger.info(TAG, "parseUnityParams and unityParams is: " + unityParams);
            mParamObjFromUnity = JSON.parseObject(unityParams, FromUnityParam.class);
        } else {
            // Clearing on null keeps a later close notification from resending an earlier
            // activity's parameters.
            mParamObjFromUnity = null;
        }
        return mParamObjFromUnity;
    }

    public FromUnityParam parseUnityParams(String unityParams) {
        FromUnityParam result = null;
        if (null != unityParams) {
            Logger.info(TAG, "parseUnityParams and unityParams is: " + unityParams);
            result = JSON.parseObject(unityParams, FromUnityParam.class);
        }
        return result;
    }

    public void notifyToUnityWhenActivityClosed(BaseActivity activity) {
        Logger.info(TAG, "notifyToUnityWhenActivityClosed");
        if (null != mParamObjFromUnity) {
            Logger.info(TAG, "notifyToUnityWhenActivityClosed and native activity is " + mParamObjFromUnity.nativePanelName);
            ToUnityParam paramObjFromNative = new ToUnityParam();
            paramObjFromNative.BizId = ToUnityParam.BizType.NativeClosedMessage.toString();
            paramObjFromNative.BizParam = JSON.toJSONString(mParamObjFromUnity);
            Bundle bundle = new Bundle();
            bundle.putString("toCinemaParam", JSON.toJSONString(paramObjFromNative));
            bundle.putBoolean("isShowGuide", false);//activity不需要提示引导图
            bundle.putBoolean("isPortrait", true);
            activity.sendToUnity(bundle);
        }
    }
}
