package com.qualafen.crashreporter.util;

/**
 * The text helpers under the crash reporter's package.
 */
public class StringUtils extends org.velreren.basecore.utils.StringUtils {
}
