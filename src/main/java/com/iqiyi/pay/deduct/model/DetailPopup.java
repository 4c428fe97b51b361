/*
 * Holds the server's answer for the auto-renew page's popup. It has an outer code and message, and
 * a wrapper with its own code, a type and a Detail of numbered texts, image urls and config
 * strings. All fields keep the raw server values, and nothing here checks or converts them.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

/** The auto-renew page's popup: its code and message, and the popup content the server sends. */
public class DetailPopup extends OrderedModel {
    public String code;
    public String message;
    public DetailWrapper wrapper;

    public static class DetailWrapper {
        public String code;
        /**
         * An int, so it stays 0 unless set, while the string fields stay null.
         */
        public int type;
        public Detail detail;

        public static class Detail {
            public String text1;
            public String text2;
            public String text3;
            public String text4;
            public String text5;
            public String text6;
            public String text7;
            public String text8;
            public String text9;
            public String imgUrl1;
            public String imgUrl2;
            public String imgUrl3;
            public String config1;
            public String config2;
            public String config3;
            public String config4;
            public String config5;
            public String config6;
        }
    }
}
