/*
 * Presenter for a VIP cashier screen. renew fetches the page data for a plan request, stores it,
 * picks which list of plans to offer, and tells the view to show plans, an error or an empty
 * state. In PayVipInfoUtils.isTwMode, or for the "oversea" region, plans are first priced through
 * PayResultDispatcher SKU queries for both "inapp" and "subs". The view leaves its loading state
 * only after both queries report through markQueryDone. The view then drives selection through
 * setRequestCode, setPayType and setAutoRenew, and createOrder copies the stored page data,
 * selected plan and pay type into CheckoutArgs. All state sits in fields that close resets and
 * that the asynchronous callbacks write.
 */
package com.iqiyi.pay.vip.presenter;

import android.app.Activity;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.billing.ResultBuilder;
import com.iqiyi.pay.billing.PayResultDispatcher;
import com.iqiyi.pay.billing.SkuDetails;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.vip.cashier.MobileCasherAnalytics;
import com.iqiyi.pay.vip.model3.Coupon;
import com.iqiyi.pay.vip.model3.DetailResponse;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.model3.UserInfo2;
import com.iqiyi.pay.vip.model3.VipHomeInfo;
import com.iqiyi.pay.vip.model3.VipPageInfo;
import com.iqiyi.pay.vip.mvp.VipContract;
import com.iqiyi.pay.vip.request.VipRequestFactory;
import com.iqiyi.pay.vip.request.params.CheckoutParams;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor hands this instance to the view, which then calls back into the presenter's
 * contract methods.
 */
public class VipPayPresenter implements VipContract.VipPresenter {
    private VipContract.VipView view;
    /**
     * Page data from the last renew response whose code was "A00000". It is null before that,
     * after close, and while a renew is in flight.
     */
    private VipPageInfo vipInfo = null;
    /**
     * Set only by setRequestCode from productList. It is the same object held in vipInfo's lists,
     * so setAutoRenew's change also shows up there.
     */
    private PayOption selectedProduct = null;
    private PayTypeInfo payType;
    private Activity activity;
    /**
     * Holds a reference to one of vipInfo's two option lists, assigned by setPhone, not a copy.
     */
    private List<PayOption> productList = null;
    private DetailResponse extraInfo;
    /**
     * These two flags mark whether each SKU query type has finished. renew resets both before
     * starting new queries, and markQueryDone sets them.
     */
    private boolean inappLoaded = false;
    private boolean subsLoaded = false;

    public VipPayPresenter(Activity activity, VipContract.VipView view) {
        this.activity = activity;
        this.view = view;
        // Registers the presenter with the view before any request can call the view back.
        this.view.accept(this);
    }

