/*
 * Holds the shell and SDK version strings.
 */
package com.baidu.duersdk;

public class SDKVersion {

    public static final String SHELL_SDK_VERSION = "2.0.3.280";

    public static final String SDK_VERSION = SHELL_SDK_VERSION.contains("sdk") ? "2.0.3.0" : "2.0.3.280";

}
