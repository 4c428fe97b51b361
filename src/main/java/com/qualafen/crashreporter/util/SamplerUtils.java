/*
 * Turns sampling-rate strings into integer hit/total pairs and draws random sampling decisions,
 * and assembles a JSON report from external command output. buildReport runs two logcat
 * invocations and one pid-based command in sequence, stores their output, adds start and current
 * timestamps, appends system info through StreamUtils, then hands the object to the CrashInfo
 * callback before adding its app data. Any exception stops the build and returns whatever was
 * already put.
 */
package com.qualafen.crashreporter.util;

import android.content.Context;

import com.qualafen.crashreporter.model.CrashInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class SamplerUtils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

    /**
     * Captured when this class is first initialized, so it marks the first use of the class rather
     * than process start.
     */
    private static final long startTime = System.currentTimeMillis();

    /**
     * 根据规则，判断当前是否需要采样
     */
    public static boolean shouldSample(int hitValue, int totalValue) {
        // True with probability hitValue/totalValue; totalValue must be positive or nextInt
        // throws, hitValue at or above totalValue is always true, and at or below 0 never.
        return  new Random().nextInt(totalValue) < hitValue;
    }

    /**
     * 根据浮点数，解析成整数表达的采样规则
     * @param rate [0.00, 1.00]
     * @return  [0]:整数采样规则   [1]:分母
     */
    public static int[] parseRate(String rate) {
        // Result is {hit, total}; unparseable or null input falls back to {0, 100}, and values are
        // clamped to [0, 1] first, so "1.5" gives {100, 100}.
        int[] ruleArray = new int[]{0, 100};
        double frate = 0.00;
        try {
            frate = Double.parseDouble(rate);
            if (frate > 1.00) {
                frate = 1.00;
            } else if (frate < 0){
                frate = 0.00;
            }
            if (Math.abs(1.00 - frate) < 1e-7) {
                ruleArray[1] = 100;
                ruleArray[0] = 100;
            } else if (Math.abs(frate) < 1e-7) {
                ruleArray[1] = 100;
                ruleArray[0] = 0;
            } else {
                int indexOfDot = rate.indexOf(".");
                // pow is the number of characters after the dot, e.g. "0.25" has dot index 1 and
                // length 4, so pow is 2, total 100 and hit 25; "0.5" gives {5, 10}.
                int pow = rate.length() - indexOfDot - 1;
                // When nothing follows the dot the rule falls back to 0 of 100.
                if (pow <= 0) {
                    ruleArray[1] = 100;
                    ruleArray[0] = 0;
                } else {
                    ruleArray[1] = (int) Math.pow(10, pow);
                    ruleArray[0] = (int) (frate * ruleArray[1]);
                }
            }
        } catch (Exception e) {
            ruleArray[1] = 100;
            ruleArray[0] = 0;
        }
        return ruleArray;
    }

    public static JSONObject buildReport(Context context, String file, String key, CrashInfo crashInfo, int crashType) {
        JSONObject res = new JSONObject();
        try {
            res.put("", crashInfo.getCrashId());
            res.put("traces", file);

            // logcat log
            Logger.info("SamplerUtils", "fill logcat");
            List<String> cmdLogList = new ArrayList<>();
            cmdLogList.add("/system/bin/logcat");
            cmdLogList.add("");
            cmdLogList.add("threadtime");
            cmdLogList.add("");
            cmdLogList.add(String.valueOf(crashInfo.getLogLines()));
            cmdLogList.add("");
            cmdLogList.add("");
            // Stderr is merged into stdout so error text is captured in the report; readStream
            // blocks until the command's output ends.
            Process mLogcatProc = new ProcessBuilder().command(cmdLogList).redirectErrorStream(true).start();
            String log = StreamUtils.readStream(mLogcatProc.getInputStream());
            // Both logcat outputs are URL-encoded as UTF-8 before storing, while the pid command
            // output at "threads" is stored raw.
            String encoderLog = URLEncoder.encode(log, "UTF-8");
            res.put("log", encoderLog);

            // logcat event
            List<String> cmdEventList = new ArrayList<>();
            cmdEventList.add("/system/bin/logcat");
            cmdEventList.add("");
            cmdEventList.add("threadtime");
            cmdEventList.add("");
            cmdEventList.add("events");
            cmdEventList.add("");
            cmdEventList.add(String.valueOf(crashInfo.getLogLines()));
            cmdEventList.add("");
            Process mEventProc = new ProcessBuilder().command(cmdEventList).redirectErrorStream(true).start();
            String event = StreamUtils.readStream(mEventProc.getInputStream());
            String encoderEvent = URLEncoder.encode(event, "UTF-8");

            res.put("events", encoderEvent);

            String myPid = String.valueOf(android.os.Process.myPid());
            List<String> cmdList2 = new ArrayList<>();
            cmdList2.add("");
            cmdList2.add("");
            cmdList2.add(myPid);
            Process process2 = new ProcessBuilder().command(cmdList2).redirectErrorStream(true).start();
            String ss = StreamUtils.readStream(process2.getInputStream());

            res.put("threads", ss);
            res.put("", dateFormat.format(startTime));
            res.put("", dateFormat.format(new Date()));
            StreamUtils.appendSystemInfo(context, res);
            // The callback sees the report before "AppData" is added; getAppData is then called
            // with the caller's key and crash type.
            crashInfo.getCallback().onCrash(res, crashType, "");
            String appData = crashInfo.getCallback().getAppData(key, true, crashType);
            res.put("AppData", appData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

}