    @Override
    public void renew(final CheckoutParams input, final boolean needPrivity) {
        // Clears the plan, pay type and extra info from any earlier page, so a new page never
        // starts with a stale selection.
        close();
        Request2<VipPageInfo> request;

        // The mode decides which request factory builds the request. Both produce the same
        // VipPageInfo response type.
        if(PayVipInfoUtils.isTwMode()){
            request = VipRequestFactory.createSubscribeRequest(input);
        }else{
            request = VipRequestFactory.createCheckoutRequest(input);
        }

        // The start time is used for the elapsed-milliseconds analytics value on both the success
        // and the failure path.
        final long begin = System.currentTimeMillis();
        request.enqueue(new Callback2<VipPageInfo>() {
            @Override
            public void onSuccess(VipPageInfo info) {
                if (info != null) {
                    // Only a response whose code equals "A00000" is stored. Any other code shows
                    // info.message, and vipInfo stays null from close.
                    if ("A00000".equals(info.code)) {
                        vipInfo = info;
                        // vipInfo must be assigned before these calls, because both read the field
                        // rather than a parameter.
                        applyTwDefaults();
                        setPhone(vipInfo.showAutoRenew);
                        // Without this reset, flags left over from an earlier renew would let the
                        // first query callback show the plans before the second query has
                        // returned.
                        inappLoaded = false;
                        subsLoaded = false;
                        // input.region must be non-null here. Both queries start, and the loading
                        // state is dismissed by whichever one finishes last.
                        if(input.region.equals("oversea") || PayVipInfoUtils.isTwMode()){
                            queryGoogleSkuDetails("inapp",vipInfo.monthOptions);
                            queryGoogleSkuDetails("subs",vipInfo.autoRenewMonthOptions);
                        }else {
                            view.dismissLoading2();
                            view.showPlans();
                            // Extra info is loaded only on this direct path. The SKU path never
                            // calls loadExtraInfo.
                            if(needPrivity){
                                loadExtraInfo(vipInfo.vipType);
                            }
                        }
                    } else {
                        view.showError(info.message);
                    }
                    long end = System.currentTimeMillis();
                    // TW mode sends empty strings for the result, time, test group, referer and
                    // region. The other branch sends "1" and the elapsed time; for example, begin
                    // 1000 and end 1350 give "350".
                    if(PayVipInfoUtils.isTwMode()){
                        MobileCasherAnalytics.trackFullPayEvent(input.pageCode, input.channel,
                                input.vipType, input.payType, input.source,
                                input.planId, info.peopleIds, "",
                                "", "", "", input.remark, "");
                    }else{
                        if (view != null) {
                            MobileCasherAnalytics.trackFullPayEvent(input.pageCode, input.channel,
                                    input.vipType, input.payType, input.source,
                                    input.planId, info.peopleIds, "1",
                                    String.valueOf(end - begin), info.suiteABTestGroupId, input.referer, input.remark , input.region);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failure shows the empty state rather than an error message.
                if (view != null) {
                    view.showEmptyState();
                }
                // Because close ran at the start of renew, vipInfo is normally null here, so the
                // empty-string fallbacks are sent with result "2".
                if(!PayVipInfoUtils.isTwMode()){
                    long end = System.currentTimeMillis();
                    MobileCasherAnalytics.trackFullPayEvent(input.pageCode, input.channel,
                            input.vipType, input.payType, input.source,
                            input.planId, vipInfo != null ? vipInfo.peopleIds : "", "2",
                            String.valueOf(end - begin), vipInfo != null ? vipInfo.suiteABTestGroupId : "", input.referer, input.remark , input.region);
                }
            }
        });
    }

    @Override
    public void bindPhone(String phone) {

        // The phone value goes into the request, and the outcome is only ever passed to
        // view.showVipInfo.
        Request2<VipHomeInfo> request = VipRequestFactory.createMultiVipTypeInfoRequest(phone);
        request.enqueue(new Callback2<VipHomeInfo>() {
            @Override
            public void onSuccess(VipHomeInfo info) {
                if (info != null) {
                    // Only the "A00000" code passes the data on. Any other code, or a null
                    // response, gives the view null.
                    if ("A00000".equals(info.code)) {
                        view.showVipInfo(info);
                    } else {
                        // The cast gives the null the VipHomeInfo type so the call resolves to
                        // that parameter type.
                        view.showVipInfo((VipHomeInfo) null);
                    }
                } else {
                    view.showVipInfo((VipHomeInfo) null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) {
                    view.showVipInfo((VipHomeInfo) null);
                }
            }
        });
    }

    @Override
    public void close() {
        // The view, activity and the two query flags are kept. renew resets the flags itself.
        vipInfo = null;
        payType = null;
        selectedProduct = null;
        productList = null;
        extraInfo = null;
    }

    @Override
    public VipPageInfo getCoupon() {
        return vipInfo;
    }

    @Override
    public PayOption getPlan() {
        return selectedProduct;
    }

    @Override
    public UserInfo2 getPayOption() {
        // Returns null when there is no page data yet or when the page data has no user info.
        return (vipInfo == null || vipInfo.userInfo == null) ? null : vipInfo.userInfo;
    }

    /**
     * 续费文照展示价格
     */
    @Override
    public String getUserName() {
        // A plan with amount 30 gives "30". No plan, or an amount of zero or less, gives "".
        return selectedProduct != null && selectedProduct.amount > 0 ? String.valueOf(selectedProduct.amount) : "";
    }

    /**
     * 续费文案展示
     */
    @Override
    public String getUserId() {
        // Only a payAutoRenew of exactly "3" is passed through. Null or any other value gives "",
        // and createOrder stores this result as args.autoRenewFlag.
        return selectedProduct != null ? (selectedProduct.payAutoRenew != null && selectedProduct.payAutoRenew.equals("3") ? selectedProduct.payAutoRenew : "") : "";
    }

    /**
     * 自动续费协议是否勾选
     */
    @Override
    public void setAutoRenew(boolean isChecked) {
        if (selectedProduct != null) {
            // text1 is one of the fields applySkuDetails fills with the store price. A plan whose
            // text1 is empty is forced to autoRenew false, whatever the checkbox says.
            if (StringUtils.isEmpty(selectedProduct.text1)) {
                selectedProduct.autoRenew = false;
            } else {
                selectedProduct.autoRenew = isChecked;
            }
        }
    }

    /**
     * 优惠展示
     */
    @Override
    public Coupon getProductInfo() {
        // Returns null when no plan is selected or when the selected plan has no coupon.
        if (selectedProduct != null && selectedProduct.coupon != null) {
            return selectedProduct.coupon;
        }
        return null;
    }

    /**
     * 根据自动续费标记选择套餐列表
     */
    @Override
    public void setPhone(String phone) {
        // vipInfo must be non-null. With a non-empty auto-renew list and a phone of "1", the
        // auto-renew list is offered. Otherwise, including when that list is empty, monthOptions
        // is used.
        if (vipInfo.autoRenewMonthOptions != null && vipInfo.autoRenewMonthOptions.size() > 0) {
            if ("1".equals(phone)) {
                productList = vipInfo.autoRenewMonthOptions;
            } else {
                productList = vipInfo.monthOptions;
            }
        } else {
            productList = vipInfo.monthOptions;
        }

    }

    /**
     * 支付方式选择
     */
    @Override
    public void setPayType(PayTypeInfo pay) {
        payType = pay;
    }

    /**
     * 获取支付方式
     */
    @Override
    public PayTypeInfo getSelectedPayType() {
        return payType;
    }

    /**
     * 按下标选择套餐
     */
    @Override
    public void setRequestCode(int index) {
        // A null list, or an index at or past the list size, leaves the current selection
        // unchanged.
        if (productList != null) {
            if (index < productList.size()){
                selectedProduct = productList.get(index);
            }
        }
    }

    @Override
    public void startPay() {
        // Nothing reaches the view until setRequestCode has selected a plan.
        if (selectedProduct != null) {
            view.showPayTypes(selectedProduct.payTypes);
        }
    }

    /**
     * 下单生成提交支付所需参数
     */
    @Override
    public CheckoutArgs createOrder(String message, String couponCode, String autoRenewFlag,String phone,String fromPage) {

        // This requires vipInfo, payType and a selected plan to all be non-null. getProductInfo
        // returns null when there is no coupon, and couponCode is then left null.
        CheckoutArgs args = new CheckoutArgs();
        args.serviceCode = vipInfo.serviceCode;
        args.pid = vipInfo.pid;
        args.payTypeCode = payType.typeCode;
        args.amount = selectedProduct.amount;
        // The parameter names do not match the fields they fill: message goes to channel,
        // autoRenewFlag to source, and couponCode to coupon. args.autoRenewFlag comes from
        // getUserId instead.
        args.channel = message;
        args.source = autoRenewFlag;
        args.coupon = couponCode;
        args.peopleId = selectedProduct.peopleId;
        args.enableCustomCheckout = vipInfo.enableCustomCheckout;
        // getProductInfo is called twice and reads selectedProduct both times.
        args.couponCode = getProductInfo() != null ? getProductInfo().couponCode : null;
        args.phone = phone;
        args.autoRenewFlag = getUserId();
        args.suiteABTestGroupId = vipInfo.suiteABTestGroupId;
        args.fromPage = fromPage;
        args.appId = selectedProduct.appId;
        // The business value is fixed to "vip" for every order built here.
        args.business = "vip";
        return args;
    }

    @Override
    public DetailResponse getPrivilege() {
        // Null until a loadExtraInfo request succeeds. It is also null after close, refresh, or a
        // failed or rejected request.
        return this.extraInfo;
    }

    @Override
    public void refresh() {
        this.extraInfo = null;
    }

    /***
     * 看查金额选择
     */
    @Override
    public List<PayOption> getPlans() {
        // Null before renew succeeds and after close. Otherwise it is one of vipInfo's own lists,
        // as chosen by setPhone.
        return productList;
    }

    // 台湾模式下在本地填充页面展示数据
    private void applyTwDefaults() {
        // Outside TW mode nothing changes. In TW mode, display fields from the server response are
        // overwritten with local string resources and fixed links.
        if(PayVipInfoUtils.isTwMode()){
            vipInfo.vipType = "6";
            vipInfo.vipTypeName = activity.getString(R.string.p_vip_g_info_2);
            vipInfo.selectMonthesStyle = "1";
            vipInfo.customServiceLocation = new Location2();
            vipInfo.customServiceLocation.text = activity.getString(R.string.online_service);
            vipInfo.customServiceLocation.url = "https://help.vendor.example/m/?entry=vip-cashier-tw";
            vipInfo.customServiceLocation.icon = "";

            vipInfo.vipTypeLocation = new Location2();
            vipInfo.vipTypeLocation.text = "";
            vipInfo.vipTypeLocation.url = "";
            vipInfo.vipTypeLocation.icon = "";

            vipInfo.expCardExchangeLocation = new Location2();
            vipInfo.expCardExchangeLocation.text = activity.getString(R.string.p_vip_g_code_tw);
            vipInfo.expCardExchangeLocation.icon = "";
            vipInfo.expCardExchangeLocation.url = "";

            // These sections are set to null instead of keeping whatever the response carried.
            vipInfo.morePrivilegesLocation = null;

            // A fresh list replaces the response's privilege entries with four local entries, in
            // this order, each with an empty url.
            vipInfo.privilegeGroupLocations = new ArrayList<>();

            Location2 location2 = new Location2();
            location2.icon = "http://pic2.images.example/common/20180803/@3x_01.png";
            location2.text = activity.getString(R.string.privilege_nine);
            location2.url = "";
            vipInfo.privilegeGroupLocations.add(location2);

            location2 = new Location2();
            location2.icon = "http://pic1.images.example/common/20180803/@3x_05.png";
            location2.text = activity.getString(R.string.privilege_ten);
            location2.url = "";
            vipInfo.privilegeGroupLocations.add(location2);

            location2 = new Location2();
            location2.icon = "http://pic3.images.example/common/20180803/@3x_03.png";
            location2.text = activity.getString(R.string.privilege_eleven);
            location2.url = "";
            vipInfo.privilegeGroupLocations.add(location2);

            location2 = new Location2();
            location2.icon = "http://pic1.images.example/common/20180809/@3x_10.png";
            location2.text = activity.getString(R.string.privilege_twelve);
            location2.url = "";
            vipInfo.privilegeGroupLocations.add(location2);

            // The agreement entries are replaced the same way, with two local entries that each
            // have text and a link but no icon.
            vipInfo.agreementGroupLocations = new ArrayList<>();

            location2 = new Location2();
            location2.text = activity.getString(R.string.p_vip_hyfwxy);
            location2.url = "https://vip.vendor.example/tw-membershipagreement.html";
            location2.icon = "";
            vipInfo.agreementGroupLocations.add(location2);

            location2 = new Location2();
            location2.text = activity.getString(R.string.p_vip_lxbyfwxy_tw);
            location2.url = "https://vip.vendor.example/tw/autorenewagreement.html";
            location2.icon = "";
            vipInfo.agreementGroupLocations.add(location2);

            vipInfo.faqLocation = null;

            vipInfo.otherCommoditySellTitleOne = null;
            vipInfo.otherCommoditySellTitleTwo = null;
            vipInfo.otherCommoditySellLocationOne = null;
            vipInfo.otherCommoditySellLocationTwo = null;

            // Each auto-renew option's tip has its own amount formatted in; an amount of 30 is
            // passed as the string "30". Options with no autoRenewInfo are skipped.
            if(vipInfo.autoRenewMonthOptions != null){
                for(int i= 0; i< vipInfo.autoRenewMonthOptions.size(); i++){
                    if(vipInfo.autoRenewMonthOptions.get(i).autoRenewInfo != null){
                        vipInfo.autoRenewMonthOptions.get(i).autoRenewInfo.tip = activity.getString(R.string.p_auto_renew_title2,String.valueOf(vipInfo.autoRenewMonthOptions.get(i).amount));
                        vipInfo.autoRenewMonthOptions.get(i).autoRenewInfo.text = activity.getString(R.string.p_auto_renew_2);
                        vipInfo.autoRenewMonthOptions.get(i).autoRenewInfo.icon = "";
                        vipInfo.autoRenewMonthOptions.get(i).autoRenewInfo.url = "";
                    }
                }
            }

            // Regular month options get a fixed tip with no amount, but the same text and emptied
            // icon and url.
            if(vipInfo.monthOptions != null){
                for(int i= 0; i< vipInfo.monthOptions.size(); i++){
                    if(vipInfo.monthOptions.get(i).autoRenewInfo != null){
                        vipInfo.monthOptions.get(i).autoRenewInfo.tip = activity.getString(R.string.p_auto_renew_title);
                        vipInfo.monthOptions.get(i).autoRenewInfo.text = activity.getString(R.string.p_auto_renew_2);
                        vipInfo.monthOptions.get(i).autoRenewInfo.icon = "";
                        vipInfo.monthOptions.get(i).autoRenewInfo.url = "";
                    }
                }
            }
        }
    }

    public void loadExtraInfo(String vipType) {
        // A null or empty vipType sends no request and leaves extraInfo as it was.
        if (!StringUtils.isEmpty(vipType)) {
            // Cleared before the request, so getPrivilege returns null while the response is
            // pending.
            extraInfo = null;
            Request2<DetailResponse> request = VipRequestFactory.createInteractShowRequest(vipType);
            request.enqueue(new Callback2<DetailResponse>() {
                @Override
                public void onSuccess(DetailResponse response) {
                    // A null response leaves extraInfo null, because it was cleared before the
                    // request.
                    if (response != null) {
                        if ("A00000".equals(response.code)) {
                            extraInfo = response;
                        } else {
                            extraInfo = null;
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    extraInfo = null;
                }
            });
        }
    }

    public void queryGoogleSkuDetails(final String type, List<PayOption> products) {
        // Every path through this method ends in exactly one markQueryDone for this type: no
        // products, no ids, query success or query failure. This keeps the loading state from
        // hanging.
        if(products != null && products.size()>0){
            List<String> goodsids = new ArrayList<>();
            for(int i=0; i<products.size(); i++){
                // Options without an appId are not queried. Three options with one empty appId
                // send two ids.
                if(!StringUtils.isEmpty(products.get(i).appId)){
                    goodsids.add(products.get(i).appId);
                }
            }
            if(goodsids.size()>0){
                PayLog.info("getgoogleappid","google find "+goodsids.size()+" appid");
                PayResultDispatcher.getInstance().querySkuDetailsAsync(type, goodsids, new PayResultDispatcher.SkuDetailsListener() {
                    @Override
                    public void onSuccess(List<SkuDetails> skuDetailsList) {
                        // An empty or null result leaves the plans unpriced but still counts the
                        // query as done.
                        if(skuDetailsList != null && skuDetailsList.size()>0){
                            for(int i=0; i<skuDetailsList.size(); i++){
                                PayLog.info("getgoogleappid","google,onDataPrepared: des:" + skuDetailsList.get(i).getDescription() + " price:" + skuDetailsList.get(i).getPrice() + " currencycode:" + skuDetailsList.get(i).getCurrencyCode() + " sku:" + skuDetailsList.get(i).getSku() + " title:" + skuDetailsList.get(i).getTitle() + " type:" + skuDetailsList.get(i).getType() + " priceamountmicro:" + skuDetailsList.get(i).getPriceAmountMicro());
                            }
                            applySkuDetails(type,skuDetailsList);
                        }else{
                            PayLog.info("getgoogleappid","google,onDataPrepared 0");
                        }
                        markQueryDone(type);
                    }

                    @Override
                    public void onFailure(ResultBuilder error) {
                        PayLog.info("getgoogleappid","google,onActionError: respcode:" + error.getCode() + " msg:" + error.getMessage() + " info:" + error.getRetryMessage());
                        // On failure, every option in the list matching the queried type gets
                        // autoRenew cleared. A null vipInfo or an empty list skips this.
                        if(type.equals("inapp")){
                            if(vipInfo!=null && vipInfo.monthOptions!=null && vipInfo.monthOptions.size()>0){
                                for(int i=0; i<vipInfo.monthOptions.size(); i++){
                                    vipInfo.monthOptions.get(i).autoRenew = false;
                                }
                            }
                        }else if(type.equals("subs")){
                            if(vipInfo!=null && vipInfo.autoRenewMonthOptions!=null && vipInfo.autoRenewMonthOptions.size()>0){
                                for(int i=0; i<vipInfo.autoRenewMonthOptions.size(); i++){
                                    vipInfo.autoRenewMonthOptions.get(i).autoRenew = false;
                                }
                            }
                        }
                        markQueryDone(type);
                    }
                });
            }else{
                markQueryDone(type);
            }
        }else{
            markQueryDone(type);
        }
    }

    /**
     * A type other than "inapp" or "subs" sets neither flag.
     */
    private void markQueryDone(String type){
        if(type.equals("inapp")){
            inappLoaded = true;
        }else if(type.equals("subs")){
            subsLoaded = true;
        }
        // Both flags must be set, so the plans are shown from the callback that completes second.
        if(inappLoaded && subsLoaded){
            view.dismissLoading2();
            view.showPlans();
        }
    }

    /**
     * Each SKU is matched to an option by comparing its getSku value with the option's appId, in
     * the list for the given type.
     */
    private void applySkuDetails(String type, List<SkuDetails> skuDetailsList){
        int i=0, j=0;
        if(type.equals("inapp")){
            for(i=0; i<skuDetailsList.size();i++){
                String id = skuDetailsList.get(i).getSku();
                if(vipInfo!=null && vipInfo.monthOptions!=null && vipInfo.monthOptions.size() > 0){
                    for(j=0; j<vipInfo.monthOptions.size();j++){
                        String appid = vipInfo.monthOptions.get(j).appId;
                        // The break stops at the first matching option, so an appId repeated in
                        // the list updates only its first occurrence.
                        if(id.equals(appid) && !StringUtils.isEmpty(appid)){
                            vipInfo.monthOptions.get(j).text1 = skuDetailsList.get(i).getPrice();
                            vipInfo.monthOptions.get(j).text2 = skuDetailsList.get(i).getCurrencyCode();
                            vipInfo.monthOptions.get(j).description = PriceFormat.getLeadingText(skuDetailsList.get(i).getPrice());
                            // Integer division by 10000, then a cast to int, gives the style:
                            // 4990000 becomes 499, and 4995000 also becomes 499.
                            vipInfo.monthOptions.get(j).style = (int)(skuDetailsList.get(i).getPriceAmountMicro() / 10000);
                            break;
                        }
                    }
                }
            }
        }else if(type.equals("subs")){
            for(i=0; i<skuDetailsList.size();i++){
                String id = skuDetailsList.get(i).getSku();
                if(vipInfo!=null && vipInfo.autoRenewMonthOptions!=null && vipInfo.autoRenewMonthOptions.size() > 0){
                    for(j=0; j<vipInfo.autoRenewMonthOptions.size();j++){
                        String appid = vipInfo.autoRenewMonthOptions.get(j).appId;
                        // Same matching and field writes as the "inapp" branch, applied to the
                        // auto-renew list.
                        if(id.equals(appid) && !StringUtils.isEmpty(appid)){
                            vipInfo.autoRenewMonthOptions.get(j).text1 = skuDetailsList.get(i).getPrice();
                            vipInfo.autoRenewMonthOptions.get(j).text2 = skuDetailsList.get(i).getCurrencyCode();
                            vipInfo.autoRenewMonthOptions.get(j).description = PriceFormat.getLeadingText(skuDetailsList.get(i).getPrice());
                            vipInfo.autoRenewMonthOptions.get(j).style = (int)(skuDetailsList.get(i).getPriceAmountMicro() / 10000);
                            break;
                        }
                    }
                }
            }
        }
    }
}
