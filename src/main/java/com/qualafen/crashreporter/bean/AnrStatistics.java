/*
 * Plain data holder whose ReportTarget annotation names its url, topic and enabled flag; tt is
 * always "0", and the constructor copies its four strings unchecked, so nulls pass through.
 */
package com.qualafen.crashreporter.bean;

import com.qualafen.crashreporter.annotation.ReportTarget;

@ReportTarget(url = "http://qosp.example/mobile_qos_anr", enabled = true, topic = "mirror_qos")
public class AnrStatistics {
    public final String tt;

    public String crpo;
    public String plg;
    public String plgv;
    public String pchv;


    public AnrStatistics(String crpo, String plg, String plgv, String pchv) {
        tt = "0";
        this.crpo = crpo;
        this.plg = plg;
        this.plgv = plgv;
        this.pchv = pchv;
    }

}
