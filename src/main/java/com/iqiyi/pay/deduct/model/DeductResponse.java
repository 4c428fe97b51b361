/*
 * Reply model for the deduct rule request that DeductRuleFragment reads. That code checks code
 * against A00000, shows ruleTitle as the header, lists payTypes as bound types and supportPayTypes
 * as addable ones.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class DeductResponse extends OrderedModel {
    public String code;
    public String message;
    public String title;
    public String subtitle;
    public String ruleTitle;
    public List<RuleSectionInfo> payTypes;
    public List<PayTypeRef> supportPayTypes;
    public String price;
    public String date;
    public Agreement agreement;
    public String orderId;
    public String contractId;
    public String productName;
    public String remark;
    public String link;
    public String extra;
    public int vipType;

    public static class Agreement {
        public String agreementTitle;
        public String agreementText;
        public String agreementLink;
        public boolean signed;

        /**
         * The three agreement strings start as "", and signed starts false.
         */
        public Agreement() {
            this.agreementTitle = "";
            this.agreementText = "";
            this.agreementLink = "";
        }
    }

    /**
     * An addable pay type; payType.labelId picks the icon and is passed to bindPhone together with
     * payName.
     */
    public static class PayTypeRef {
        public RuleSectionInfo.SectionLabel payType;
        public String payName;
    }

    /**
     * A bound pay type: sectionRef gives its label id and text, and the supportId of the first
     * sectionSupports entry is the id the delete request uses.
     */
    public static class RuleSectionInfo {
        public String sectionName;
        public SectionLabel sectionRef;
        public List<SectionSupport> sectionSupports;
        public SectionConfig sectionConfig;

        public static class SectionConfig {
            public String configKey;
            public String configValue;
        }

        public static class SectionSupport {
            public int supportId;
            public String supportName;
        }

        public static class SectionLabel {
            public int labelId;
            public String labelText;
        }
    }
}
