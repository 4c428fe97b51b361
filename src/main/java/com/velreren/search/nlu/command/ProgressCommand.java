package com.velreren.search.nlu.command;

import org.json.JSONObject;

/**
 * A progress change: operation (1 time, 2 progress, 3 volume up, 4 volume down) and its value.
 */
public class ProgressCommand extends Command {
    private final int operation;
    private final int value;

    ProgressCommand(JSONObject json) {
        super(json);
        operation = json.optInt("operation");
        value = json.optInt("value");
    }

    public int getOperation() {
        return operation;
    }

    public int getValue() {
        return value;
    }
}
