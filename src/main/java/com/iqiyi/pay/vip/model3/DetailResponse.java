package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.model.OrderedModel;

/**
 * The interact show answer: the server's code and message, and the detail texts and picture of
 * the data.
 */
public class DetailResponse extends OrderedModel {
    public String code;
    public String message;
    /**
     * data is null when the answer carries none, so check it before reading detail.
     */
    public DetailData data;

    /**
     * The nested classes are static, so they can be built without an outer instance; type is 0
     * when absent.
     */
    public static class DetailData {
        public String code;
        public int type;
        public DetailContent detail;

        public static class DetailContent {
            public String others1;
            public String others2;
            public String others3;
            public String others4;
            public String pic1;
            public String txt1;
            public String txt2;
            public String txt3;
            public String txt4;
            public String txt5;
        }
    }
}
