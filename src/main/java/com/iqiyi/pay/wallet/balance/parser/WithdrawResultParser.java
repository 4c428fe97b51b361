/*
 * Turns a withdraw submission response into a WithdrawResultInfo whose filled fields depend on the
 * outcome. ret 1 brings the order, fee, status and bank card details, and ret 2 brings the mobile,
 * SMS key and SMS template.
 */
package com.iqiyi.pay.wallet.balance.parser;

import android.text.TextUtils;

import com.iqiyi.basefinance.net.BaseParser;
import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.balance.model.WithdrawResultInfo;

import org.json.JSONObject;

public class WithdrawResultParser extends BaseParser{

    @Override public BaseResult parse(JSONObject json) {
        return parseWithdrawResult(json);
    }

    public WithdrawResultInfo parseWithdrawResult(JSONObject json) {
        WithdrawResultInfo info = new WithdrawResultInfo();
        info.code = getString(json, "code");
        info.message = getString(json, "msg");

        JSONObject dataObj = getJSONObject(json, "data");

        // An empty code or a missing data object returns with only code and message set.
        if(TextUtils.isEmpty(info.code) || dataObj==null){
            return info;
        }

        if(info.code.equals("SUC00000")){//1跳转到结果页,2跳转到短信验证页

            // For example, code SUC00000 with ret 2 sets mobile, smsKey and smsTemplate and leaves
            // orderCode unset. Any ret other than 1 or 2 sets only ret, and a code other than
            // SUC00000 skips data entirely.
            info.ret = getInt(dataObj, "ret");
            if(info.ret==1){
                info.orderCode = getString(dataObj, "order_code");
                info.fee = getString(dataObj, "fee");
                info.status = getInt(dataObj, "status");
                info.bank = getString(dataObj, "bank");
                info.bankCardNo = getString(dataObj, "bank_card_no");
            }else if(info.ret ==2){
                info.mobile = getString(dataObj, "mobile");
                info.smsKey = getString(dataObj, "sms_key");
                info.smsTemplate = getString(dataObj, "sms_template");
            }
        }

        return info;
    }
}
