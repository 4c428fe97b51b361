/*
 * Compares dotted version strings part by part as integers and returns -1, 0 or 1.
 */
package com.baidu.duersdk.utils;

public class VersionUtil {


    public static int versionCompare(String version1, String version2) {
        String[] version1s = version1.split("\\.");        //注意此处为正则匹配，不能用"."；
        String[] version2s = version2.split("\\.");
        int index=0;
        int minLen = Math.min(version1s.length,version2s.length);//取最小长度值
        while(index<minLen && version1s[index].equals(version2s[index])){//跳过相同的部分
            index++;
        }
        // Example: "1.2.10" vs "1.2.9" stops at index 2 and compares 10 with 9, giving 1. "1.2" vs
        // "1.2.0" runs out of parts, so the longer string is larger and the result is -1.
        if(index<version1s.length && index<version2s.length){
            //如果version1的版本号比版本2版本号大 则返回1
            return Integer.signum(Integer.valueOf(version1s[index]).compareTo(Integer.valueOf(version2s[index])));
        }else{
            return Integer.signum(version1s.length - version2s.length); //version1 大的返回1
        }
    }
}
