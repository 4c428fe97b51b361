/*
 * Subclasses the library WXPayEntryActivity without adding or overriding any behavior.
 */
package com.iqiyi.ivrcinema.cb.wxapi;

public class WXPayEntryActivity extends com.iqiyi.pay.wxentry.WXPayEntryActivity {
}
