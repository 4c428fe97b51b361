/*
 * Holds one payment option as shown in PayTypesView. It is Serializable and is ordered through
 * OrderedModel by its sort field.
 */
package com.iqiyi.pay.paytype.a;

import com.iqiyi.basepay.model.OrderedModel;

import java.io.Serializable;

public class PayTypeInfo implements OrderedModel.Sortable,Serializable{
    public  int sort=0;
    public String description="";
    public double discount=1.0d;
    public String extra="";
    public String hint="";
    public String typeCode="";
    /**
     * "1" marks the default choice, and PayTypesView rewrites this field so that at most one
     * expand-group item keeps it.
     */
    public String defaultSelected="";
    public Long amount = 0L;

    public String tip = "";
    public boolean enabled = true;
    public boolean checked;
    public boolean recommended;
    public int priority = -1;
    public int level = -1;

    public String name = "";
    /**
     * "0" puts the item in the expand group; any other value, including the empty default, puts it
     * in the fold group, and PayTypesView then overwrites group.
     */
    public String groupFlag="";
    public String group="";
    public String remark = "";
    public String url = "";

    @Override
    public int getSortKey() {
        return sort;
    }
}
