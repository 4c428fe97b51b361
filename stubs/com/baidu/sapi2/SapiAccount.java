// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): the signed-in Baidu account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
