/*
 * Base class for response models that carries a label, which toString returns when it is set, plus
 * a comparator over Ranked items.
 */
package com.iqiyi.basefinance.json;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public abstract class PayModel extends JsonFieldReader implements Serializable {
    private String label = "";

    @Override
    public String toString() {
        if (TextUtils.isEmpty(label)) {
            return super.toString();
        }

        return label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Orders Ranked items by ascending rank: with ranks 2 and 5, 2 - 5 is negative, so the rank-2
     * item comes first.
     */
    private static final Comparator<Ranked> rankComparator = new Comparator<Ranked>() {
        @Override
        public int compare(Ranked lhs, Ranked rhs) {
            return rankDifference(lhs, rhs);
        }

        public int rankDifference(Ranked lhs, Ranked rhs) {
            return lhs.rank() - rhs.rank();
        }
    };

    public interface Ranked {
        int rank();
    }
}
