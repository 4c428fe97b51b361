/*
 * Jump bridge that sends page launches to the login screen and URL jumps to the pay register flow,
 * both through FinanceUtils.
 */
package com.iqiyi.basepay.core.adapter;

import android.content.Context;
import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.utils.FinanceUtils;
import com.iqiyi.finance.bridge.model.api.JumpBridge;

public class PayLoginAdapter implements JumpBridge {


    @Override
    public void launchPage(Context context, BaseModel baseModel) {
        // The BaseModel argument is not used, and the callback overrides nothing.
        FinanceUtils.toLoginPage(context, new LoginCallback() {

        });
    }

    @Override
    public void jumpToUrl(Context context, String url) {
        FinanceUtils.toPayRegister(context, url);
    }


}
