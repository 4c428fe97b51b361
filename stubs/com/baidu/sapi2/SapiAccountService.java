// Stand-in for the partner account SDK's service (not served): authorisation is refused as when the user cancels.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;

public class SapiAccountService {

    public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
        OAuthResult result = new OAuthResult();
        result.setResultCode(OAuthResult.RESULT_CODE_CANCELED);
        callback.onStart();
        callback.onFailure(result);
        callback.onFinish();
    }
}
