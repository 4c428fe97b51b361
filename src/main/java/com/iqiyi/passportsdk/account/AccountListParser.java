/*
 * Turns an account-list JSON response into an AccountInfo: parse is the AbsParser entry point and
 * simply delegates to parseAccountInfo, which reads code, then the data object and its list.
 */
package com.iqiyi.passportsdk.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.passportsdk.request.AbsParser;

public class AccountListParser extends AbsParser {

    @Override
    public Object parse(JSONObject json) {
        return parseAccountInfo(json);
    }

    /**
     * Always returns a non-null AccountInfo; success becomes true only when code equals A00000,
     * otherwise every other field stays unset.
     */
    public AccountInfo parseAccountInfo(JSONObject object) {
        AccountInfo info = new AccountInfo();
        info.success = false;
        // Exceptions are swallowed, so a failure part-way through can return success true with
        // only some fields or items filled.
        try {
            String code = readString(object, "code");
            if ("A00000".equals(code)) {
                info.success = true;
                info.msg = readString(object, "msg");
                JSONObject dataObject = readJsonObject(object, "data");
                info.areaCode = readString(dataObject, "area_code");
                info.phone = readString(dataObject, "phone");
                JSONArray array = readJsonArray(dataObject, "list");
                // A missing list leaves accounts null rather than an empty list.
                if (array == null) {
                    return info;
                }
                info.accounts = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    AccountInfo.AccountItem item = new AccountInfo.AccountItem();
                    JSONObject itemObject = readJsonObjectAt(array, i);
                    item.name = readString(itemObject, "name");
                    item.token = readString(itemObject, "token");
                    item.vipType = readString(itemObject, "vipType");
                    item.phone = info.phone;
                    info.accounts.add(item);
                }
            }
        } catch(Exception e) {

        }
        return info;
    }


}
