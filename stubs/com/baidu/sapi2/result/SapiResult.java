// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): base of request results.
package com.baidu.sapi2.result;

public class SapiResult {
}
