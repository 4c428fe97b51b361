// Stand-in for the messaging app's open SDK pay response (not served).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }

    public boolean checkArgs() {
        return true;
    }
}
