/*
 * Holds the result of a passport environment check: a code, message, level, secure page flag, auth
 * type, token and session id, filled through setters. toString prints all seven fields, labelling
 * securePage and authType as secure_page and auth_type.
 */
package com.iqiyi.passportsdk.bean;

/**
 * Passport检测参数
 */
public class CheckEnvResult {

    private String code;
    private String msg;
    private int level;
    private int securePage;
    private int authType;
    public String token;
    private String sessionId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSecurePage(int securePage) {
        this.securePage = securePage;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a null code, msg, token or sessionId prints as
        // the text null inside its quotes.
        return "CheckEnvResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", level=" + level +
                ", secure_page=" + securePage +
                ", auth_type=" + authType +
                ", token='" + token + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
