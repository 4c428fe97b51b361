/*
 * Lists supported video extensions twice, as one comma string and as an array; both hold the same
 * entries in the same order.
 */
package com.velreren.vr.service.media;

public class Config {
    public static String SUPPORT_VIDEO_S = "3GP,AVI,F4V,FLV,MKV,MP4,MPEG,MPG,MOV,RM,RMVB,VOB,WMV,WEBM,TS";
    public static String[] SUPPORT_VIDEO = {"3GP","AVI","F4V","FLV","MKV","MP4","MPEG","MPG","MOV","RM","RMVB","VOB","WMV","WEBM","TS"};
}
