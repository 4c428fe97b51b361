/*
 * Turns the vip store page response into a VipPageInfo. parseVipPage reads the top-level code and
 * msg, then the data object in order: flat strings, user info, resource groups, store locations,
 * then month options. The auto-renew location, remind bubble flag and showAutoRenew value read
 * first are copied into every PayOption by parseMonth. The locale picks the code set that filters
 * each option's pay types. Each option's pay types are sorted, and selectDefaultPayType picks one,
 * which also decides the option's autoRenew. Month lists are sorted and given a recommended entry.
 * With style "2", they are merged into monthOptions.
 */
package com.iqiyi.pay.vip.parser2;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.model.ModelParser;
import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.basepay.util.LocaleUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.paytype.PayTypeChecks;
import com.iqiyi.pay.paytype.PayTypeIcons;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.vip.config.VipStatusCodes;
import com.iqiyi.pay.vip.model3.AutoRenewInfo;
import com.iqiyi.pay.vip.model3.CommodityLocation;
import com.iqiyi.pay.vip.model3.Coupon;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.model3.ResourceItem;
import com.iqiyi.pay.vip.model3.UserInfo2;
import com.iqiyi.pay.vip.model3.VipPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPageParser extends ModelParser {

    /**
     * Entry point used through ModelParser. It returns exactly what parseVipPage returns,
     * including null for null input.
     */
    @Override
    public OrderedModel parseObject(JSONObject json) {
        return parseVipPage(json);
    }

    /**
     * A null json gives null. A response without a data object gives a page with only code and
     * message set, and every other field at its declared default: empty strings for several, null
     * for lists, locations and userInfo.
     */
    public VipPageInfo parseVipPage(JSONObject json) {
        VipPageInfo page = new VipPageInfo();
        if (json == null) {
            page = null;
        } else {
            page.code = json.optString("code", "");
            page.message = json.optString("msg", "");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                page.platform = data.optString("platform", "");
                page.peopleIds = data.optString("peopleIds", "");
                page.name = data.optString("name", "");
                page.serviceCode = data.optString("serviceCode", "");
                page.pid = data.optString("pid", "");
                page.showCoupon = data.optString("showCoupon", "");
                page.appLm = data.optString("app_lm", "");
                page.lang = data.optString("lang", "");
                page.suiteABTestGroupId = data.optString("suiteABTestGroupId", "");
                page.selectMonthesStyle = data.optString("selectMonthesStyle", "");
                page.vipType = data.optString("vipType", "");
                page.vipTypeName = data.optString("vipTypeName", "");
                // optBoolean gives false when the key is missing. The flag is not stored on the
                // page but passed into every parsed PayOption.
                boolean remindBubble = data.optBoolean("autoRenewRemindBubble");
                page.showAutoRenew = data.optString("showAutoRenew", "");

                // enableCustomCheckout keeps its empty default when extParams is absent.
                JSONObject extParams = data.optJSONObject("extParams");
                if(extParams != null) {
                    page.enableCustomCheckout = extParams.optString("enableCustomCheckout", "");
                }

                // page.userInfo stays null when this object is absent.
                JSONObject userInfo = data.optJSONObject("userInfo");
                if (userInfo != null) {
                    page.userInfo = new UserInfo2();
                    page.userInfo.autoRenewing = userInfo.optString("isAutoRenewing", "");
                    page.userInfo.onceAutoRenew = userInfo.optString("isOnceAutoRenew", "");
                    page.userInfo.bindMobile = userInfo.optString("isBindMobile", "");
                    page.userInfo.vipUser = userInfo.optString("isVipUser", "");
                    page.userInfo.vipSuperscript = userInfo.optString("vipSuperscript", "");
                    page.userInfo.vipDeadline = userInfo.optString("vipDeadline", "");
                    // 只保留到期时间的日期部分
                    if (page.userInfo.vipDeadline.contains(" ")) {
                        // Cuts at the first space, e.g. "abc def ghi" becomes "abc". optString's
                        // empty default means vipDeadline is never null here.
                        int end = page.userInfo.vipDeadline.indexOf(" ");
                        String result = page.userInfo.vipDeadline.substring(0, end);
                        page.userInfo.vipDeadline = result;
                    }
                }

                //功能列表
                JSONArray resourceGroups = data.optJSONArray("resourceLocationGroup");
                // parseResourceGroups always assigns a new list. An array with no objects gives an
                // empty list rather than null, while a missing array leaves the field null.
                if (resourceGroups != null) {
                    parseResourceGroups(page, resourceGroups);
                }

                //store
                Location2 autoRenew = new Location2();
                // autoRenew starts as an empty Location2, so month options still get null text,
                // icon and url when storeNodeLocations is absent. If the object exists but lacks
                // the declaration entry, parseLocation returns null and parseMonth skips the copy,
                // with the same result.
                JSONObject locations = data.optJSONObject("storeNodeLocations");
                if (locations != null) {
                    //客服
                    page.customServiceLocation = parseLocation(locations.optJSONObject("customServiceLocation"));
                    //会员类型切换
                    page.vipTypeLocation = parseLocation(locations.optJSONObject("vipTypeLocation"));
                    //自动续费service
                    autoRenew = parseLocation(locations.optJSONObject("autoRenewServiceDeclarationLocation"));
                    //更多权益
                    page.morePrivilegesLocation = parseLocation(locations.optJSONObject("morePrivilegesLocation"));
                    //更多问题faq
                    page.faqLocation = parseLocation(locations.optJSONObject("FAQLocation"));
                    //经验卡
                    page.expCardExchangeLocation = parseLocation(locations.optJSONObject("expCardExchangeLocation"));
                    //权益组
                    page.privilegeGroupLocations = parseLocations(locations.optJSONArray("privilegeGroupLocation"));
                    //协议组
                    page.agreementGroupLocations = parseLocations(locations.optJSONArray("agreementGroupLocation"));

                    //商品列表标题
                    page.otherCommoditySellTitleOne = parseLocation(locations.optJSONObject("otherCommoditySellTitleOne"));
                    // Each single location is null when its key is missing or not an object.
                    page.otherCommoditySellTitleTwo = parseLocation(locations.optJSONObject("otherCommoditySellTitleTwo"));

                    // Each commodity list is null when its array is missing or holds no objects,
                    // never empty.
                    page.otherCommoditySellLocationOne = parseCommodityLocations(locations.optJSONArray("otherCommoditySellLocationOne"));
                    page.otherCommoditySellLocationTwo = parseCommodityLocations(locations.optJSONArray("otherCommoditySellLocationTwo"));
                    //继承他平台会员
                    page.youngVipShowLocation1 = parseLocation(locations.optJSONObject("youngVipShowLocation1"));
                    // The three youngVipShow locations are read independently, so any of them can
                    // be null while others are set.
                    page.youngVipShowLocation2 = parseLocation(locations.optJSONObject("youngVipShowLocation2"));
                    page.youngVipShowLocation3 = parseLocation(locations.optJSONObject("youngVipShowLocation3"));

                }

                //根据地区选择合适当前地区的支付方式
                String[] supportCodes = VipStatusCodes.allCodes;
                // The code set handed to parseMonth decides which pay types survive. allCodes is
                // the default, retryErrorCodes is used when the device locale is simplified
                // Chinese, and cancelCodes when app_lm is "tw". The locale check wins when both
                // hold.
                if (LocaleUtils.isSimplifiedChinese()) {
                    supportCodes = VipStatusCodes.retryErrorCodes;
                } else if ("tw".equals(page.appLm)) {
                    supportCodes = VipStatusCodes.cancelCodes;
                }

                //选择月份信息
                JSONArray options = data.optJSONArray("selectMonthes");
                // Non-object entries are skipped, so the list can be shorter than the array. An
                // empty array still gives an empty, non-null list, on which markRecommended does
                // nothing.
                if (options != null) {
                    List<PayOption> monthOptions = new ArrayList<PayOption>();
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject item = options.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        // Every option receives the same auto-renew location, bubble flag and
                        // showAutoRenew value.
                        PayOption opt = parseMonth(item, supportCodes, autoRenew, remindBubble, page.showAutoRenew);
                        monthOptions.add(opt);
                    }
                    // Sorting happens before markRecommended, so when no option is marked, the
                    // first option in sorted order becomes the recommended one.
                    page.monthOptions = OrderedModel.sortList(monthOptions);
                    //如果没有月份设置了recommend，则将第一个设置为recommend
                    markRecommended(page.monthOptions);
                }

                //自动续费的月份信息
                JSONArray autoOptions = data.optJSONArray("autoRenewSelectMonths");
                // Same steps as for selectMonthes, applied to the auto-renew months with the same
                // code set and auto-renew data.
                if (autoOptions != null) {
                    List<PayOption> autoRenewMonthOptions = new ArrayList<PayOption>();
                    for (int i = 0; i < autoOptions.length(); i++) {
                        JSONObject item = autoOptions.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        PayOption opt = parseMonth(item, supportCodes, autoRenew, remindBubble, page.showAutoRenew);
                        autoRenewMonthOptions.add(opt);
                    }
                    page.autoRenewMonthOptions = OrderedModel.sortList(autoRenewMonthOptions);
                    //如果没有月份设置了recommend，则将第一个设置为recommend
                    markRecommended(page.autoRenewMonthOptions);
                }

                //合并普通月份信息和自动续费月份信息到普通月份信息
                if ("2".equals(page.selectMonthesStyle)) {
                    // Style "2" merges both lists into monthOptions. For example, two plain and
                    // two auto-renew options become one four-item list, which is re-sorted by sort
                    // key, and autoRenewMonthOptions is then set to null. A null or empty source
                    // list is skipped. Recommend marks set by the earlier markRecommended calls
                    // carry over into the merged list.
                    List<PayOption> allOptions = new ArrayList<PayOption>();
                    if (page.monthOptions != null && page.monthOptions.size() > 0) {
                        allOptions.addAll(page.monthOptions);
                    }

                    if (page.autoRenewMonthOptions != null && page.autoRenewMonthOptions.size() > 0) {
                        allOptions.addAll(page.autoRenewMonthOptions);
                    }

                    page.monthOptions = OrderedModel.sortList(allOptions);
                    markRecommended(page.monthOptions);
                    page.autoRenewMonthOptions = null;
                }
            }

        }
        // Null only when json was null.
        return page;
    }

    /**
     * Builds one ResourceItem per object in the array and skips other entries. Missing strings
     * read as empty through optString.
     */
    private void parseResourceGroups(VipPageInfo page, JSONArray resourceGroups) {
        page.resourceGroups = new ArrayList<>();
        for (int i = 0; i < resourceGroups.length(); i++) {
            JSONObject group = resourceGroups.optJSONObject(i);
            if (group == null) {
                continue;
            }

            ResourceItem resourceItem = new ResourceItem();
            resourceItem.style = group.optString("style");
            resourceItem.text = group.optString("text");
            resourceItem.imgUrl = group.optString("imgUrl");
            resourceItem.redirectUrl = group.optString("redirectUrl");
            resourceItem.isScrollable = group.optString("isScrollable");
            resourceItem.interval = group.optInt("interval");
            // A missing interval already reads as 0 through optInt. Negative values are clamped to
            // 0 too, so interval is never below 0.
            if(resourceItem.interval < 0) {
                resourceItem.interval = 0;
            }

            page.resourceGroups.add(resourceItem);
        }
    }

    /**
     * Maps server keys onto PayTypeInfo under different names: promotion to description, payType
     * to typeCode, recommend to defaultSelected, balance to tip, needPayFee to priority, privilege
     * to level. supportPurchase is read through ModelParser.getBoolean with true passed as the
     * default. The method returns null only for null input.
     */
    private PayTypeInfo parsePayType(JSONObject json) {
        PayTypeInfo info = null;
        if (json != null) {
            info = new PayTypeInfo();
            info.sort = json.optInt("sort", 0);
            info.description = json.optString("promotion", "");
            info.name = json.optString("name", "");
            info.typeCode = json.optString("payType", "");
            info.defaultSelected = json.optString("recommend", "");
            info.tip = json.optString("balance");
            info.enabled = getBoolean(json, "supportPurchase", true);
            info.priority = json.optInt("needPayFee", -1);
            info.level = json.optInt("privilege", -1);
        }
        return info;
    }

    /**
     * Builds one PayOption from a month entry. Missing numbers take sentinel defaults: -1 for
     * amount, sort, price, originalPrice, needPayFee and privilege; 1 for type; 0 for giftMonths
     * and id. Every option gets a fresh AutoRenewInfo, so autoRenewInfo is never null on a parsed
     * option.
     */
    private PayOption parseMonth(JSONObject json, String[] codes, Location2 autoRenew, boolean remindBubble, String showAutoRenew) {
        PayOption opt = null;
        if (json != null) {
            opt = new PayOption();
            opt.amount = json.optInt("amount", -1);
            opt.payAutoRenew = json.optString("payAutoRenew", "");
            opt.sort = json.optInt("sort", -1);
            opt.price = json.optInt("price", -1);
            opt.originalPrice = json.optInt("originalPrice", -1);
            opt.giftMonths = json.optInt("giftMonths");
            opt.marketingPositionWords = json.optString("marketingPositionWords");
            opt.marketingPositionUrl = json.optString("marketingPositionUrl");
            opt.id = json.optLong("id");
            opt.promotion = json.optString("promotion", "");
            opt.needPayFee = json.optInt("needPayFee", -1);
            opt.privilege = json.optInt("privilege", -1);
            opt.recommend = json.optString("recommend", "");
            opt.unit = json.optString("unit", "");
            opt.moneyUnit = json.optString("moneyUnit", "");
            opt.peopleId = json.optString("peopleId", "");
            opt.text3 = json.optString("text3", "");
            opt.appId = json.optString("appId", "");

            // The location fields are copied, not the Location2 object itself, so each option
            // holds its own AutoRenewInfo with the shared text, icon and url values.
            opt.autoRenewInfo = new AutoRenewInfo();
            opt.autoRenewInfo.tip = json.optString("autorenewTip", "");
            opt.autoRenewInfo.remindBubble = remindBubble;
            opt.autoRenewInfo.showAutoRenew = showAutoRenew;
            if (autoRenew != null) {
                opt.autoRenewInfo.text = autoRenew.text;
                opt.autoRenewInfo.icon = autoRenew.icon;
                opt.autoRenewInfo.url = autoRenew.url;
            }

            // type defaults to 1 when missing, unlike most numeric fields here.
            opt.type = json.optInt("type", 1);

            // coupon stays null without couponInfo. A Coupon whose parsing throws is still
            // assigned, holding whatever fields were read before the failure.
            JSONObject couponInfo = getJsonObject(json, "couponInfo");
            if (couponInfo != null)
                opt.coupon = new Coupon(couponInfo);

            // Without payTypeOptions, payTypes stays null and selectDefaultPayType is never
            // called, leaving autoRenew false.
            JSONArray typesArray = json.optJSONArray("payTypeOptions");
            if (typesArray != null) {
                List<PayTypeInfo> payTypes = new ArrayList<PayTypeInfo>();
                for (int i = 0; i < typesArray.length(); i++) {
                    JSONObject item = typesArray.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }

                    PayTypeInfo payType = null;
                    String payTypeCode = item.optString("payType", "");
                    // On the Google channel, a legacy Alipay code is dropped unless the Alipay app
                    // is installed. Any other code is kept only if PayTypeIcons.contains finds it
                    // in the locale's code set.
                    if (BaseInfoUtils.isGoogleChannel() && PayTypeChecks.isLegacyAlipayCode(payTypeCode)
                            && !AppInstalledChecker.isAlipayInstalled(PayManager.getInstance().context)) {
                        //渠道是googleplay时，不需要显示原来的支付宝
                    } else if (PayTypeIcons.contains(payTypeCode, codes)) {
                        payType = parsePayType(item);
                    }

                    if (payType != null) {
                        payTypes.add(payType);
                    }
                }
                // Sorting happens before default selection, so "first" in selectDefaultPayType
                // means first in sorted order. An option whose every entry was filtered out ends
                // with an empty list and autoRenew false.
                opt.payTypes = OrderedModel.sortList(payTypes);
                selectDefaultPayType(opt);
            }
        }
        return opt;
    }

    /**
     * Leaves the list untouched if any option already has recommend "1". Otherwise it marks index
     * 0, e.g. options with recommend "", "0", "" get "1" on the first. An empty list is left as
     * is. The list must be non-null, since size is called on it.
     */
    private void markRecommended(List<PayOption> monthOptions) {
        int k = 0;
        boolean existed = false;
        for (k = 0; k < monthOptions.size(); k++) {
            PayOption option = monthOptions.get(k);
            if ("1".equals(option.recommend)) {
                existed = true;
                break;
            }
        }
        if (!existed && monthOptions.size() > 0) {
            monthOptions.get(0).recommend = "1";
        }
    }

    /**
     * First ensures exactly one pay type has defaultSelected "1". The first "1" is kept and later
     * ones are set to "0". With none, index 0 is marked. Values other than "1" are left alone,
     * e.g. "0", "1", "1" becomes "0", "1", "0" with selected = 1. An empty or null list returns at
     * once.
     */
    private void selectDefaultPayType(PayOption option) {
        if (option.payTypes == null || option.payTypes.size() <= 0)
            return;

        int selected = 0;
        boolean existed = false;
        for (int k = 0; k < option.payTypes.size(); k++) {
            PayTypeInfo payTypeInfo = option.payTypes.get(k);
            if ("1".equals(payTypeInfo.defaultSelected)) {
                if (!existed) {
                    selected = k;
                    existed = true;
                } else {
                    // 多个payType有默认值时，取第一个
                    option.payTypes.get(k).defaultSelected = "0";
                }
            }
        }

        if (!existed) {
            selected = 0;
            option.payTypes.get(selected).defaultSelected = "1";
        }

        // With a non-empty coupon code, a selected type coded "326" or "327" is unmarked and
        // autoRenew is set false. The scan from that index then marks the first type whose code is
        // not "326", "327" or "302". If none qualifies, no type stays selected. When the selected
        // type has another code, autoRenew is not touched here and keeps its default false.
        if (option.coupon != null && !StringUtils.isEmpty(option.coupon.couponCode)) {
            if (option.payTypes.get(selected).typeCode.equals("326") || option.payTypes.get(selected).typeCode.equals("327")) {
                option.payTypes.get(selected).defaultSelected = "0";
                option.autoRenew = false;
                for (int i = selected; i < option.payTypes.size(); i++) {
                    if (!(option.payTypes.get(i).typeCode.equals("326")) && !(option.payTypes.get(i).typeCode.equals("327")) && !(option.payTypes.get(i).typeCode.equals("302"))) {
                        option.payTypes.get(i).defaultSelected = "1";
                        break;
                    }
                }
            }
        } else {
            // Without a coupon, or with an empty coupon code, autoRenew is true exactly when the
            // selected type's code is "326" or "327".
            if (!(option.payTypes.get(selected).typeCode.equals("326")) && !(option.payTypes.get(selected).typeCode.equals("327"))) {
                option.autoRenew = false;
            } else {
                option.autoRenew = true;
            }
        }
    }

    /**
     * Null in, null out. Missing keys read as empty strings through optString.
     */
    private Location2 parseLocation(JSONObject json) {
        Location2 result = null;
        if (json == null) {
            result = null;
        } else {
            result = new Location2();
            result.icon = json.optString("icon");
            result.text = json.optString("text");
            result.url = json.optString("url");
        }
        return result;
    }

    /**
     * Skips entries that are not objects and returns null rather than an empty list, so callers
     * only need to test for null.
     */
    private List<Location2> parseLocations(JSONArray json) {
        List<Location2> result = null;
        if (json == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                Location2 item = parseLocation(json.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            if (result == null || result.size() < 1) {
                return null;
            }
        }
        return result;
    }

    /**
     * Same null-or-non-empty rule as parseLocations. Each CommodityLocation field is read from the
     * key of the same name, with empty strings for missing keys.
     */
    private List<CommodityLocation> parseCommodityLocations(JSONArray json) {

        List<CommodityLocation> result = null;

        if (json == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {

                if (json.optJSONObject(i) == null) {
                    continue;
                }

                CommodityLocation commodityLocation = new CommodityLocation();
                commodityLocation.icon = json.optJSONObject(i).optString("icon");
                commodityLocation.text = json.optJSONObject(i).optString("text");
                commodityLocation.url = json.optJSONObject(i).optString("url");
                commodityLocation.subheading = json.optJSONObject(i).optString("subheading");
                commodityLocation.marketingText = json.optJSONObject(i).optString("marketingText");
                commodityLocation.fc = json.optJSONObject(i).optString("fc");
                commodityLocation.defaultShow = json.optJSONObject(i).optString("defaultShow");
                commodityLocation.urlType = json.optJSONObject(i).optString("urlType");
                commodityLocation.vipType = json.optJSONObject(i).optString("vipType");

                result.add(commodityLocation);
            }
            if (result == null || result.size() < 1) {
                return null;
            }
        }
        return result;
    }
}
