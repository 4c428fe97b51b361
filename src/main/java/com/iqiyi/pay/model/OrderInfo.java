package com.iqiyi.pay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.pay.common.util.PayTypeConstants;
import com.iqiyi.pay.paytype.PayTypeChecks;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;

public class OrderInfo
  implements Serializable
{
  public String banner = "";
  public List<PayTypeInfo> channels;
  public String code;
  public String message;
  public String remark = "";
  public ArrayList<AmountItem> amounts;
  public List<String> descriptions;
  public RechargeLimit rechargeLimit;
  public String restBalance;
  public String cashierType;
  public int showMobileRecharge;

  public OrderInfo()
  {
  }

  public OrderInfo(JSONObject paramJSONObject)
  {
    parseJson(paramJSONObject);
  }

  private AmountItem parseAmount(JSONObject paramJSONObject, int paramInt)
  {
    AmountItem localAmountItem = new AmountItem();
    localAmountItem.amount = paramJSONObject.optString("amount", "-1");
    localAmountItem.checked = paramJSONObject.optString("checked", "0");
    localAmountItem.sortOrder = paramJSONObject.optInt("by_sort", 0);
    localAmountItem.promotion = paramJSONObject.optString("sale_promotion");
    localAmountItem.index = paramInt;
    return localAmountItem;
  }

  private void parseJson(JSONObject paramJSONObject)
  {
    this.code = paramJSONObject.optString("code");
    this.message = paramJSONObject.optString("msg");
    JSONObject localJSONObject = paramJSONObject.optJSONObject("data");
    this.cashierType = localJSONObject.optString("cashier_type");
    this.restBalance = localJSONObject.optString("rest_balance");
    this.banner = localJSONObject.optString("banner");
    JSONArray localJSONArray1 = localJSONObject.optJSONArray("amount_list");
    this.amounts = new ArrayList();
    if ((localJSONArray1 != null) && (localJSONArray1.length() > 0))
    {
      int k = localJSONArray1.length();
      for (int m = 0; m < k; m++)
      {
        JSONObject localJSONObject2 = localJSONArray1.optJSONObject(m);
        if (localJSONObject2 != null)
        {
          AmountItem localAmountItem = parseAmount(localJSONObject2, m);
          this.amounts.add(localAmountItem);
        }
      }
    }
    // The user-defined amount entry is always appended after the listed amounts.
    JSONObject localJSONObject1 = localJSONObject.optJSONObject("user_defined");
    AmountItem localAmountItem;
    if (localJSONObject1 != null)
      localAmountItem = parseAmount(localJSONObject1, this.amounts.size());
    else
      localAmountItem = new AmountItem();
    localAmountItem.userDefined = true;
    localAmountItem.index = this.amounts.size();
    this.amounts.add(localAmountItem);
    JSONArray localJSONArray2 = localJSONObject.optJSONArray("channel_list");
    this.channels = new ArrayList();
    if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
    {
      int i = localJSONArray2.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject localJSONObject3 = localJSONArray2.optJSONObject(j);
        String str = localJSONObject3.optString("pay_type");
        if (isSupportedPayType(str, this.cashierType))
        {
          PayTypeInfo localPayTypeInfo = new PayTypeInfo();
          localPayTypeInfo.name = localJSONObject3.optString("channel_name");
          localPayTypeInfo.typeCode = str;
          localPayTypeInfo.defaultSelected = localJSONObject3.optString("checked");
          localPayTypeInfo.sort = localJSONObject3.optInt("by_sort");
          localPayTypeInfo.hint = localJSONObject3.optString("wallet_balance");
          localPayTypeInfo.extra = localJSONObject3.optString("card_id");
          localPayTypeInfo.remark = localJSONObject3.optString("icon_url");
          if (!PayTypeChecks.isPayUnavailable(localPayTypeInfo.typeCode))
            this.channels.add(localPayTypeInfo);
        }
      }
    }
    JSONArray localJSONArray3 = localJSONObject.optJSONArray("product_description");
    this.descriptions = new ArrayList();
    if ((localJSONArray3 != null) && (localJSONArray3.length() > 0))
    {
      int n = localJSONArray3.length();
      for (int i1 = 0; i1 < n; i1++)
        this.descriptions.add(localJSONArray3.optString(i1));
    }
    this.showMobileRecharge = localJSONObject.optInt("show_mobile_recharge");
    JSONObject localJSONObject4 = localJSONObject.optJSONObject("recharge_limit");
    if (localJSONObject4 != null)
    {
      this.rechargeLimit = new RechargeLimit();
      this.rechargeLimit.maxLimit = localJSONObject4.optInt("maxLimit");
      this.rechargeLimit.minLimit = localJSONObject4.optInt("minLimit");
    }
  }

  private static boolean isSupportedPayType(String paramString1, String paramString2)
  {
    return PayTypeIcons.contains(paramString1, PayTypeConstants.defaultChannels);
  }
}
