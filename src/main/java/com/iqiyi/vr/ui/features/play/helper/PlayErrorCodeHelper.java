/*
 * Classifies a player error code string into an ErrorType by exact, case-sensitive comparison
 * against fixed lists of codes, returning DEFAULT for empty or unlisted codes. No code appears in
 * two lists, so the order of the branches does not change the result, and httpCode matters only
 * for code 800.
 */
package com.iqiyi.vr.ui.features.play.helper;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.StringUtils;

public class PlayErrorCodeHelper {
  /**
   * Results of getType; DEFAULT is also the fallback for empty and unrecognised codes.
   */
  public enum ErrorType {
    ACCOUNT_FOBBIT_FOREVER, PROGRAM_OFFLINE, COPYRIGHT_OFFLINE, CHANNEL_OFFLINE, PLACE_ERROR,
    ONLY_MAINLAND, ACCOUNT_FOBBIT_MORE_DEVICE, ACCOUNT_FOBBIT_MORE_PERSON, NETWORK_ERROR,
    PREVIEW_END, LACK_SO, DEFAULT
  }

  public static ErrorType getType(final String code, String httpCode) {
    Logger.verbose("PlayErroCodeHelper", "getType:code = " + code
        + "httpCode = " + httpCode);
    // A code that StringUtils.isNotEmpty reports as empty goes straight to DEFAULT, before any
    // comparison.
    if (!StringUtils.isNotEmpty(code)) {
      return ErrorType.DEFAULT;
    } else {
      // Example: getType("E200003", null) passes the first four branches and returns PLACE_ERROR,
      // while lower-case "e200003" matches nothing and gives DEFAULT.
      if (code.equals("Q00312") || code.equals("A10004")) {
        return ErrorType.ACCOUNT_FOBBIT_FOREVER;
      } else if (code.equals("A00110") || code.equals("A00111") ||
              code.equals("A00000-502") || code.equals("A00000-501")) {
        return ErrorType.PROGRAM_OFFLINE;
      } else if (code.equals("E200001") || code.equals("E200002")) {
        return ErrorType.COPYRIGHT_OFFLINE;
      } else if ((code.equals("E400001")) || code.equals("E400002")) {
        return ErrorType.CHANNEL_OFFLINE;
      } else if (code.equals("E200003") || code.equals("E200004")) {
        return ErrorType.PLACE_ERROR;
      } else if (code.equals("A00013")) {
        return ErrorType.ONLY_MAINLAND;
      } else if (code.equals("Q00501") || code.equals("A10001") ||
          code.equals("Q00201") || code.equals("Q00202") || code.equals("Q00203")) {
        return ErrorType.ACCOUNT_FOBBIT_MORE_DEVICE;
      } else if (code.equals("Q00311") || code.equals("A10002")) {
        return ErrorType.ACCOUNT_FOBBIT_MORE_PERSON;
      } else if (code.equals("101") || code.equals("102") || code.equals("111") || code
          .equals("112") || code.equals("3101") || code.equals("3102") || code.equals("3201") || code
          .equals("3202") || code.equals("4011") || code.equals("4012") || code.equals("-100")) {
        // The numeric codes are compared as strings, so "0101" or " 101" would not match "101".
        return ErrorType.NETWORK_ERROR;
      } else if (code.equals("Q00503") || code.equals("Q00504") ||
          code.equals("Q00505") || code.equals("Q00506") || code.equals("Q00304") || code.equals("Q00310")
          || code.equals("Q00302") || code.equals("Q00305") || code.equals("504") ||
          code.equals("A00000-110")) {
        return ErrorType.PREVIEW_END;
      } else if (code.equals("655361") || code.equals("655362")) {
        return ErrorType.LACK_SO;
      } else if (code.equals("800") && StringUtils.isNotEmpty(httpCode) && httpCode.equals("401")) {
        // Code 800 gives LACK_SO only together with httpCode 401; with any other or empty httpCode
        // it falls through to DEFAULT.
        return ErrorType.LACK_SO;
      } else {
        return ErrorType.DEFAULT;
      }
    }
  }

}
