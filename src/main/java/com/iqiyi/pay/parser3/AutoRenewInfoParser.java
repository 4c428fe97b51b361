/*
 * Maps an auto-renew status response onto a DeductResponse. The top-level code, the status and uid
 * of the data object, and the price, date and text fields of autoRenewInfo are copied into
 * response fields. The payTypeInfo array becomes a list of RuleSectionInfo entries, each with an
 * optional label, support list and cancel-tip config, and supportToAddPayTypes becomes a list of
 * PayTypeRef entries. A null input yields null, and a missing object or array leaves the matching
 * fields or list unset instead of failing.
 */
package com.iqiyi.pay.parser3;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.deduct.model.DeductResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 查询自动续费状态信息Model解析类
 */
public class AutoRenewInfoParser extends ModelParser {
    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseAutoRenewInfo(json);
    }
    /**根据Json解析数据*/
    public DeductResponse parseAutoRenewInfo(JSONObject json){
        // The result stays null only when json is null; any non-null object produces a response,
        // even one with none of the expected keys.
        DeductResponse deductResponse = null;
        if(json!=null) {
            deductResponse = new DeductResponse();
                deductResponse.code = getString(json, "code");
                JSONObject data = getJsonObject(json, "data");
                if (data != null) {
                    deductResponse.vipType = getInt(data, "status");
                    deductResponse.message = getString(data, "uid");

                }
                JSONObject autoRenewInfo = getJsonObject(json, "autoRenewInfo");
                if (autoRenewInfo != null) {
                    deductResponse.title = getString(autoRenewInfo, "price");
                    deductResponse.subtitle = getString(autoRenewInfo, "originalDutPrice");
                    deductResponse.date = getString(autoRenewInfo, "doPayTime");
                    deductResponse.orderId = getString(autoRenewInfo, "deadline");
                    deductResponse.contractId = getString(autoRenewInfo, "productName");
                    deductResponse.price = getString(autoRenewInfo, "html");
                    deductResponse.ruleTitle = getString(autoRenewInfo, "ruleTips");

                    // The list is created whenever the array exists, so an empty payTypeInfo array
                    // gives an empty list rather than null; non-object elements are skipped.
                    JSONArray payTypeInfo = autoRenewInfo.optJSONArray("payTypeInfo");
                    if(payTypeInfo!=null){
                        deductResponse.payTypes = new ArrayList<>();
                        for (int i=0;i<payTypeInfo.length();i++) {
                            JSONObject payMethodItem = payTypeInfo.optJSONObject(i);
                            if (payMethodItem==null)
                                continue;
                            DeductResponse.RuleSectionInfo tmp = new DeductResponse.RuleSectionInfo();
                                //获取代扣标记
                                JSONObject labelInfo = getJsonObject(payMethodItem,"tipType");
                                if(labelInfo!=null) {
                                    tmp.sectionRef = new DeductResponse.RuleSectionInfo.SectionLabel();
                                    tmp.sectionRef.labelId =getInt(labelInfo,"key");
                                    tmp.sectionRef.labelText =getString(labelInfo,"value");
                                }
                                //获取代扣类型
                                JSONArray dutSupportInfo = payMethodItem.optJSONArray("dutType");
                                // Unlike payTypeInfo, an empty dutType array leaves
                                // sectionSupports null instead of giving an empty list.
                                if(dutSupportInfo!=null&&dutSupportInfo.length()>0) {
                                    tmp.sectionSupports = new ArrayList<>();
                                    for (int j=0 ;j<dutSupportInfo.length();j++) {
                                        DeductResponse.RuleSectionInfo.SectionSupport supportTmp = new DeductResponse.RuleSectionInfo.SectionSupport();
                                        // If an element is not an object, the cast throws; the
                                        // exception is logged and the blank support is still
                                        // added, so there is one support per array element.
                                        // Example: [{"key":1,"value":"a"}, 5] gives two supports,
                                        // and the second keeps its default id and name.
                                        try{
                                            supportTmp.supportId =getInt((JSONObject)dutSupportInfo.get(j),"key");
                                            supportTmp.supportName= getString((JSONObject)dutSupportInfo.get(j),"value");
                                        }catch (Exception e){
                                            PayLog.logException(e);
                                        }
                                        tmp.sectionSupports.add(supportTmp);

                                    }


                                }
                                JSONObject configInfo = getJsonObject(payMethodItem,"cancelTips");
                                if(configInfo!=null) {
                                    tmp.sectionConfig = new DeductResponse.RuleSectionInfo.SectionConfig();
                                    tmp.sectionConfig.configKey= getString(configInfo,"cancelTips");
                                    tmp.sectionConfig.configValue=getString(configInfo,"methodTips");
                                }
                               // Each object in payTypeInfo yields one entry, even when it has
                               // none of tipType, dutType or cancelTips, in which case all three
                               // sub-fields stay unset.
                               deductResponse.payTypes.add(tmp);
                            }


             }

                    //加载可添加的支付方式列表
                    JSONArray supportTypes = autoRenewInfo.optJSONArray("supportToAddPayTypes");
                    // Non-object entries are skipped, so this list can be shorter than the array.
                    // openUrl is stored in payName, and a tipType object, if present, becomes the
                    // label in payType.
                    if (supportTypes != null) {
                        deductResponse.supportPayTypes = new ArrayList<>();
                        for (int i = 0; i < supportTypes.length(); i++) {
                           JSONObject supportTypeItem = supportTypes.optJSONObject(i);
                            if (supportTypeItem != null) {
                                DeductResponse.PayTypeRef tmp = new DeductResponse.PayTypeRef();
                                //获取代扣链接
                                tmp.payName= getString(supportTypeItem,"openUrl");
                                //获取代扣标记
                                JSONObject tipInfo = getJsonObject(supportTypeItem,"tipType");
                                if(tipInfo!=null){
                                    tmp.payType = new DeductResponse.RuleSectionInfo.SectionLabel();
                                    tmp.payType.labelId = getInt(tipInfo,"key");
                                    tmp.payType.labelText = getString(tipInfo,"value");
                                }
                                deductResponse.supportPayTypes.add(tmp);
                            }
                        }
                    }

             }

          }

        return deductResponse;
    }

}
