package com.baidu.robot.framework.network.http.parser;

import com.baidu.robot.framework.network.http.BaseResponse;

import java.io.InputStream;

/**
 * Base type for turning an HTTP reply into a BaseResponse, either from a whole string or from the
 * raw stream returned by the client.
 */
public abstract class AbstractParser {

    /**
     * 这个类是用来解析http返回的对象的，限用于string解析。
     * parser方法不建议用
     * @param jsonString http返回的字符串结果
     */
    public abstract BaseResponse parser(String jsonString);

    /**
     * inputstream 解析
     * @param inputStream httpclinet返回的inputstream
     * @return
     */
    public abstract BaseResponse parse(InputStream inputStream);

    /**
     * 创建新的子类，复制一份
     * @return
     */
    protected abstract AbstractParser createParser();
}
