/*
 * Holds the settings of one navigation tab: its label text, type, the page class to show, launch
 * parameters, whether it is shown by default or floats, and its red dot and unread count state.
 * The class is Serializable, but the Bundle of params is transient, so only the other fields,
 * including paramMap, survive serialization. toString gives the type, page class and text.
 */
package org.velreren.video.navigation.config;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * 一个tab的完整配置
 */
@Keep public class NavigationConfig implements Serializable {

    private String text;
    private String type;
    private String pageClass;
    /**
     * Bundle is not Serializable, hence transient; after deserialization params is null until
     * setParams is called again.
     */
    private transient Bundle params;
    private boolean defaultShow;
    private boolean floatPage;
    private boolean reddotFlag;
    private int unReadMessageNum;

    /**
     * This map is serialized with the object, so the Map implementation assigned must itself be
     * Serializable or serialization fails.
     */
    private Map<String, String> paramMap;


    public NavigationConfig() {

    }

    public NavigationConfig(String pageClass) {
        this.pageClass = pageClass;
    }

    public NavigationConfig(String type, String pageClass) {
        this.type = type;
        this.pageClass = pageClass;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }

    public void setReddotFlag(boolean reddotFlag) {
        this.reddotFlag = reddotFlag;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public boolean isReddotFlag() {
        return reddotFlag;
    }

    public String getText() {
        return text;
    }

    public String getPageClass() {
        return pageClass;
    }

    /**
     * Always returns null here; this class holds no icon.
     */
    public Drawable getIco() {
        return null;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(boolean defaultShow) {
        this.defaultShow = defaultShow;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public boolean isFloatPage() {
        return floatPage;
    }

    public void setFloatPage(boolean floatPage) {
        this.floatPage = floatPage;
    }

    @Override
    public String toString() {
        // Unset fields print as null; for example, a config built with only a page class MainPage
        // prints "null, MainPage, null".
        return type + ", " + pageClass + ", " + text;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }
}
