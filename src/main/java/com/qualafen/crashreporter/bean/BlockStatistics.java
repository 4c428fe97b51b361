/*
 * Same shape and same ReportTarget url and topic as AnrStatistics: a fixed tt of "0" and four
 * public strings copied unchecked from the constructor, so only the class type tells the two
 * apart.
 */
package com.qualafen.crashreporter.bean;

import com.qualafen.crashreporter.annotation.ReportTarget;

@ReportTarget(url = "http://qosp.example/mobile_qos_anr", enabled = true, topic = "mirror_qos")
public class BlockStatistics {
    public final String tt;

    public String crpo;
    public String plg;
    public String plgv;
    public String pchv;


    public BlockStatistics(String crpo, String plg, String plgv, String pchv) {
        tt = "0";
        this.crpo = crpo;
        this.plg = plg;
        this.plgv = plgv;
        this.pchv = pchv;
    }

}
