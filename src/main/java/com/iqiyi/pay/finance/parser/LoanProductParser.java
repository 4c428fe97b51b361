/*
 * Turns the loan product page response into a ProductInfo. The code and message come from the top
 * level, and the scalar fields and the product and banner lists come from the nested data object.
 * Data keys are copied onto fields exactly as written, so product_size ends up in status, which
 * WAuthorizedPresenter reads to decide whether several products are offered. Without a data
 * object, only code and message are set.
 */
package com.iqiyi.pay.finance.parser;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.basefinance.parser.BaseParser;
import com.iqiyi.pay.finance.model.ProductDetail;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.model.ProductLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: The parser for the loan product page data.
 */

public class LoanProductParser extends BaseParser {
    @Override
    public BaseModel parseResponse(JSONObject json) {
        return parse(json);
    }

    /**
     * Always returns a new ProductInfo, never null, so callers check code rather than the result
     * itself.
     */
    public ProductInfo parse(JSONObject json) {
        ProductInfo info = new ProductInfo();
        info.code = readString(json, "code");
        info.message = readString(json, "msg");

        JSONObject data = readObject(json, "data");
        if (data != null) {
            info.isSelected = readBoolean(data, "confirmed", false);
            info.isEnabled = readBoolean(data, "has_phone", false);
            info.title = readString(data, "channel_id");
            info.subtitle = readString(data, "image_url");
            info.icon = readString(data, "agreement_url");
            info.buttonText = readString(data, "agreement_name");
            info.description = readString(data, "prompt_content");
            info.price = readString(data, "prompt_link");
            info.isFree = readFlag(data, "has_multi_product");
            // With product_size 3, status becomes 3 and WAuthorizedPresenter treats the page as
            // multi-product; with 1 or less it does not.
            info.status = readInt(data, "product_size");

            info.extraP = readString(data, "help_image");
            info.extraQ = readString(data, "help_link");
            info.extraR = readString(data, "popup_image");
            info.extraS = readString(data, "popup_text");
            info.extraT = readString(data, "agreement_btn_text");

            parseProducts(info, readArray(data, "products"));

            parseBanners(info, readArray(data, "banners"));
        }
        return info;
    }

    /**
     * Replaces info.items only when the array has entries; a null or empty array leaves the list
     * as ProductInfo created it. An element whose read throws JSONException is logged and skipped,
     * so three elements with one failure keep two items.
     */
    private void parseProducts(ProductInfo info, JSONArray array) {
        if (array != null && array.length() > 0) {
            info.items.clear();
            for (int i = 0; i < array.length(); i++) {
                ProductDetail item = new ProductDetail();
                try {
                    item.parse((JSONObject) array.get(i));
                    info.items.add(item);
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }

    /**
     * Handles the banner links the same way as parseProducts: it clears only for a non-empty array
     * and logs and skips elements that fail.
     */
    private void parseBanners(ProductInfo info, JSONArray array) {
        if (array != null && array.length() > 0) {
            info.links.clear();
            for (int i = 0; i < array.length(); i++) {
                ProductLink item = new ProductLink();
                try {
                    item.parse((JSONObject) array.get(i));
                    info.links.add(item);
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }
}
