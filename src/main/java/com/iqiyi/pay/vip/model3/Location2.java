/*
 * Serializable base giving page elements a text, icon and url.
 */
package com.iqiyi.pay.vip.model3;

import java.io.Serializable;

/**
 * 组件基本属性（文案，跳转链接，icon）
 */
public class Location2 implements Serializable {

    public String text;
    public String icon;
    public String url;
}
