/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, writing the ciphertext as
 * lowercase hex. The key is built from the device model and API level, so text decrypts only under
 * the same model and level. The IV is the decimal text of a long, so encrypt and decrypt must be
 * given the same long. The one-argument forms use a fixed long, while the token exchange passes a
 * per-request key. Any error is printed and gives null.
 */
package com.iqiyi.passportsdk.interflow.security;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static long generateRandomSeed() {
        // Adds a random int, between about minus and plus 2.1 billion, to a sixteen-digit base, so
        // the result still prints as sixteen digits and its text makes a 16-byte IV.
        return 1234567887654321L + new SecureRandom().nextInt();
    }

    /**
     * AES加密算法
     */

    public static String encrypt(String content, long key) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = getDeviceKey().getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
            // The IV bytes are the printed digits of key, and AES needs exactly 16, so a key that
            // prints to any other length makes init throw and the method returns null.
            IvParameterSpec iv = new IvParameterSpec(String.valueOf(key).getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

            // A null content throws here and is caught, so the result is null.
            byte[] bytes = content.getBytes();
            byte[] encryptedBytes = cipher.doFinal(bytes);
            result = toHexString(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * AES解密算法
     */
    public static String decrypt(String cipherText, long key) {
        String result = null;
        try {
            byte[] raw = getDeviceKey().getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(String.valueOf(key).getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            // A null or empty cipherText gives a null array, which makes doFinal throw, so the
            // result is null.
            byte[] encrypted = hexStringToBytes(cipherText);
            byte[] original = cipher.doFinal(encrypted);
            // Uses the platform default charset, matching the getBytes call in encrypt.
            result = new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取16位设备信息
     */

    private static String getDeviceKey() {
        String deviceKey;
        String model = Build.MODEL;
        int osApiLevel = Build.VERSION.SDK_INT;
        // The zeros in front fill a model name and API level shorter than sixteen characters; a
        // longer pair gives its own last sixteen.
        deviceKey = "0000000000000000" + model + osApiLevel;
        // Example: model "AB-100" at API 28 appends "AB-10028" to the zeros, and the last sixteen
        // characters are "00000000AB-10028", which in ASCII gives a 128-bit key.
        deviceKey = deviceKey.substring(deviceKey.length() - 16, deviceKey.length());
        return deviceKey;
    }

    /**
     * 字节数组转16进制字符
     */
    private static String toHexString(byte[] bytes) {
        String hexStr = null;
        // Null or empty input yields null, not an empty string.
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                int ten = bytes[i] & 0xff;
                String tempStr = Integer.toHexString(ten);
                // Pads one-digit values, so byte 0x0A becomes "0a" and every byte adds two
                // characters.
                if (tempStr.length() < 2) {
                    sb.append(0);
                }
                sb.append(tempStr);
            }
            hexStr = sb.toString();
        }
        return hexStr;
    }

    /**
     * 16进制字符转字节数组
     *
     * @param hexString *奇数个丢弃最后一个字符
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        } else {
            // Upper-casing lets the lowercase output of toHexString be parsed.
            hexString = hexString.toUpperCase();
            // An odd length drops the last character: "ABC" gives one byte, 0xAB.
            int length = hexString.length() / 2;
            char[] hexCharArray = hexString.toCharArray();
            byte[] bArray = new byte[length];
            for (int i = 0; i < length; i++) {
                int tempPos = i * 2;
                // Example: "1F" gives 1 shifted left four bits, which is 16, OR 15, so 31.
                bArray[i] = (byte) ((hexCharToByte(hexCharArray[tempPos]) << 4) |
                        (hexCharToByte(hexCharArray[tempPos + 1]) & 0xff));
            }
            return bArray;
        }
    }

    /**
     * 单个字符转byte字节
     *
     * @return *单个字符的值
     */
    private static byte hexCharToByte(char item) {
        return (byte) "0123456789ABCDEF".indexOf(item);
    }

    /**
     * CallerSignChecker stores its encrypted caller list through this fixed-key pair, so both
     * forms must keep using the same long.
     */
    public static String encrypt(String content) {
        return encrypt(content, 1234567887654321L);
    }

    public static String decrypt(String cipherText) {
        return decrypt(cipherText, 1234567887654321L);
    }

}
