/*
 * Reads gift details from a giftInfo string shaped like {key=value, key=value} inside data,
 * stripping the braces and then splitting on commas and equals signs. It returns null when the
 * code differs from the one compared, when data is missing, when the text is empty, or when the
 * text has no comma-separated parts. Otherwise it returns a GiftInfo whose unmatched fields stay
 * null.
 */
package com.iqiyi.pay.coupon.parser;

import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.coupon.model.GiftInfo;

import org.json.JSONObject;

public class GiftInfoParser extends ModelParser {

    @Override
    public OrderedModel parseObject(JSONObject object) {
        return parseGiftInfo(object);
    }

    public GiftInfo parseGiftInfo(JSONObject object) {
        GiftInfo info = new GiftInfo();
        String code = getString(object, "code");
        if(!"".equals(code)) {
            return null;
        }

        JSONObject data = getJsonObject(object, "data");
        if(data != null) {
            String giftInfo = getString(data, "giftInfo");
            // Each brace is removed only when something else would remain, so "{}" becomes "}" and
            // still counts as non-empty.
            if(giftInfo.startsWith("{") && giftInfo.length() > 1) {
                giftInfo = giftInfo.substring(1);
            }
            if(giftInfo.endsWith("}") && giftInfo.length() > 1) {
                giftInfo = giftInfo.substring(0, giftInfo.length() - 1);
            }
            if(!StringUtils.isEmpty(giftInfo)) {
                String[] parts = giftInfo.split(",");
                // Text made only of commas splits into no parts, so "{,}" ends in null.
                if(parts != null && parts.length > 0) {
                    for(String part : parts) {
                        String[] kv = part.split("=");
                        // Parts without exactly one equals sign are ignored: "product=vip" sets
                        // product to "vip", while "a=b=c" or a bare "a" changes nothing.
                        if(kv != null && kv.length == 2) {
                            if(kv[0] != null) {
                                kv[0] = kv[0].trim();
                            }
                            if(kv[1] != null) {
                                kv[1] = kv[1].trim();
                            }
                            if(!StringUtils.isEmpty(kv[0]) && kv[0].equals("end_time")) {
                                info.endTime = kv[1];
                            }
                            if(!StringUtils.isEmpty(kv[0]) && kv[0].equals("")) {
                                info.value = kv[1];
                            }
                            if(!StringUtils.isEmpty(kv[0]) && kv[0].equals("product")) {
                                info.product = kv[1];
                            }
                        }
                    }
                    // Returned even when no key matched; for example "{}" gives a GiftInfo with
                    // every field null.
                    return info;
                }
            }
        }

        return null;
    }
}
