/*
 * Public-field data holder tagged with a ReportTarget url and topic; tt is fixed at "0", while
 * crpo, crplg, crplgv and pchv come straight from the constructor, with no null or empty checks.
 */
package com.qualafen.crashreporter.bean;

import com.qualafen.crashreporter.annotation.ReportTarget;

@ReportTarget(url = "http://qosp.example/mobile_qos_bizerror", enabled = true, topic = "dragon_qos")
public class BizErrorStatistics {
    public final String tt;

    public String crpo;
    public String crplg;
    public String crplgv;
    public String pchv;

    public BizErrorStatistics(String crpo, String crplg, String crplgv, String pchv) {
        tt = "0";
        this.crpo = crpo;
        this.crplg = crplg;
        this.crplgv = crplgv;
        this.pchv = pchv;
    }

}
