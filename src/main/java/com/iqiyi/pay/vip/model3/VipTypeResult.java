/*
 * Result of VipTypeParser: response code, message and one name-and-deadline pair per vip type.
 */
package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.ArrayList;
import java.util.List;

public class VipTypeResult extends OrderedModel {

    public String code = "";
    public String message = "";
    /**
     * Starts as an empty list, so parser early returns leave it empty, never null.
     */
    public List<VipTypeInfo> vipTypes = new ArrayList<>();

    public static class VipTypeInfo {
        public VipTypeInfo(String name, String deadline){
            this.name = name;
            this.deadline = deadline;
        }
        public String name;
        public String deadline;
    }
}
