/*
 * Error values for the pay flow, made only through its Builder. The static factories preset codes
 * 1 to 5 and their texts for common failures. AbstractPay reads code, errorCode and reportInfo for
 * its reports, and links an earlier error through the public nested field.
 */
package com.iqiyi.pay.error;

import com.iqiyi.api.ApiResult;

public class PayError {

    private final String errorCode;
    private final String errorMsg;
    private final String reportInfo;
    private final boolean needReport;
    private final int code;
    /**
     * The only field that can change after build; AbstractPay sets it to the earlier error when a
     * code-4 failure ends the pay.
     */
    public PayError nested;
    private final Throwable cause;
    private final boolean showToast;

    private PayError(Builder builder) {
        this.errorCode = builder.errorCode;
        this.errorMsg = builder.errorMsg;
        this.reportInfo = builder.reportInfo;
        this.needReport = builder.needReport;
        this.code = builder.code;
        this.cause = builder.cause;
        this.showToast = builder.showToast;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public int getCode() {
        return code;
    }

    public boolean isShowToast() {
        return showToast;
    }

    /**
     * Lists only the text fields and the two flags; code, nested and cause are left out.
     */
    @Override
    public String toString() {
        return "errorCode : " + errorCode
                + "\n errorMsg : " + errorMsg
                + "\n reportInfo : " + reportInfo
                + "\n needReport : " + needReport
                + "\n showToast : " + showToast
                ;
    }

    public static PayError.Builder builder() {
        return new PayError.Builder();
    }

    /**
     * Builds on prepared, so it carries code 1 and then replaces the report text.
     */
    public static PayError.Builder notLogin() {
        return prepared().setErrorCode("not_login")
                .setReportInfo("not login");
    }

    public static PayError.Builder prepared() {
        return new PayError.Builder()
                .setCode(1)
                .setReportInfo("prepared error");
    }

    public static PayError.Builder orderInfoError() {
        return new PayError.Builder()
                .setCode(2)
                .setErrorCode("order_info_error")
                .setReportInfo("Get OrderInfo Error");
    }

    public static PayError.Builder checkResultError() {
        return new PayError.Builder()
                .setCode(4)
                .setErrorCode("check_result_error")
                .setReportInfo("check result Error");
    }

    /**
     * A null result gives the plain check-result error. Otherwise the error gets code 4, the
     * result's code as errorCode, and the error's message as reportInfo, or "" when result.error
     * is null. Either way AbstractPay treats it as a code-4 failure.
     */
    public static PayError.Builder fromApiResult(ApiResult result) {
        return result == null ? checkResultError() : new PayError.Builder().setCode(4)
                .setReportInfo(result.error == null ? "" : result.error.getMessage())
                .setErrorCode(result.code);
    }

    public static PayError.Builder invokeApiError() {
        return new PayError.Builder()
                .setCode(3)
                .setReportInfo("invoke api error");
    }

    /**
     * Any code is accepted, yet the report text is always "invoke api error".
     */
    public static PayError.Builder fromCode(int code) {
        return new PayError.Builder()
                .setCode(code)
                .setReportInfo("invoke api error");
    }

    /**
     * Only the code is set, so errorCode and reportInfo stay null; AbstractPay uses this for its
     * success report.
     */
    public static PayError.Builder cancelError() {
        return new PayError.Builder().setCode(5);
    }

    /**
     * needReport and showToast default to true and code defaults to 0. build reads the current
     * values, so one builder can produce several errors, each starting with nested null.
     */
    public static class Builder {

        private String errorCode;
        private String errorMsg;
        private String reportInfo;
        private boolean needReport = true;
        private int code;
        private Throwable cause;
        private boolean showToast = true;

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setReportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public Builder setNeedReport(boolean needReport) {
            this.needReport = needReport;
            return this;
        }

        public Builder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * The with methods are aliases: withMessage sets reportInfo, withCode sets errorCode, and
         * withToast sets errorMsg.
         */
        public Builder withMessage(String reportInfo) {
            return setReportInfo(reportInfo);
        }

        public Builder withCode(String errorCode) {
            return setErrorCode(errorCode);
        }

        public Builder withToast(String errorMsg) {
            return setErrorMsg(errorMsg);
        }

        public Builder withShowToast(boolean showToast) {
            return setShowToast(showToast);
        }

        public Builder withCause(Throwable cause) {
            return setCause(cause);
        }

        public PayError build() {
            return new PayError(this);
        }
    }
}
