// Stand-in for the native detector's debug dump switches: the flags are kept, nothing is dumped.
package com.iqiyi.pay.wallet.scan.detection;

public class DumpConfig {

    private static boolean dumpFrame;
    private static boolean dumpResult;

    public static void setDumpFrame(boolean dump) {
        dumpFrame = dump;
    }

    public static void setDumpResult(boolean dump) {
        dumpResult = dump;
    }

    public static void reset() {
        dumpFrame = false;
        dumpResult = false;
    }
}
