/*
 * Turns amounts in cents into yuan strings. The two formatters swallow errors and return an empty
 * string. The two converters return plain String.valueOf text.
 */
package com.iqiyi.basefinance.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PayAmountFormat {

    /**
     * 将分转为元后按比例换算并格式化
     */
    public static String formatRatio (int hbAmountInCent,int fbRatio){
        String result = "";
        try {
            // For example, 150000 cents with ratio 3 gives 500.0, formatted as "500". A ratio of 0
            // gives Infinity, which BigDecimal cannot parse, so the result is "".
            double hbAmount= hbAmountInCent/100.0/fbRatio;
            DecimalFormat df = new DecimalFormat("#,##0.##");
            BigDecimal decimal = new BigDecimal(String.valueOf(hbAmount));
            result = df.format(decimal);
        }catch (Exception e){
            //do nothing
        }
        return result;
    }

    public static String formatAmount (long amount) {
        String result = "";
        try {
            BigDecimal decimal = new BigDecimal(String.valueOf(amount/100.0));

            DecimalFormat form = new DecimalFormat("#,##0.00");
            result = form.format(decimal);
        } catch (Exception e) {
            //do nothing
        }

        return result;
    }

    public static String intToYuan (int intCent) {
        // Zero returns "0" instead of "0.0". Other values print as doubles, so 150 gives "1.5".
        if (intCent == 0) {
            return String.valueOf(intCent);
        }
        return String.valueOf(intCent / 100.0);
    }

    public static String longToYuan (long longCent) {
        if (longCent == 0) {
            return String.valueOf(longCent);
        }
        return String.valueOf(longCent / 100.0);
    }
}
