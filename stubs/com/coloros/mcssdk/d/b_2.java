// Stand-in for the phone-vendor (OPPO) push SDK callback, obfuscated name kept (not served).
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e_2;

import java.util.List;

public abstract class b_2 {
    public void a(int code, String registerId) {
    }

    public void a(int code) {
    }

    public void a(int code, List<e_2> list) {
    }

    public void b(int code, List<e_2> list) {
    }

    public void c(int code, List<e_2> list) {
    }

    public void g(int code, List<e_2> list) {
    }

    public void h(int code, List<e_2> list) {
    }

    public void i(int code, List<e_2> list) {
    }

    public void a(int code, int status) {
    }

    public void b(int code, int status) {
    }

    public void b(int code, String result) {
    }
}
