/*
 * Thin entry points to the passport plugin's FIDO features. Each forwards the extras string and
 * callback to the SDK login delegate, differing only in which delegate call is used, the
 * auto-click flag and the fixed request code passed along.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.video.module.icommunication.CommunicationCallback;

public class FidoPluginHelper {

    /**
     * Unlike sendDataToFidoWithFlag, the auto-click flag is always false here.
     */
    public static void sendDataToFido(String extras,  CommunicationCallback<String> callback){
        PassportSdk.getUserDataStore().sdkLogin().sendDataToFido(extras, false, 45057, callback);
    }


    /**
     * Same delegate call as startPluginActivityWithFlag; only the request code differs.
     */
    public static void startPluginActivityWithCode(String extras, boolean isAutoClick,  CommunicationCallback<String> callback){
        PassportSdk.getUserDataStore().sdkLogin().startPassportPluginActivity(extras, isAutoClick, 45059, callback);
    }

    public static void startPluginActivityWithFlag(String extras, boolean isAutoClick,  CommunicationCallback<String> callback){
        PassportSdk.getUserDataStore().sdkLogin().startPassportPluginActivity(extras, isAutoClick, 45058, callback);
    }


    public static void sendDataToFidoWithFlag(String extras, boolean isAutoClick , CommunicationCallback<String> callback){
        PassportSdk.getUserDataStore().sdkLogin().sendDataToFido(extras, isAutoClick, 45060, callback);
    }

}
