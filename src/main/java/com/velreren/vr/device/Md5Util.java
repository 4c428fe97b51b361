/*
 * Hashes a string with MessageDigest and returns the digest as lowercase hex, two characters per
 * byte. Unlike DeviceUtil.md5, the input bytes come from cutting each char down to its low byte
 * rather than from UTF-8 encoding, and a failed digest setup returns "" instead of the input.
 */
package com.velreren.vr.device;

import java.security.MessageDigest;

public class Md5Util 
{
    public static String digestHex(String text)
    {
        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance("");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // For example '€' (U+20AC) contributes the byte 0xAC, so chars that share a low byte hash
        // the same.
        int length = text.toCharArray().length;
        byte[] bytes = new byte[length];

        // each char is truncated to its low byte
        for(int k=0; k<length; k++)
            bytes[k] = (byte) (text.toCharArray())[k];

        bytes = messageDigest.digest(bytes);
        StringBuffer hexBuilder = new StringBuffer();
        int value;
        for (int temp = 0; temp < bytes.length; temp++) {
            value = 0xFF & bytes[temp];
            // A value of 0x0a gives "a" from toHexString, so a leading "0" keeps every byte two
            // characters wide.
            if (value < 16) {
                hexBuilder.append("0");
            }
            hexBuilder.append(Integer.toHexString(value));
        }
        return hexBuilder.toString();
    }
}
