/*
 * JSON-backed model base that keeps the raw response text and returns it from toString when set.
 * sortList orders Sortable items ascending by their sort key.
 */
package com.iqiyi.basepay.model;

import com.iqiyi.basepay.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class OrderedModel extends JsonModel implements Serializable {

    private static final Comparator<Sortable> ORDER = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return compareKeys((Sortable) first, (Sortable) second);
        }

        public int compareKeys(Sortable l, Sortable r) {
            // Negative when l's key is smaller; for example, keys 3 and 5 give -2, so lower keys
            // come first.
            return (l.getSortKey() - r.getSortKey());
        }
    };

    private String rawJson = "";

    @Override
    public String toString() {
        if(StringUtils.isEmpty(rawJson))
            return super.toString();

        return rawJson;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public static <T extends Sortable> List<T> sortList(List<T> list) {
        // A null list becomes a new empty list, and lists of 0 or 1 elements come back unsorted.
        // Any other list is sorted in place and returned.
        if(list == null) {
            list = new ArrayList<T>(1);
        }else {
            if(!list.isEmpty() && list.size() != 1) {
                Collections.sort(list, ORDER);
            }
        }
        return list;
    }

    public static interface Sortable {
        public int getSortKey();
    }
}
