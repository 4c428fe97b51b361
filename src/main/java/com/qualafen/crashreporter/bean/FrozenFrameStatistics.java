/*
 * Data holder whose ReportTarget annotation supplies its url, topic and enabled flag; tt is always
 * "0", and crpo, plg, plgv and pchv are public and can be reassigned after construction.
 */
package com.qualafen.crashreporter.bean;

import com.qualafen.crashreporter.annotation.ReportTarget;

@ReportTarget(url = "http://msg.example/v5/mbd/ffc", enabled = true, topic = "mirror_qos")
public class FrozenFrameStatistics {

    public final String tt;

    public String crpo;
    public String plg;
    public String plgv;
    public String pchv;

    public FrozenFrameStatistics(String crpo, String plg, String plgv, String pchv) {
        tt = "0";
        this.crpo = crpo;
        this.plg = plg;
        this.plgv = plgv;
        this.pchv = pchv;
    }

}
