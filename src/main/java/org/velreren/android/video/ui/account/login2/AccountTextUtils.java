/*
 * Formats account values for display: it masks phone numbers and email addresses and turns a
 * seconds timestamp into date text.
 */
package org.velreren.android.video.ui.account.login2;

import android.text.TextUtils;

import com.iqiyi.passportsdk.helper.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountTextUtils {

    /**
     * 手机号掩盖，返回带国家区号的格式，例如 +86 185****8888
     *
     * @param region 国家或者地区代码
     * @param phone  手机号
     * @return Mask result
     */
    public static String maskPhoneWithRegion(String region, String phone) {

        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(region)) {
            sb.append("+");
            sb.append(region);
            sb.append(" ");
        }


        // Numbers shorter than 6 characters are shown unmasked. Otherwise the middle four
        // characters are replaced. For 11 digits, start = (11 - 4) / 2 = 3 and end = 7, so
        // 18512348888 becomes 185****8888. An empty phone returns "" even when a region is given.
        int len = phone.length();

        if (len < 6) {
            sb.append(phone);
        } else {
            int start = (len - 4) / 2;
            int end = start + 4;

            String start_s = phone.substring(0, start);
            String end_s = phone.substring(end, len);

            sb.append(start_s);
            sb.append("****");
            sb.append(end_s);
        }

        return sb.toString();
    }

    /**
     * 邮箱地址掩盖
     */
    public static String maskEmail(String email) {

        if (StringUtils.isEmail(email)) {
            String[] emails = email.split("@");

            int len = emails[0].length();

            if (len == 2) {
                email = new StringBuilder(emails[0].substring(0, 1)).append("*").append("@").append(emails[1]).toString();

            } else if (len > 2) {
                StringBuilder sb = new StringBuilder();
                sb.append(emails[0].substring(0, 1));
                for (int i = 0; i < len - 2; i++) {
                    sb.append("*");
                }
                sb.append(emails[0].substring(len - 1, len));
                sb.append("@").append(emails[1]);
                email = sb.toString();
            }

        }

        return email;
    }

    public static String formatTimestamp(int time) {
        // Multiplying by 1000L makes the product a long; in int arithmetic, any value above
        // 2147483 seconds would overflow. Formatting uses the default time zone and locale.
        Date date = new Date(time * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(date);
    }
}
