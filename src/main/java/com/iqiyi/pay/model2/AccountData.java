/*
 * Holds the account and ordering data parsed from the account-data response: user identifiers, the
 * order number ot, the purchasable amounts in qdList and the filtered pay channels.
 */
package com.iqiyi.pay.model2;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.model.AmountItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 获取用户信息模型
 */
public class AccountData extends OrderedModel implements Serializable {
    public String code;
    public String platform;
    public String accessCode;
    public String qd;
    public String uid;
    public String openId;
    public String latestPayType;
    public ArrayList<AmountItem> qdList = null;
    /**
     * Stays -1 unless the response carries a rechargeLimit object.
     */
    public int maxLimit = -1;
    public int minLimit = -1;
    public String ot;
    public List<PayTypeInfo> channels = null;
    public String remark = "";
}
