/*
 * True only for null or zero-length text; whitespace counts as content.
 */
package org.velreren.basecore.utils;

public class StringHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
