/*
 * Parses the privilege and purchase response into a DeductHistory, turning each privilege item
 * into an entry and taking the batch number and amount from buy_tw. Because parseJson returns null
 * for a non-zero code or a missing privilegeInfo, the inherited isValid and isSuccessData report
 * those responses as failures.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**解析特权信息及购买信息
 */
public class PrivilegeParser extends AbstractPayParser{
    @Override
    public OrderedModel parseJson(JSONObject jsonObject) {
        return parsePrivilege(jsonObject);
    }

    /**根据Json解析数据，code不为0或无privilegeInfo时返回null*/
    public DeductHistory parsePrivilege(JSONObject json){
        DeductHistory deductHistory = new DeductHistory();
        // Example: {"code":1}, and {"code":0} with no privilegeInfo, both end at the final return
        // of null.
        int code =getInt(json,"code");
        if(code==0) {
              JSONObject privilegeInfo = getJsonObject(json,"privilegeInfo");
             if(privilegeInfo!=null) {
                 // If items is missing, itemList is null and the loop is skipped, leaving entries
                 // empty.
                 JSONArray itemList = getJsonArray(privilegeInfo, "items");
                 deductHistory.entries = new ArrayList<>();
                 for (int i = 0; itemList != null && i < itemList.length(); i++) {
                     try {
                         // getJSONObject throws for an element that is not an object; the
                         // exception is logged and that element is skipped, so entries can be
                         // shorter than items.
                         JSONObject item = itemList.getJSONObject(i);
                         DeductHistory.HistoryEntry entry = new DeductHistory.HistoryEntry();
                         entry.entryTitle = getString(item, "img");
                         entry.entryDate = getString(item, "description");
                         deductHistory.entries.add(entry);
                     } catch (Exception e) {
                         PayLog.logException(e);
                     }
                 }
                 JSONObject buyInfo = getJsonObject(privilegeInfo,"buy_tw");
                 deductHistory.title= getString(buyInfo,"batchNo");
                 deductHistory.footer= getString(buyInfo,"amount");
                 return  deductHistory;
             }

        }
        return null;
    }

}
