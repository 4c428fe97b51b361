/*
 * Holder of share content strings and four helper objects, filled through the nested Builder and
 * exposing only getters. The constructor copies every Builder field once, so later changes to the
 * Builder don't reach an existing ShareConfig. Builder setters return the Builder for chaining.
 * Each short-named method forwards to one setter, so both names write the same field and the last
 * call wins.
 */
package com.velreren.share;

import com.velreren.share.pingback.PingbackSender;
import com.velreren.share.service.ImageLoader;
import com.velreren.share.service.Logger;
import com.velreren.share.service.Toaster;

/**
 * 分享配置
 */
public class ShareConfig {

    //分享内容配置
    private String title;
    private String description;
    private String imageUrl;
    private String targetUrl;
    private String shareId;
    //end

    private Toaster type;
    //平台配置
    private ImageLoader platform;
    private PingbackSender callback;
    private Logger listener;

    /**
     * The builder must be non-null, and any field never set on it stays null here.
     */
    public ShareConfig(Builder builder){
        this.platform = builder.platform;
        this.listener = builder.listener;
        this.type = builder.type;
        this.callback = builder.callback;

        this.title = builder.title;
        this.description = builder.description;
        this.imageUrl = builder.imageUrl;
        this.targetUrl = builder.targetUrl;
        this.shareId = builder.shareId;
    }

    public Logger getListener() {
        return listener;
    }

    public ImageLoader getPlatform() {
        return platform;
    }

    public Toaster getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public PingbackSender getCallback() {
        return callback;
    }

    /**
     * Nothing is validated, and build may be called repeatedly. Each call yields a separate
     * ShareConfig holding the builder's current values and the same helper object references.
     */
    public static class Builder {
        private Toaster type;
        private ImageLoader platform;
        private Logger listener;

        private PingbackSender callback;

        private String title;
        private String description;
        private String imageUrl;
        private String targetUrl;
        private String shareId;

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setDescription(String description){
            this.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl){
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setShareId(String shareId){
            this.shareId = shareId;
            return this;
        }

        public Builder setPlatform(ImageLoader platform) {
            this.platform = platform;
            return this;
        }

        public Builder setType(Toaster type) {
            this.type = type;
            return this;
        }

        public Builder setCallback(PingbackSender callback) {
            this.callback = callback;
            return this;
        }

        public Builder setListener(Logger listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each short-named method below forwards to one setter: logger fills listener, toaster
         * fills type, imageLoader fills platform and pingbackSender fills callback.
         */
        public Builder logger(Logger logger) {
            return setListener(logger);
        }

        public Builder toaster(Toaster toaster) {
            return setType(toaster);
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            return setPlatform(imageLoader);
        }

        public Builder pingbackSender(PingbackSender pingbackSender) {
            return setCallback(pingbackSender);
        }

        /**
         * These forwarders store into the content fields: qqAppKey goes to title, weixinAppKey to
         * description, weiboAppKey to imageUrl, weiboRedirectUrl to targetUrl and extra to
         * shareId. getTitle and the other content getters return these values.
         */
        public Builder qqAppKey(String qqAppKey) {
            return setTitle(qqAppKey);
        }

        public Builder weixinAppKey(String weixinAppKey) {
            return setDescription(weixinAppKey);
        }

        public Builder weiboAppKey(String weiboAppKey) {
            return setImageUrl(weiboAppKey);
        }

        public Builder weiboRedirectUrl(String weiboRedirectUrl) {
            return setTargetUrl(weiboRedirectUrl);
        }

        public Builder extra(String extra) {
            return setShareId(extra);
        }

        public ShareConfig build(){
            return new ShareConfig(this);
        }
    }
}
