/*
 * Request kinds that each requester reports through setRequestType.
 */
package com.baidu.robot.framework.network.http.type;

/**
 * <p>Title: 请求类型</p>
 */
public enum RequestType {
    STRING, JSON, DOWNLOAD, FORM, BODY, UPLOAD,WEBHTTPREQUEST
}
