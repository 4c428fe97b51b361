/*
 * Formats prices for display: maps currency codes and time-unit codes to symbols or localized
 * labels, and turns cent amounts into grouped decimal strings. Most amount helpers divide cents by
 * 100 and by a times divisor, pass the result through BigDecimal and a DecimalFormat pattern that
 * fixes the fraction digits, and return an empty string if any step throws.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormat {
	
	private static final String QD_Flag ="QD";

	public static String getCurrencySymbol(Context context,String flag) {
		String symbol = "";
		
		if (StringUtils.isEmpty(flag)) {
			return symbol;
		}
		
		// unknown currency codes are returned unchanged
		symbol = flag;
		// Matching ignores case and surrounding spaces, so " usd " maps to "$", while an unmatched
		// code keeps its original spelling.
		flag = flag.toUpperCase().trim();
		
		if ("CNY".equals(flag)) {
			symbol = "\uffe5";
		} else if ("USD".equals(flag)) {
			symbol = "$";
		} else if ("TWD".equals(flag)) {
			symbol = "$";
		} else if ("HKD".equals(flag)) {
			symbol = "HK$";
		} else if ("JPY".equals(flag)) {
			symbol = "円";
		} else if ("GBP".equals(flag)) {
			symbol = "￡";
		} else if (QD_Flag.equals(flag)) {
			// Only this branch reads the context.
			symbol = context.getString(R.string.p_qd_qd);
		}
		
		return symbol;
	}
	
	public static String getLeadingText(String txt) {
		if (StringUtils.isEmpty(txt)) {
			return "";
		}
		
		// Stays 0 when the text has no digit or starts with one, so both cases return an empty
		// string; e.g. "USD12" returns "USD".
		int index = 0;
		
		for (int i = 0; i < txt.length(); i++) {
			if (txt.charAt(i) >= '0' && txt.charAt(i) <= '9') {
				index = i;
				break;
			}
		}
		
		String result = txt.substring(0, index);
		
		return result;
	}
	
	public static String formatAmountFull(int amount, int times) { 
		String money = "";
		try {
			// A zero times gives Infinity or NaN, which BigDecimal rejects, so the result is
			// empty; e.g. 123456 with times 1 gives "1,234.56".
			BigDecimal bigDecimal = new BigDecimal(String.valueOf((amount/100.0)/times));
			money = new DecimalFormat("#,##0.######").format(bigDecimal);
		} catch (Exception e) {
		}
		return money;
	}
	
	public static String formatAmountShort(int amount, int times) { 
		String money = "";
		try {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf((amount/100.0)/times));
			// Keeps at most two fraction digits: 12345 with times 3 is about 41.15, shown "41.15".
			money = new DecimalFormat("#,##0.##").format(bigDecimal);
		} catch (Exception e) {
		}
		return money;
	}
	
	public static String formatAmountInteger(int amount, int times) { 
		String money = "";
		try {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf((amount/100.0)/times));
			// Drops the fraction using DecimalFormat's default half-even rounding: 12345 with
			// times 1 is 123.45, shown "123".
			money = new DecimalFormat("#,##0").format(bigDecimal);
		} catch (Exception e) {
		}
		return money;
	}
	
	public static String formatAmountFixed(int amount, int times) { 
		String money = "";
		try {
			BigDecimal bigDecimal = new BigDecimal(String.valueOf((amount/100.0)/times));
			// Always two fraction digits: 1000 with times 1 gives "10.00".
			money = new DecimalFormat("#,##0.00").format(bigDecimal);
		} catch (Exception e) {
		}
		return money;
	}
	
	public static String formatScaled(String amount, double times) { 
		String price = amount;
		if (!StringUtils.isEmpty(amount)) {
			try {
				double tCount = times;
				// Zero or negative divisors fall back to 100, so "150" with times 0 gives "1.50";
				// non-integer text yields an empty string.
				if (tCount <= 0) {
					tCount = 100d;
				}
				int icount = Integer.parseInt(amount);
				BigDecimal bigDecimal = new BigDecimal(String.valueOf(icount/tCount));
				price = new DecimalFormat("#,##0.00").format(bigDecimal);
			} catch (Exception e) {
				price = "";
			}
		}
		
		return price;
	}
	
	public static String formatCents(int cents) {
		// Integer division truncates to whole units: 199 gives "1", and 0 gives "0".
		return cents == 0 ? String.valueOf(cents) : String.valueOf(cents / 100);
	}
	
	public static String formatFloat(float number) {
		String strRestult = "";
		// Values under 0.1, negatives included, skip formatting and use the float's own string
		// form.
		if (number < 0.1) {
			strRestult = String.valueOf(number);
		} else {
			try {
				BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
				// One optional fraction digit with grouping: 12.34f gives "12.3" and 1234.0f gives
				// "1,234".
				strRestult = new DecimalFormat("#,##0.#").format(bigDecimal);
				if (strRestult.endsWith(".0")) {
					strRestult = strRestult.substring(0, strRestult.length() - 3);
				}
			} catch (Exception e) {
				strRestult = String.valueOf(number);
			}
		}
		return strRestult;
	}
	
	public static String formatCentsDecimal(int cents) {
		// Plain double text without grouping: 150 gives "1.5" and 100 gives "1.0".
		return cents == 0 ? String.valueOf(cents) : String.valueOf(cents / 100.0d);
	}
	
	public static String formatCentsLong(long cents) {
		return cents == 0 ? String.valueOf(cents) : String.valueOf(cents / 100.0d);
	}
	
	public static String getTimeUnitLabel(Context context,String flag) {
		String label = "";
		
		if (StringUtils.isEmpty(flag)) {
			return label;
		}
		
		flag = flag.trim();
		
		// Codes 1 to 7 map to the p_day, p_month_count, p_hour, p_min, p_sec, p_week and p_year
		// resources; any other code yields an empty string.
		if ("1".equals(flag)) {
			label = context.getString(R.string.p_day);
		} else if ("2".equals(flag)) {
			label = context.getString(R.string.p_month_count);
		} else if ("3".equals(flag)) {
			label = context.getString(R.string.p_hour);
		} else if ("4".equals(flag)) {
			label = context.getString(R.string.p_min);
		} else if ("5".equals(flag)) {
			label = context.getString(R.string.p_sec);
		} else if ("6".equals(flag)) {
			label = context.getString(R.string.p_week);
		} else if ("7".equals(flag)) {
			label = context.getString(R.string.p_year);
		}
		
		return label;
	}
}
