/*
 * Rule model holding a title and one section of rows, each with a key, a name and a value.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.ArrayList;
import java.util.List;

public class DeductRule extends OrderedModel {
    public String ruleTitle;
    public RuleSection sections;

    public static class RuleSection {
        public List<RuleSectionItem> rows;
        /**
         * rows starts as an empty list, so a newly built section has an empty list rather than
         * null.
         */
        public RuleSection() {
            rows = new ArrayList<>();
        }

        public static class RuleSectionItem {
            public String rowKey;
            public String rowName;
            public String rowValue;
        }
    }
}
