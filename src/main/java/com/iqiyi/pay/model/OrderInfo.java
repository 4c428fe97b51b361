/*
 * Turns a cashier order response JSON into public fields. It reads the status code and message
 * first. From the nested data object it then reads the cashier type, balance, banner, amount
 * options, payment channels, descriptions and recharge limits. The JSON constructor does all
 * parsing at once, while the no-argument constructor leaves every list field null. After parsing,
 * amounts holds the entries of amount_list followed by exactly one user-defined entry, so it is
 * never empty. A channel is kept only when its pay type is in the default channel set and is not
 * reported unavailable.
 */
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

  public OrderInfo(JSONObject json)
  {
    parseJson(json);
  }

  /**
   * Copies one amount object into a new AmountItem. A missing amount becomes "-1" and a missing
   * checked becomes "0". The index is whatever position the caller passes in.
   */
  private AmountItem parseAmount(JSONObject json, int index)
  {
    AmountItem amountItem = new AmountItem();
    amountItem.amount = json.optString("amount", "-1");
    amountItem.checked = json.optString("checked", "0");
    amountItem.sortOrder = json.optInt("by_sort", 0);
    amountItem.promotion = json.optString("sale_promotion");
    amountItem.index = index;
    return amountItem;
  }

  private void parseJson(JSONObject json)
  {
    this.code = json.optString("code");
    this.message = json.optString("msg");
    JSONObject data = json.optJSONObject("data");
    this.cashierType = data.optString("cashier_type");
    this.restBalance = data.optString("rest_balance");
    this.banner = data.optString("banner");
    JSONArray amountList = data.optJSONArray("amount_list");
    this.amounts = new ArrayList();
    if ((amountList != null) && (amountList.length() > 0))
    {
      int count = amountList.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject amountJson = amountList.optJSONObject(i);
        // Null entries are skipped, but i still advances, so index is the position in amount_list
        // rather than in amounts. For example, with [A, null, B], B gets index 2 while sitting at
        // list position 1.
        if (amountJson != null)
        {
          AmountItem amountItem = parseAmount(amountJson, i);
          this.amounts.add(amountItem);
        }
      }
    }
    // The user-defined amount entry is always appended after the listed amounts.
    JSONObject userDefinedJson = data.optJSONObject("user_defined");
    AmountItem userDefinedItem;
    if (userDefinedJson != null)
      userDefinedItem = parseAmount(userDefinedJson, this.amounts.size());
    else
      userDefinedItem = new AmountItem();
    userDefinedItem.userDefined = true;
    // With two parsed amounts, the user-defined item gets index 2, its own position in the list.
    // Without a user_defined object it keeps the AmountItem defaults for amount, promotion and
    // checked.
    userDefinedItem.index = this.amounts.size();
    this.amounts.add(userDefinedItem);
    JSONArray channelList = data.optJSONArray("channel_list");
    this.channels = new ArrayList();
    if ((channelList != null) && (channelList.length() > 0))
    {
      int count = channelList.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject channelJson = channelList.optJSONObject(i);
        String payType = channelJson.optString("pay_type");
        // A channel must pass this support check and then the availability check below before it
        // is added. Channels keep their channel_list order.
        if (isSupportedPayType(payType, this.cashierType))
        {
          PayTypeInfo payTypeInfo = new PayTypeInfo();
          payTypeInfo.name = channelJson.optString("channel_name");
          payTypeInfo.typeCode = payType;
          payTypeInfo.defaultSelected = channelJson.optString("checked");
          payTypeInfo.sort = channelJson.optInt("by_sort");
          // The key mapping is not one-to-one by name: wallet_balance goes into hint, card_id into
          // extra and icon_url into remark.
          payTypeInfo.hint = channelJson.optString("wallet_balance");
          payTypeInfo.extra = channelJson.optString("card_id");
          payTypeInfo.remark = channelJson.optString("icon_url");
          if (!PayTypeChecks.isPayUnavailable(payTypeInfo.typeCode))
            this.channels.add(payTypeInfo);
        }
      }
    }
    JSONArray descriptionList = data.optJSONArray("product_description");
    this.descriptions = new ArrayList();
    if ((descriptionList != null) && (descriptionList.length() > 0))
    {
      int count = descriptionList.length();
      for (int i = 0; i < count; i++)
        this.descriptions.add(descriptionList.optString(i));
    }
    this.showMobileRecharge = data.optInt("show_mobile_recharge");
    JSONObject rechargeLimitJson = data.optJSONObject("recharge_limit");
    // rechargeLimit stays null when the object is absent, so readers must check it. Limits missing
    // inside the object become 0 through optInt, not the -1 defaults of RechargeLimit.
    if (rechargeLimitJson != null)
    {
      this.rechargeLimit = new RechargeLimit();
      this.rechargeLimit.maxLimit = rechargeLimitJson.optInt("maxLimit");
      this.rechargeLimit.minLimit = rechargeLimitJson.optInt("minLimit");
    }
  }

  private static boolean isSupportedPayType(String payType, String cashierType)
  {
    // Support is decided only by whether payType is a member of PayTypeConstants.defaultChannels.
    return PayTypeIcons.contains(payType, PayTypeConstants.defaultChannels);
  }
}
