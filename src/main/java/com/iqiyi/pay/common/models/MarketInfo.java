/*
 * One market entry: texts, links, type, button and picture names, colours and the rseat tag. parse
 * copies each field from its snake_case key in the given object and returns this.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.model.OrderedModel;

import org.json.JSONObject;

public class MarketInfo extends OrderedModel {

    public String title = "";
    public String description = "";
    public String h5Link = "";
    public String couponsLink = "";
    public String type = "";
    public String btnName = "";
    public String rseat = "";
    public String backgroundPic = "";
    public String btnPic = "";
    public String logoPic = "";
    public String titleColor = "";
    public String descriptionColor = "";
    public String btnNameColor = "";
    /**
     * Unlike the other fields it has no empty default: it stays null unless biz_data is a JSON
     * object, and then holds that object serialised back to a JSON string.
     */
    public String bizData;

    /**
     * Reads keys straight from the object passed in, which MarketInfoParser supplies as one
     * element of the market_info array, not a reply wrapper with a data member.
     */
    public MarketInfo parse(JSONObject json) {
        JSONObject dataObj = json;
        this.title = this.getString(dataObj, "title");
        this.description = this.getString(dataObj, "description");
        this.h5Link = this.getString(dataObj, "h5_link");
        this.couponsLink = this.getString(dataObj, "coupons_link");
        this.type = this.getString(dataObj, "type");
        this.btnName = this.getString(dataObj, "btn_name");
        this.rseat = this.getString(dataObj, "rseat");
        this.backgroundPic = this.getString(dataObj, "background_pic");
        this.btnPic = this.getString(dataObj, "btn_pic");
        this.logoPic = this.getString(dataObj, "logo_pic");
        this.titleColor = this.getString(dataObj, "title_color");
        this.descriptionColor = this.getString(dataObj, "description_color");
        this.btnNameColor = this.getString(dataObj, "btn_name_color");

        JSONObject bizDataObj = this.getJsonObject(dataObj, "biz_data");
        if(bizDataObj != null) {
            this.bizData = bizDataObj.toString();
        }

        return this;
    }
}
