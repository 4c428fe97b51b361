// Stand-in for a phone-vendor (OPPO) push SDK message, obfuscated name kept (not served).
package com.coloros.mcssdk.e;

public class d_2 {
    private final String content;

    public d_2(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
