// Stand-in for the phone-vendor (vivo) push SDK action listener, obfuscated name kept (not served).
package com.vivo.push;

public interface a_2 {
    void a(int state);
}
