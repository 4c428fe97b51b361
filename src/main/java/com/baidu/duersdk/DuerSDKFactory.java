/*
 * Exposes the single DuerSDKImpl instance through the DuerSDK interface.
 */
package com.baidu.duersdk;

public final class DuerSDKFactory {
    
    public static DuerSDK getDuerSDK(){
        return DuerSDKImpl.getInstance();
    }
}
