/*
 * Reduces a response to one message string: fixed texts for "A00000", "A00006" and "P00600",
 * otherwise the server's "msg", prefixed with "P00181#" for code "P00181"; the fallback text set
 * first is kept when "msg" is absent.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class ResultMessageParser extends AbsParser {

    @Override
    public Object parse(JSONObject response) {
        return parseResultMessage(response);
    }

    /**
     * 获取请求结果信息
     */
    public String parseResultMessage(JSONObject response) {
        String resultMsg = "服务器异常";
        String code = readString(response, "code");
        switch (code){
            case "A00006":
                resultMsg = "输入的昵称或个性签名不合法";
                break;
            case "A00000":
                resultMsg = "success";
                break;
            case "P00600":
                resultMsg = "P00600";
                break;
            default:
                // Example: a response with code "P00181" and msg "m" yields "P00181#m"; without
                // "msg" it yields the fallback text behind the same prefix.
                if (response.has("msg")) {
                    resultMsg = readString(response, "msg");
                }
                if ("P00181".equals(code)) {
                    resultMsg = "P00181#" + resultMsg;
                }
                break;
        }

        return resultMsg;
    }
}
