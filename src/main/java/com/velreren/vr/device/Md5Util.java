package com.velreren.vr.device;

import java.security.MessageDigest;

public class Md5Util 
{
    public static String digestHex(String text)
    {
        MessageDigest localMessageDigest;
        try
        {
            localMessageDigest = MessageDigest.getInstance("");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        int length = text.toCharArray().length;
        byte[] bytes = new byte[length];

        // each char is truncated to its low byte
        for(int k=0; k<length; k++)
            bytes[k] = (byte) (text.toCharArray())[k];

        bytes = localMessageDigest.digest(bytes);
        StringBuffer localStringBuffer = new StringBuffer();
        int value;
        for (int temp = 0; temp < bytes.length; temp++) {
            value = 0xFF & bytes[temp];
            if (value < 16) {
                localStringBuffer.append("0");
            }
            localStringBuffer.append(Integer.toHexString(value));
        }
        String hex = localStringBuffer.toString();
        return hex;
    }
}
