package org.velreren.basecore.text;

/**
 * The text helpers under their basecore.text name.
 */
public class StringUtils extends org.velreren.basecore.utils.StringUtils {
}
