/*
 * An immutable url and title pair for the pay web view, built only through its Builder.
 */
package com.iqiyi.basefinance.h5.model;

/**
 * A page for the pay web view: its address and title.
 */
public class H5PayParam {

    private final String url;
    private final String title;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private H5PayParam(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        /**
         * Unset values come out as empty strings, but a null passed to a setter is kept as null.
         */
        private String url = "";
        private String title = "";

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a new object, so one Builder can produce several.
         */
        public H5PayParam build() {
            return new H5PayParam(url, title);
        }
    }
}
