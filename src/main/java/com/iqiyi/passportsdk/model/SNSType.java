/*
 * Serializable record of an account type with its name and its bind and login type numbers, plus
 * the two numbering schemes for those kinds.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSType implements Serializable {

    private static final long serialVersionUID = 1559865917059201129L;
    public String config_name;
    public int bind_type;
    public int login_type;

    /**
     * Ordinals run 0 to 6 in declaration order and do not match LoginType: the second constant has
     * ordinal 1, while its LoginType namesake is 2.
     */
    public enum SNSBIND_TYPE {
        QIYI, SINA, QZONE, QWEIBO, RENREN, KAIXIN, BAIDU
    }

    /**
     * The values are not contiguous: 0 to 5, then 22, 28, 29, 30 and 32.
     */
    public static class LoginType {
        public static final int QIYI = 0;
        public static final int BAIDU = 1;
        public static final int SINA = 2;
        public static final int RENREN = 3;
        public static final int QQ = 4;
        public static final int ZHIFUBAO = 5;
        public static final int HUAWEI = 22;
        public static final int FACEBOOK = 28;
        public static final int WEIXIN = 29;
        public static final int XIAOMI = 30;
        public static final int GOOGLE = 32;
    }
}
