package com.velreren.search.nlu.command;

import org.json.JSONObject;

/**
 * A player control: operation (1 exit, 2 pause, 3 resume, 4 next, 5 previous ...) and its value.
 */
public class ControlCommand extends Command {
    private final int operation;
    private final int value;

    ControlCommand(JSONObject json) {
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
