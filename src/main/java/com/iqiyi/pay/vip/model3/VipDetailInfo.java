/*
 * Display holder that adds title, label, button and tip strings to the text, icon and url of
 * Location2.
 */
package com.iqiyi.pay.vip.model3;

public class VipDetailInfo extends Location2 {

    public String title;
    public String subtitle;
    public String iconUrl;

    public String label;

    public String remark;

    public String footer;

    public String buttonText;
    public String buttonUrl;

    public String tipsText;
}
