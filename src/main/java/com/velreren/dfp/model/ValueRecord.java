package com.velreren.dfp.model;

public class ValueRecord extends BaseRecord {
    private final String value;

    public ValueRecord(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints the server's message as it is; null prints as "null".
        return "ValueRecord{" + value + "}";
    }
}
