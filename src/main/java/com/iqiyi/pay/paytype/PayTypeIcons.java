/*
 * Maps payment codes to icon drawables on a given ImageView. One lookup is keyed by channel code
 * and two by numeric type code, and the newer type-code lookup uses the _new drawables and covers
 * more codes. Each setter does nothing for a null view. When a code matches no branch, the current
 * image is left as it is, so a reused view keeps its old icon.
 */
package com.iqiyi.pay.paytype;

import android.widget.ImageView;

import com.iqiyi.basepay.util.StringUtils;

import org.velreren.android.video.pay.R;

public class PayTypeIcons {

    /**
     * 判断code是否在数组中
     */
    public static boolean contains(String code, String[] codes) {
        // A null or empty code, or a null or empty array, gives false, so callers need no checks
        // of their own. Matching is exact and case-sensitive.
        if (StringUtils.isEmpty(code) || codes == null || codes.length == 0) {
            return false;
        }
        for (String item : codes) {
            if (item.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据channelCode设置payType icon
     *
     * @param channelCode channelCode
     */
    public static void setChannelIcon(String channelCode, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // These are the same Alipay and WeChat channel codes that PayTypeChecks tests, so the icon
        // shown and the availability check agree on which codes belong to each app.
        if ("ALIPAYEASY".equals(channelCode) ||
                "ALIPAYGLOBAL".equals(channelCode) ||
                "ALIPAYDUTV3".equals(channelCode)) {
            imageView.setImageResource(R.drawable.p_pay_ali_icon);
        } else if ("WECHATAPPV3".equals(channelCode) ||
                "WECHATAPPV3DUT".equals(channelCode) ||
                "WECHATAPPDUTV4".equals(channelCode)) {
            imageView.setImageResource(R.drawable.p_pay_wx_icon);
        } else if ("CARDPAY".equals(channelCode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_bank);
        } else if ("IQIYIWALLET".equals(channelCode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_wallet);
        } else if ("QQWALLETAPP".equals(channelCode)) {
            imageView.setImageResource(R.drawable.p_pay_qq);
        }
    }

    /**
     * 根据支付方式id设置payType icon
     *
     * @param typeCode 支付方式id
     */
    public static void setLegacyIcon(String typeCode, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // The same code pairs appear in setNewIcon with the same grouping, so a code added here
        // usually needs a matching branch there too.
        if ("49".equals(typeCode) || "84".equals(typeCode)) {
            // 支付宝
            imageView.setImageResource(R.drawable.p_pay_ali_icon);
        } else if ("55".equals(typeCode) || "64".equals(typeCode)) {
            // 微信
            imageView.setImageResource(R.drawable.p_pay_wx_icon);
        } else if ("48".equals(typeCode) || "78".equals(typeCode) || "87".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_bf_icon);
        } else if ("72".equals(typeCode) || "94".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_bank);
        } else if ("73".equals(typeCode) || "93".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_tw_tel);
        }
    }
    
    /**
     * 根据typeCode取新版icon资源
     */
    public static void setNewIcon(String typeCode, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // Several branches reach the same drawable. For example, "70", "73" and "93" all give
        // p_pay_tw_tel_new, and "95", "72", "94", "310" and "312" all give p_pay_qy_bank_new.
        if ("49".equals(typeCode) || "84".equals(typeCode)) {
            // 支付宝
            imageView.setImageResource(R.drawable.p_pay_ali_icon_new);
        } else if ("55".equals(typeCode) || "64".equals(typeCode) || "380".equals(typeCode)) {
            // 微信
            imageView.setImageResource(R.drawable.p_pay_wx_icon_new);
        } else if ("48".equals(typeCode) || "78".equals(typeCode) || "87".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_bf_icon_new);
        } else if ("88".equals(typeCode)) { // 钱包支付
            imageView.setImageResource(R.drawable.p_pay_qy_wallet_new);
        } else if ("95".equals(typeCode)) { // 卡支付
            imageView.setImageResource(R.drawable.p_pay_qy_bank_new);
        } else if ("70".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_tw_tel_new);
        } else if ("32".equals(typeCode)) { // 奇豆
            imageView.setImageResource(R.drawable.p_pay_qidou_icon_new);
        } else if ("73".equals(typeCode) || "93".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_tw_tel_new);
        } else if ("72".equals(typeCode) || "94".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_bank_new);
        } else if ("302".equals(typeCode)) { // 便利商店
            imageView.setImageResource(R.drawable.p_pay_tw_convenience_store_new);
        } else if ("310".equals(typeCode) || "312".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_qy_bank_new);
        } else if ("326".equals(typeCode) || "327".equals(typeCode)) {
            imageView.setImageResource(R.drawable.p_pay_google_icon_new);
        }
    }
}
