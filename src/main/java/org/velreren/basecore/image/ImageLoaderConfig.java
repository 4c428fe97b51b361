/*
 * Immutable settings for the image loaders, created only through ConfigBuilder: the builder
 * collects values, build copies them into a new config, and ImageLoaders, LoaderSelector and
 * OkHttpClientFactory read them back through the getters.
 */
package org.velreren.basecore.image;

import android.content.Context;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class ImageLoaderConfig {

    private Context context;
    private boolean frescoEnabled; //是否启用Fresco
    private boolean glideEnabled; //是否启用Glide

    private SSLSocketFactory sslSocketFactory;
    private SSLSocketFactory secondarySslSocketFactory;

    private DomainConfigProvider domainConfigProvider;

    /**
     * Private, so ConfigBuilder.build is the only way to create a config.
     */
    private ImageLoaderConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.frescoEnabled = builder.frescoEnabled;
        this.glideEnabled = builder.glideEnabled;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.secondarySslSocketFactory = builder.secondarySslSocketFactory;
        this.domainConfigProvider = builder.domainConfigProvider;
    }

    public Context getContext() {
        return context;
    }

    public boolean isFrescoEnabled() {
        return frescoEnabled;
    }

    public boolean isGlideEnabled() {
        return glideEnabled;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public SSLSocketFactory getSecondarySslSocketFactory() {
        return secondarySslSocketFactory;
    }

    public DomainConfigProvider getDomainConfigProvider() {
        return domainConfigProvider;
    }

    /**
     * Only the Fresco flag has a public setter; the other fields are package-private and keep
     * their defaults (null factories and provider, Glide off) unless code in this package assigns
     * them.
     */
    public static class ConfigBuilder {

        SSLSocketFactory sslSocketFactory;
        SSLSocketFactory secondarySslSocketFactory;
        DomainConfigProvider domainConfigProvider;
        Context context;
        boolean frescoEnabled;
        boolean glideEnabled;

        public ConfigBuilder(Context context) {
            // Keeps only the application context; a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
            //此处设置默认参数
            this.frescoEnabled = true;
            this.glideEnabled = false;
        }

        public ConfigBuilder setFrescoEnabled(boolean enable) {
            this.frescoEnabled = enable;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

    }

    /**
     * 如果不需要替换，则什么都不设置
     */
    public interface DomainConfigProvider {

        Map<String, Object> getDomainConfig();

    }
}
