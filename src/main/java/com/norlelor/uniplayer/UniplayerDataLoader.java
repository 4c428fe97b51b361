package com.norlelor.uniplayer;

public class UniplayerDataLoader {
    static String logTag = "UniplayerDataLoader";
    /**
     * Catches only Exception, so an UnsatisfiedLinkError from a missing or bad library still
     * propagates to the caller.
     */
    public static void LoadUniplayerDataSo(String so_name) {
        try {
            // System.load() takes an absolute path to the library file.
            System.load(so_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
