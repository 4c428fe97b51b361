/*
 * Deduct history page model: a title, footer text and a list of entries, each with a title and a
 * date string.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class DeductHistory extends OrderedModel {
    public String title;
    public String footer;
    public List<HistoryEntry> entries;

    public static class HistoryEntry {
        public String entryTitle;
        public String entryDate;
    }
}
