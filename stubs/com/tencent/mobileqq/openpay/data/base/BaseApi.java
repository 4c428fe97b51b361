// Stand-in for the QQ wallet open-pay SDK request base (not served).
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public boolean checkParams() {
        return appId != null && appId.length() > 0;
    }
}
