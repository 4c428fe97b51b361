package com.velreren.video.wxapi;

/**
 * 微信支付回调entryactivity
 */
public class WXPayEntryActivity extends com.iqiyi.pay.wxentry.WXPayEntryActivity {
}
