package org.velreren.basecore.crypto;

/**
 * The MD5 helper under its crypto name.
 */
public class Md5Utils extends org.velreren.basecore.algorithm.Md5Utils {
}
