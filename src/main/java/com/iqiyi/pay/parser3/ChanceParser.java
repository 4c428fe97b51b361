/*
 * Reads the remaining-chance response into a DeductStatus. code and msg come from the top level,
 * and daysurpluschance (as state) and conditionId (as detail) come from the data object when it is
 * present.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductStatus;

import org.json.JSONObject;

/**获取机会类信息
 */
public class ChanceParser extends  ModelParser  {


    @Override
    public OrderedModel parseObject(JSONObject json) {
        return  parseChance(json);
    }

    /**根据Json解析数据*/
    public DeductStatus parseChance(JSONObject json){
        // A DeductStatus is always returned; if data is missing, state and detail stay unset.
        DeductStatus deductStatus = new DeductStatus();
        deductStatus.code = getString(json,"code");
        deductStatus.message = getString(json,"msg");

        JSONObject data = getJsonObject(json,"data");
        if(data!=null) {
            deductStatus.state = getInt(data, "daysurpluschance");
            deductStatus.detail = getString(data, "conditionId");

        }
        return  deductStatus;

    }


}
