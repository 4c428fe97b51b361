/*
 * Rule detail page model with a title, text, footer and a list of items. Each item has a key, a
 * label and an integer level, and the contract's View receives these items through showRuleItems.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class RuleDetail extends OrderedModel {
    public String title;
    public String text;
    public String footer;
    public List<RuleDetailItem> items;

    public static class RuleDetailItem {
        public String key;
        public String label;
        public int level;
    }
}
