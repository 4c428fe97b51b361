/*
 * Two string fields that buildValidateRequest sends as subscribed and app_id.
 */
package com.iqiyi.pay.request.model;

public class ValidateParams {
    public String subscribed;
    public String appId;

}
