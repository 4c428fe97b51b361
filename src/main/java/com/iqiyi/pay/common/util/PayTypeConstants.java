/*
 * Holds pay-type code lists for default, wallet and fee channels; the default and wallet lists
 * share four codes, and the fee list holds only MOBILEFEE.
 */
package com.iqiyi.pay.common.util;

public class PayTypeConstants {

    public static final String[] defaultChannels = new String[] {"ALIPAYEASY", "WECHATAPPV3", "CARDPAY", "ALIPAYGLOBAL", "ALIPAYDUTV3", "WECHATAPPV3DUT", "WECHATAPPDUTV4", "QQWALLETAPP"};

    public static final String[] walletChannels = new String[] {"ALIPAYEASY", "WECHATAPPV3", "CARDPAY", "IQIYIWALLET", "QQWALLETAPP"};

    public static final String[] feeChannels = new String[]{"MOBILEFEE"};
}
