package com.iqiyi.pay.vip.model3;

public class UserInfo2 {

	/**
	 * Values are the raw strings of the isXxx keys in userInfo. Empty when a key is missing.
	 */
	public String vipUser;            // String 用户VIP状态
	public String autoRenewing = "";  // String 用户是否正在自动续费
	public String onceAutoRenew = ""; // String 首次购买时是否勾选了自动续费
	/**
	 * Trimmed to the text before the first space, e.g. "2024-05-01 12:00:00" becomes "2024-05-01".
	 */
	public String vipDeadline;        // String 用户VIP到期时间
	public String vipSuperscript;     // String 角标url
	public String bindMobile = "";    // String 是否绑定手机号
}
