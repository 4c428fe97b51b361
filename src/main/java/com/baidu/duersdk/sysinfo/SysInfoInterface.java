/*
 * Contract for system-info services: device CUID, exchanging a login token, and pairing with a
 * companion app, with results reported through the nested listener interfaces.
 */
package com.baidu.duersdk.sysinfo;

import com.baidu.duersdk.CommonInterface;

public interface SysInfoInterface extends CommonInterface {
    public static final String CLASSDEFAULTNAME = "com.baidu.duersdk.sysinfo.NullSysInfoImpl";
    public static final String CLASSIMPLNAME = "com.baidu.duersdk.sysinfo.NullSysInfoImpl";

    String getCUID();

    void setLoginToken(String token, ISetLoginTokenListener loginTokenListener);

    void makePairToMateApp(IMakePairListener iMakePairListener);

    public interface IMakePairListener {
        public void onSuccess(String username, String ip);

        public void onFaild();
    }

    public interface ISetLoginTokenListener {
        /**
         * NullSysInfoImpl passes SUCESS together with the credential, or NETERROR together with an
         * empty string.
         */
        public static int ERROR_CODE_SUCESS = 0;
        public static int ERROR_CODE_NETERROR = 1;

        // code 1：表示异常；0：表示正常
        public void onResult(int code, String loginToken);
    }

}
