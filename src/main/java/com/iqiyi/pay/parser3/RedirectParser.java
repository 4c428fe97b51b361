/*
 * Extracts a redirect target from a response: code becomes payId and
 * data.business_data.redirect_url becomes payName.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.PayMethod;

import org.json.JSONObject;

public class RedirectParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseRedirect(json);

    }

    public PayMethod parseRedirect(JSONObject json) {
        // A PayMethod is always returned; if data or business_data is missing, payName stays
        // unset.
        PayMethod result = new PayMethod();
        result.payId = getString(json, "code");
        JSONObject data = getJsonObject(json, "data");
        if(data!=null)  {
            JSONObject businessData = getJsonObject(data,"business_data");
            if(businessData!=null){
                result.payName= getString(businessData, "redirect_url");
            }
        }
        return  result;
    }

}
