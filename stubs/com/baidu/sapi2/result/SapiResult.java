// Stand-in for the partner account SDK's result (not served).
package com.baidu.sapi2.result;

public class SapiResult {
    public static final int RESULT_CODE_CANCELED = -301;

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
