/*
 * Holds an error code, -1 by default, and a message, "" by default, filled either from an
 * ApiResult or by the chained setters. build returns the same instance rather than a copy, and
 * getRetryMessage returns the same text as getMessage.
 */
package com.iqiyi.pay.billing;

/**
 * A billing error handed to the listeners: code and message.
 */
public class ResultBuilder {
    private int code = -1;
    private String message = "";

    public static ResultBuilder newBuilder() {
        return new ResultBuilder();
    }

    /**
     * A null result leaves the defaults, so the builder reports -1 with an empty message.
     */
    public static ResultBuilder newBuilder(ApiResult result) {
        ResultBuilder builder = new ResultBuilder();
        if (result != null) {
            builder.code = result.getCode();
            builder.message = result.getMessage();
        }
        return builder;
    }

    public ResultBuilder message(String message) {
        this.message = message;
        return this;
    }

    public ResultBuilder code(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder build() {
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRetryMessage() {
        return message;
    }
}
