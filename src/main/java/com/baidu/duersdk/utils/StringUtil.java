/*
 * Static string helpers with no shared state: ASCII uppercasing, locale-based number formatting,
 * full-width to half-width folding, and a text dump of an Intent's extras.
 */
package com.baidu.duersdk.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringUtil{

	/**
	 *  将字符串里面小写字母变成大写字母。
	 */
	public static String UpperCaseLetter(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		char[] array = new char[str.length()];
		char c = 0;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);

			// Only ASCII a–z change. For example, 'b' (98) minus 32 gives 'B' (66); every other
			// char is copied unchanged.
			if (('a' <= c) && (c <= 'z')) {
				c -= 'a' - 'A';
			}

			array[i] = c;
		}
		return new String(array);
	}

	/**
	 *  Format a Double as a String with up to 10 fraction digits
	 */
	public static String toDoubleString(Double value) {
		// The default locale's format is used, so grouping and decimal marks follow the device
		// locale.
		DecimalFormat doubleFormat = (DecimalFormat)NumberFormat.getInstance();
		doubleFormat.setMaximumFractionDigits(10);
		return doubleFormat.format(value);
	}

	/**
	 *  Format a Long as a String without grouping commas
	 */
	public static String toLongString(Long value) {
		DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();
		format.setMaximumFractionDigits(20);
		format.setMaximumIntegerDigits(20);
		// Only ',' is stripped: where the locale groups with commas, 1234567 formats as
		// "1,234,567" and returns "1234567".
		return format.format(value).replace(",", "");
	}

	/**
	 *  Convert the full DBC for half Angle
	 */
	public static String fullWidth2halfWidth(String src)
	{
		if (src == null || src.length() <= 0) {
			return "";
		}
		char[] content = src.toCharArray();
		for (int i = 0; i < content.length; i++) {
			char ch = content[i];
			// Chars 65281..65374 shift down by 65248 onto 33..126, so 65281 becomes 33.
			if (ch >= 65281 && ch <= 65374) {
				content[i] = (char)(content[i] - 65248);
			} else if (ch == 12288) { // 全角空格
				content[i] = ' ';
			}
		}
		return new String(content);
	}

	/**
	 * output intent data
	 */
	public static String dumpIntent(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		Bundle b = intent.getExtras();
		if (b != null) {
			for (String key : b.keySet()) {
				// Each extra becomes one "key=value" line; a null value prints as "null" through
				// string concatenation.
				sb.append(key + "=" + b.get(key) + "\n");
			}
		}

		return sb.toString();
	}
}
