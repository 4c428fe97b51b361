// Stand-in for the phone-vendor (OPPO) push SDK alias/tag result, obfuscated name kept (not served).
package com.coloros.mcssdk.e;

public class e_2 {
}
