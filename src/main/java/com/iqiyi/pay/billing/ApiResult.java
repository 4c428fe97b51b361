package com.iqiyi.pay.billing;

/**
 * The answer of one billing service call: its response code, message and data.
 */
public class ApiResult<T> {
    private final int code;
    private final String message;
    private final T data;

    public ApiResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * True only for code 0; the -1 codes this package makes and any store error code count as
     * failure.
     */
    public boolean isSuccess() {
        return code == BillingClient.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
