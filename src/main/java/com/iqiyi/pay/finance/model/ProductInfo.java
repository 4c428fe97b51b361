package com.iqiyi.pay.finance.model;

import com.iqiyi.basefinance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level product data that the finance activity builds from the intent JSON with Gson. A status
 * of 1 selects the authorize page for the first entry of items, and entryPoint is passed to
 * whichever page opens.
 */
public class ProductInfo extends BaseModel {

    public String code = "";
    public String message = "";
    public String id = "";
    public String name = "";
    public List<ProductDetail> items = new ArrayList<>();
    public List<ProductLink> links = new ArrayList<>();
    /**
     * Defaults to "0" when the JSON leaves it out, because Gson keeps field initializers for a
     * class it builds through a no-argument constructor.
     */
    public String entryPoint = "0";
    public String extraTips = "";
    public int status;
    public String buttonText;
    public String price;
    public boolean isFree;
    public String icon;
    public String title;
    public String subtitle;
    public String description;
    public boolean isSelected;
    public boolean isEnabled;
    public String extraInfo;
    public String extraParam;
    public String extraData;
    public String extraDesc;
    public String extraP;
    public String extraQ;
    public String extraR;
    public String extraS;
    public String extraT;
}
