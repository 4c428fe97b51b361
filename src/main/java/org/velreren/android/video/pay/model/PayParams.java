/*
 * Holds the parameters of one payment request. Instances are filled only through the nested
 * Builder, which writes the private fields directly, and are then read through getters; PayParams
 * itself has no setters. The Builder works on a single instance, and build returns that same
 * object, so the builder and the built value stay linked.
 */
package org.velreren.android.video.pay.model;

public class PayParams {
    
    /**
     * Most string fields default to empty, so an unset value reads as an empty string rather than
     * null, unless a setter was passed null.
     */
    private String partnerId = "";
    private String orderId = "";
    private String productName = "";
    @Deprecated
    private String channelCode = "";
    @Deprecated
    private String price = "";
    @Deprecated
    private String currency = "";
    private String userId = "";
    private String token = "";
    private String deviceId = "";
    private String appVersion = "";
    private String clientIp = "";
    private String callbackUrl = "";
    private String returnUrl = "";
    private String cashierTheme = "";
    private String bizId = "";
    private String source = "";
    private String channel = "";
    private String remark = "";
    private String extraInfo = "";
    private String loginToken = "";
    private String platform="";
    private String sign="";
    private String lang="";
    private String version="";
    /**
     * type defaults to 0, and extra and signType default to null, unlike the empty-string fields
     * above.
     */
    private int type;
    private String extra;
    private String signType;

    /**
     * Getters return the stored value as is, with no defaulting.
     */
    public String getLang() {
        return lang;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * price is deprecated but can still be read here and set through Builder.setPrice.
     */
    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getSignType() {
        return signType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getCashierTheme() {
        return cashierTheme;
    }

    public String getBizId() {
        return bizId;
    }

    public String getSource() {
        return source;
    }

    public String getChannel() {
        return channel;
    }

    public String getRemark() {
        return remark;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPlatform(){
        return platform;
    }

    /**
     * Builder
     *
     */
    public final static class Builder {
        /**
         * The one instance that every setter writes into and build hands out.
         */
        private PayParams params;

        /**
         * Each new Builder starts from a fresh PayParams holding all defaults.
         */
        public Builder() {
            params = new PayParams();
        }

        /**
         * Each setter stores its argument without validation and returns this builder so calls
         * chain; for example, new Builder().setOrderId("A1").setType(2).build() yields orderId A1,
         * type 2 and every other field at its default.
         */
        public Builder setPartnerId(String partnerId) {
            params.partnerId = partnerId;
            return Builder.this;
        }

        public Builder setOrderId(String orderId) {
            params.orderId = orderId;
            return Builder.this;
        }

        public Builder setProductName(String productName) {
            params.productName = productName;
            return Builder.this;
        }

        public Builder setPrice(String price) {
            params.price = price;
            return Builder.this;
        }

        public Builder setType(int type) {
            params.type = type;
            return Builder.this;
        }

        public Builder setUserId(String userId) {
            params.userId = userId;
            return Builder.this;
        }

        public Builder setToken(String token) {
            params.token = token;
            return Builder.this;
        }

        public Builder setDeviceId(String deviceId) {
            params.deviceId = deviceId;
            return Builder.this;
        }

        public Builder setAppVersion(String appVersion) {
            params.appVersion = appVersion;
            return Builder.this;
        }

        public Builder setClientIp(String clientIp) {
            params.clientIp = clientIp;
            return Builder.this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            params.callbackUrl = callbackUrl;
            return Builder.this;
        }

        /**
         * extra and signType stay null unless set here.
         */
        public Builder setExtra(String extra) {
            params.extra = extra;
            return Builder.this;
        }

        public Builder setSignType(String signType) {
            params.signType = signType;
            return Builder.this;
        }

        public Builder setReturnUrl(String returnUrl) {
            params.returnUrl = returnUrl;
            return Builder.this;
        }

        public Builder setCashierTheme(String cashierTheme) {
            params.cashierTheme = cashierTheme;
            return Builder.this;
        }

        public Builder setBizId(String bizId) {
            params.bizId = bizId;
            return Builder.this;
        }

        public Builder setSource(String source) {
            params.source = source;
            return Builder.this;
        }

        public Builder setChannel(String channel) {
            params.channel = channel;
            return Builder.this;
        }

        public Builder setRemark(String remark) {
            params.remark = remark;
            return Builder.this;
        }

        public Builder setExtraInfo(String extraInfo) {
            params.extraInfo = extraInfo;
            return Builder.this;
        }

        public Builder setLoginToken(String loginToken) {
            params.loginToken = loginToken;
            return Builder.this;
        }

        public Builder setPlatform(String platform){
            params.platform = platform;
            return Builder.this;
        }

        public Builder setLang(String lang) {
            params.lang = lang;
            return Builder.this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling build twice gives the
         * same object, and a setter called after build changes the value already returned.
         */
        public PayParams build() {
            if(params==null){
                params = new PayParams();
            }
            return params;
        }
    }
}
