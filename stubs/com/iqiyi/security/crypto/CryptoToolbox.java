// Stand-in for the maker's request-encryption library: its key is not had, so data passes as it is (version "0").
package com.iqiyi.security.crypto;

public class CryptoToolbox {

    public static String encryptData(String data) {
        return data == null ? "" : data;
    }

    public static String getCryptoVersion() {
        return "0";
    }
}
