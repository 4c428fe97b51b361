/*
 * Builds a DeductDetail for auto-renew management from one response that holds three independent
 * sections. The autoRenew object fills a DeductResponse header with the same mapping the status
 * response uses, plus extra tip fields, an agreement and a pay-type list. monthlyPaymentInfo
 * supplies a cancel notice and the tag, channel, option and tip lists, and autoRenewTimePrompt
 * supplies headerInfo. Each section is read only if present, so header, notice, any list or
 * headerInfo can stay null on a returned result, and the inherited isValid still accepts it
 * because the result itself is non-null.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductDetail;
import com.iqiyi.pay.deduct.model.DeductResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 查询自动续费状态信息Model解析类
 */
public class AutoRenewParser extends AbstractPayParser {
    @Override
    public OrderedModel parseJson(JSONObject jsonObject) {
        return parseAutoRenew(jsonObject);
    }
    /**根据Json解析数据*/
    public DeductDetail parseAutoRenew(JSONObject json){
        // When this is reached through parseString, the argument is a freshly built JSONObject and
        // never null, so a DeductDetail is always returned on that path.
        DeductDetail deductDetailNew = null;
        if(json!=null) {
            deductDetailNew = new DeductDetail();
            // header is created only when autoRenew exists, and its code is read from inside this
            // wrapper, not from the top level of the response.
            JSONObject wrapJson = getJsonObject(json, "autoRenew");
            if (wrapJson != null) {
                deductDetailNew.header = new DeductResponse();
                deductDetailNew.header.code = getString(wrapJson, "code");
                JSONObject data = getJsonObject(wrapJson, "data");
                if (data != null) {
                    deductDetailNew.header.vipType = getInt(data, "status");
                    deductDetailNew.header.message = getString(data, "uid");

                }
                JSONObject autoRenewInfo = getJsonObject(wrapJson, "autoRenewInfo");
                if (autoRenewInfo != null) {
                    // Keys and fields are paired as written, not by name: price goes to title,
                    // deadline to orderId, productName to contractId and actPeriodTips to
                    // productName. Check this table before renaming either side.
                    deductDetailNew.header.title = getString(autoRenewInfo, "price");
                    deductDetailNew.header.subtitle = getString(autoRenewInfo, "originalDutPrice");
                    deductDetailNew.header.date = getString(autoRenewInfo, "doPayTime");
                    deductDetailNew.header.orderId = getString(autoRenewInfo, "deadline");
                    deductDetailNew.header.contractId = getString(autoRenewInfo, "productName");
                    deductDetailNew.header.productName = getString(autoRenewInfo, "actPeriodTips");
                    deductDetailNew.header.remark = getString(autoRenewInfo, "allDutTypeDutTimeTips");
                    deductDetailNew.header.price = getString(autoRenewInfo, "html");
                    deductDetailNew.header.link = getString(autoRenewInfo, "dataUpdateTime");
                    deductDetailNew.header.extra = getString(autoRenewInfo, "dutFailMsg");
                    JSONObject  funVipDetail = autoRenewInfo.optJSONObject("funVipDetail");
                    // The agreement is attached only when funVipDetail is present. autopurchase is
                    // read as a boolean into signed, and id, productId and sign_code fill the
                    // title, text and link fields.
                    if(funVipDetail!=null){
                        DeductResponse.Agreement agreement = new DeductResponse.Agreement();
                        agreement.signed =  getBoolean(funVipDetail,"autopurchase");
                        agreement.agreementTitle = getString(funVipDetail, "id");
                        agreement.agreementText = getString(funVipDetail, "productId");
                        agreement.agreementLink = getString(funVipDetail, "sign_code");
                        deductDetailNew.header.agreement = agreement;
                    }
                    JSONArray payTypeInfo = autoRenewInfo.optJSONArray("payTypeInfo");
                    // An empty array gives an empty payTypes list, and non-object entries are
                    // skipped, so the list can be shorter than the array.
                    if (payTypeInfo != null) {
                        deductDetailNew.header.payTypes = new ArrayList<>();
                        for (int i = 0; i < payTypeInfo.length(); i++) {
                            JSONObject payMethodItem = payTypeInfo.optJSONObject(i);
                            if (payMethodItem == null)
                                continue;
                            DeductResponse.RuleSectionInfo tmp = new DeductResponse.RuleSectionInfo();
                            // Unlike the status response mapping, each entry here also carries
                            // dutTimeTips as its section name.
                            tmp.sectionName = getString(payMethodItem, "dutTimeTips");
                            //获取代扣标记
                            JSONObject labelInfo = getJsonObject(payMethodItem, "tipType");
                            if (labelInfo != null) {
                                tmp.sectionRef = new DeductResponse.RuleSectionInfo.SectionLabel();
                                tmp.sectionRef.labelId = getInt(labelInfo, "key");
                                tmp.sectionRef.labelText = getString(labelInfo, "value");
                            }
                            //获取代扣类型
                            JSONArray dutSupportInfo = payMethodItem.optJSONArray("dutType");
                            // An empty dutType array leaves sectionSupports null rather than
                            // empty.
                            if (dutSupportInfo != null && dutSupportInfo.length() > 0) {
                                tmp.sectionSupports = new ArrayList<>();
                                for (int j = 0; j < dutSupportInfo.length(); j++) {
                                    DeductResponse.RuleSectionInfo.SectionSupport supportTmp = new DeductResponse.RuleSectionInfo.SectionSupport();
                                    // If an element is not an object, the cast throws; the
                                    // exception is logged and the blank support is still appended,
                                    // keeping one support per array element.
                                    try {
                                        supportTmp.supportId = getInt((JSONObject) dutSupportInfo.get(j), "key");
                                        supportTmp.supportName = getString((JSONObject) dutSupportInfo.get(j), "value");
                                    } catch (Exception e) {
                                        PayLog.logException(e);
                                    }
                                    tmp.sectionSupports.add(supportTmp);

                                }


                            }
                            JSONObject configInfo = getJsonObject(payMethodItem, "cancelTips");
                            if (configInfo != null) {
                                tmp.sectionConfig = new DeductResponse.RuleSectionInfo.SectionConfig();
                                tmp.sectionConfig.configKey = getString(configInfo, "cancelTips");
                                tmp.sectionConfig.configValue = getString(configInfo, "methodTips");
                            }
                            // Every object element of payTypeInfo adds one entry, even if tipType,
                            // dutType and cancelTips are all absent.
                            deductDetailNew.header.payTypes.add(tmp);
                        }
                    }

                }

            }
            // monthlyPaymentInfo is read from the top level, beside autoRenew rather than inside
            // it, so it is parsed even when autoRenew is missing.
            JSONObject monthly = getJsonObject(json, "monthlyPaymentInfo");
            if (monthly != null) {
                JSONArray cancelItems = monthly.optJSONArray("monthlyPaymentCancelItems");
                // The notice is built from the first element; an empty array leaves notice null.
                if (cancelItems != null && cancelItems.length() > 0) {
                    // This may be null if the first element is not an object; notice is still
                    // created and filled through the null-tolerant getters.
                    JSONObject cancelInfo = cancelItems.optJSONObject(0);
                    deductDetailNew.notice = new DeductDetail.DetailNotice();
                    deductDetailNew.notice.noticeTitle = getString(cancelInfo, "img");
                    // The remaining six notice strings are filled only when textAndIcon exists;
                    // otherwise only noticeTitle is set, from img.
                    JSONObject cancelVip = getJsonObject(cancelInfo, "textAndIcon");
                    if (cancelVip != null) {
                        deductDetailNew.notice.noticeBody = getString(cancelVip, "defImg_TV_webp");
                        deductDetailNew.notice.noticeLink = getString(cancelVip, "defImg_webp");
                        deductDetailNew.notice.noticeIcon = getString(cancelVip, "text1");
                        deductDetailNew.notice.noticeColor = getString(cancelVip, "text2");
                        deductDetailNew.notice.noticeAction = getString(cancelVip, "text3");
                        deductDetailNew.notice.noticeExtra = getString(cancelVip, "text4");
                    }
                }
                //加载标签部分
                JSONArray tagInfos = monthly.optJSONArray("monthlyPaymentPrivilegeItems");
                // All four lists below follow the same rule: a missing array leaves the list null,
                // an empty array gives an empty list, and non-object elements are skipped.
                // Example: [{"focus":"a"}, null, {"icon":"b"}] yields two tags.
                if (tagInfos != null) {
                    deductDetailNew.tags = new ArrayList<>();
                    for (int i = 0; i < tagInfos.length(); i++) {
                        JSONObject tagItem = tagInfos.optJSONObject(i);
                        if (tagItem != null) {
                            DeductDetail.DetailTag tmp = new DeductDetail.DetailTag();
                            tmp.tagName = getString(tagItem, "focus");
                            tmp.tagId = getString(tagItem, "icon");
                            tmp.tagColor = getString(tagItem, "shortTitle");
                            deductDetailNew.tags.add(tmp);
                        }
                    }
                }
                //加载频道部分
                JSONArray channelInfos = monthly.optJSONArray("monthlyPaymentWelfareItems");
                if (channelInfos != null) {
                    // Each channel takes img, shortTitle, url and blockTitle into its id, name,
                    // icon and description.
                    deductDetailNew.channels = new ArrayList<>();
                    for (int i = 0; i < channelInfos.length(); i++) {
                        JSONObject channelItem = channelInfos.optJSONObject(i);
                        if (channelItem != null) {
                            DeductDetail.DetailChannel tmp = new DeductDetail.DetailChannel();
                            tmp.channelId = getString(channelItem, "img");
                            tmp.channelName = getString(channelItem, "shortTitle");
                            tmp.channelIcon = getString(channelItem, "url");
                            tmp.channelDesc = getString(channelItem, "blockTitle");
                            deductDetailNew.channels.add(tmp);
                        }
                    }
                }
                //加载服务部分
                JSONArray optionInfos = monthly.optJSONArray("paymentServiceItems");
                if (optionInfos != null) {
                    // Each option takes img, desc and title into its name, id and value, in that
                    // order.
                    deductDetailNew.options = new ArrayList<>();
                    for (int i = 0; i < optionInfos.length(); i++) {
                        JSONObject optionItem = optionInfos.optJSONObject(i);
                        if (optionItem != null) {
                            DeductDetail.DetailOption tmp = new DeductDetail.DetailOption();
                            tmp.optionName = getString(optionItem, "img");
                            tmp.optionId = getString(optionItem, "desc");
                            tmp.optionValue  = getString(optionItem, "title");
                            deductDetailNew.options.add(tmp);
                        }
                    }
                }
                //加载链接提示部分
                JSONArray tipInfos = monthly.optJSONArray("monthlyPaymentUrlItems");
                if (tipInfos != null) {
                    // Each tip takes url into tipTitle and name into tipText.
                    deductDetailNew.tips = new ArrayList<>();
                    for (int i = 0; i < tipInfos.length(); i++) {
                        JSONObject tipItem = tipInfos.optJSONObject(i);
                        if (tipItem != null) {
                            DeductDetail.DetailTip tmp = new DeductDetail.DetailTip();
                            tmp.tipTitle = getString(tipItem, "url");
                            tmp.tipText = getString(tipItem, "name");
                            deductDetailNew.tips.add(tmp);
                        }
                    }
                }

             }
            // This section uses plain optJSONObject and optString instead of the helpers.
            // headerInfo is created only when autoRenewTimePrompt is an object, and only its img
            // value is kept.
            JSONObject   headerTipInfo = json.optJSONObject("autoRenewTimePrompt");
            if(headerTipInfo!=null){
                deductDetailNew.headerInfo = new DeductDetail.DetailHeader();
                deductDetailNew.headerInfo.headerText = headerTipInfo.optString("img");
            }
        }

        return deductDetailNew;
    }

}
