/*
 * Data holder for one report tagged with a ReportTarget url and topic: t, tt and crashtp are fixed
 * constants, seven public strings come from the constructor, and a private inited value is derived
 * from crpo.
 */
package com.qualafen.crashreporter.bean;

import com.qualafen.crashreporter.annotation.ReportTarget;
import com.qualafen.crashreporter.util.Constants;

@ReportTarget(url = "http://msg.example/qos", enabled = true, topic = "dragon_qos")
public class JsErrorStatistics {
    public final String t;
    public final String tt;
    public final String crashtp;

    public String crshid;
    public String po;
    public String crpo;
    public String crplg;
    public String othdt;
    public String crplgv;
    public String pchv;
    private String inited;

    public JsErrorStatistics(String crshid, String po, String crpo, String crplg, String othdt,
                             String crplgv, String pchv) {
        t = "61109";
        tt = "2";
        crashtp = "2";
        this.crshid = crshid;
        this.po = po;
        this.crpo = crpo;
        this.crplg = crplg;
        this.othdt = othdt;
        this.crplgv = crplgv;
        this.pchv = pchv;
        // Putting the literal first makes the test null-safe: a crpo of "0" selects
        // Constants.INITED, while null or any other value, for example "3", gives "1".
        if ("0".equals(crpo)) {
            inited = Constants.INITED;
        } else {
            inited = "1";
        }
    }
}
