package com.iqiyi.basefinance.api.bean;

/**
 * A web page to open: its url, the title shown above it and whether the page menu shows.
 */
public class WebPageParams {
    /**
     * url and title stay "" unless a setter runs. Passing null to a setter stores null.
     */
    private String url = "";
    private String title = "";
    private boolean showMenu;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public static final class Builder {
        /**
         * Every build() returns this same instance, so a setter called after build() changes an
         * object already handed out.
         */
        private final WebPageParams params = new WebPageParams();

        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setShowMenu(boolean showMenu) {
            params.showMenu = showMenu;
            return this;
        }

        public WebPageParams build() {
            return params;
        }
    }
}
