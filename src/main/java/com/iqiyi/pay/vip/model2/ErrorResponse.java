/*
 * Holds the code and message that ErrorResponseParser reads from an error response.
 */
package com.iqiyi.pay.vip.model2;

import com.iqiyi.basepay.model.OrderedModel;

public class ErrorResponse extends OrderedModel {
    public String code;
    public String message;
}
