/*
 * Holds one process-wide string, empty at start, readable and settable anywhere.
 */
package com.iqiyi.chat.sdk.core.util;

public class SharedValue {
  public static String value = "";

  public static String getValue() {
    return value;
  }

  public static void setValue(String str) {
    value = str;
  }
}
