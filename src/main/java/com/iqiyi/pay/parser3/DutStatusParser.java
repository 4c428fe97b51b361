/*
 * Reads a deduction status response into a DeductInfo. It takes code and msg from the top level,
 * the status, price, date and tip strings from the data object, cancel and method tips from
 * data.tips, and the dut types in data.otherDutTypes whose status is 1.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 代扣状态信息Model解析类
 */
public class DutStatusParser extends ModelParser{

    @Override
    public OrderedModel parseObject(JSONObject json) {
        return  parseDutStatus(json);
    }
    /**根据Json解析数据*/
    public  DeductInfo parseDutStatus(JSONObject json){
        DeductInfo deductInfo = new DeductInfo();
        deductInfo.code = getString(json,"code");
        deductInfo.message = getString(json,"msg");
        JSONObject data = getJsonObject(json,"data");
        // Keys are paired with fields as written, not by name: for example status goes to
        // contractId, dutType to count as an int, and dutPrice to orderId.
        deductInfo.contractId= getString(data,"status");
        deductInfo.extra= getString(data,"payTypeName");
        deductInfo.count = getInt(data,"dutType");
        deductInfo.status= getString(data,"nextDutTime");
       deductInfo.amount = getString(data,"deadline");

        deductInfo.orderId = getString(data,"dutPrice");

        deductInfo.productName= getString(data,"uid");
        deductInfo.title = getString(data,"payStatus");
        deductInfo.subtitle= getString(data,"statusTip");
       deductInfo.deductTime= getString(data,"deadlineTip");
        deductInfo.payDate= getString(data,"nextDutTimeTip");
        deductInfo.remark = getString(data,"dutPriceTip");

        JSONObject tipInfo = getJsonObject(data,"tips");
        if(tipInfo!=null){
            deductInfo.note = getString(tipInfo,"cancelTips");
            deductInfo.link = getString(tipInfo,"methodTips");
        }

        // 只保留status为1的代扣类型
        JSONArray  dutTypesInfo = getJsonArray(data,"otherDutTypes");
        // items is created for any non-empty array, so it is an empty list when no entry has
        // status 1, and null when the array is missing or empty. Example:
        // [{"status":1,"dutType":4},{"status":0,"dutType":5}] gives one item with value 4.
        if(dutTypesInfo!=null&&dutTypesInfo.length()>0){
            deductInfo.items = new ArrayList<>();
            for (int i=0;i<dutTypesInfo.length();i++) {
                JSONObject payMethodItem = dutTypesInfo.optJSONObject(i);
                if (payMethodItem==null|| getInt(payMethodItem,"status")!=1)
                    continue;
                  DeductInfo.DeductItem tmp = new DeductInfo.DeductItem();
                  tmp.value = getInt(payMethodItem,"dutType");
                  deductInfo.items.add(tmp);
            }
        }

        return  deductInfo;
    }

}
