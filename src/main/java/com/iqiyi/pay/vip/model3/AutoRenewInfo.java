/*
 * Auto-renew details that VipPageParser.parseMonth copies onto each month option.
 */
package com.iqiyi.pay.vip.model3;

/**
 * 自动续费
 */
public class AutoRenewInfo extends Location2 {

	public String tip;
	public boolean remindBubble = false;
	public String showAutoRenew = "";
}
