// Stand-in for the partner account SDK's signed-in account (not served).
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
