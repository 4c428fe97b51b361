// Stand-in for the phone-vendor (vivo) push SDK notification message, obfuscated name kept (not served).
package com.vivo.push.e;

import java.util.Map;

public class b_2 {
    private final Map<String, String> params;

    public b_2(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> s() {
        return params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage" + params;
    }
}
