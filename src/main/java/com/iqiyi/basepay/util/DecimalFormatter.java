/*
 * Formats integer amounts as grouped decimal strings in two ways: a numeric string is parsed,
 * divided by a scale and printed with up to six fraction digits, or a double is divided by an int
 * factor and printed with exactly two.
 */
package com.iqiyi.basepay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Formatter;

public class DecimalFormatter {
    
    public static String formatAmount(String rawAmount) {
        return formatScaled(rawAmount, 100);
    }
    
    public static String formatScaled(String rawValue, double scale) {
        String resultValue = rawValue;
        if (!StringUtils.isEmpty(rawValue)) {
            try {
                // A zero or negative scale falls back to 100; e.g. "123456" with scale 100 becomes
                // 1234.56, printed "1,234.56".
                double tempScale = scale <= 0.0D ? 100.0D : scale;
                // Non-integer or out-of-int-range text throws here and the result becomes an empty
                // string, while input StringUtils treats as empty is returned as given.
                int amount = Integer.parseInt(rawValue);
                BigDecimal bigDecimal = new BigDecimal(String.valueOf((double) amount / tempScale));
                resultValue = new DecimalFormat("#,##0.######").format(bigDecimal);
            } catch (Exception e) {
                resultValue = "";
            }
        }
        return resultValue;
    }
    
    public static String formatFixedTwo(double rawNumber, int factor) {
        double adjustedNumber = rawNumber / factor;
        Formatter formatter = null;
        try {
            // Formatter uses the default locale and is closed in finally; e.g. 250 with factor 100
            // gives "2.50".
            formatter = new Formatter();
            return formatter.format("%.2f", adjustedNumber).toString();
        } catch (Exception ex) {
            return "";
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }
    }
}
