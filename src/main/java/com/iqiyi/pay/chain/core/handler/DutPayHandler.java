package com.iqiyi.pay.chain.core.handler;

/**
 * Signs the wallet app's auto-renew contract with the order string the server returned.
 */
public class DutPayHandler extends AliResultHandler {
}
