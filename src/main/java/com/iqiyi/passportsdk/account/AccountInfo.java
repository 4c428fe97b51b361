/*
 * Data holder for a parsed account-list response, filled by AccountListParser.
 */
package com.iqiyi.passportsdk.account;

import java.util.List;

public class AccountInfo {
    public boolean success = false;
    public String msg;
    public String areaCode;
    public String phone;
    /**
     * Null when the response has no list array.
     */
    public List<AccountItem> accounts;

    public static class AccountItem {
        public String name;
        public String token;
        public String vipType;
        public String phone;   //不从列表中拿，统一使用上层的phone
    }
}
