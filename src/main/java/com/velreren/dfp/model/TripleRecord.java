package com.velreren.dfp.model;

/**
 * A fingerprint: first the dfp, second its expiry time, third its time to live.
 */
public class TripleRecord extends BaseRecord {
    private final String first;
    private final String second;
    private final String third;

    /**
     * All three values are kept as text, so readers parse the expiry time and time to live
     * themselves. Null is accepted.
     */
    public TripleRecord(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    @Override
    public String toString() {
        return "TripleRecord{" + first + ", " + second + ", " + third + "}";
    }
}
