/*
 * Gathers device hardware facts as strings through static methods, and getAllDeviceParam bundles
 * most of them into one map. Screen values start from DisplayMetrics and are replaced, when
 * reflection succeeds, by the full display size chosen by API level. CPU and GPU frequencies come
 * from reading kernel files under /proc and /sys and taking the largest parsed number. Read or
 * parse failures are caught, so callers get an empty string, 0 or 1 instead of an exception.
 * initialize prepares nothing and returns 0.
 */
package com.velreren.vr.service.systeminfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;
import com.velreren.vr.service.media.cache.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class HardwareInfo extends VRService {
    /**
     * tag
     */
    private static String TAG = "QIYIInstaller:";

    /**
     * Nothing needs preparing because every query is a static method, so this always reports 0.
     */
    @Override
    public int initialize(VRServiceCallback callback) {
        return 0;
    }

    /**
     * Get all device param
     *
     * @param activity get param
     * @return map of param
     */
    public static Map<String, String> getAllDeviceParam(Activity activity) {
        // Nine keys are filled, and system memory from getPhoneSysMem is not among them. The
        // gpumem entry is always an empty string because getPhoneGpuMem returns one.
        Map<String, String> map = new HashMap<String, String>();
        map.put("screensize", getPhoneScreenSize(activity));
        map.put("screenresolution", getPhoneScreenResolution(activity));
        map.put("screendpi", getPhoneScreenDPI(activity));
        map.put("osversion", getPhoneOSVersion(activity));
        map.put("model", getPhoneModel(activity));
        map.put("gpumem", getPhoneGpuMem(activity));
        map.put("gpufreq", getPhoneGpuFreq(activity));
        map.put("cpufreq", getPhoneCPUFreq(activity));
        map.put("cpucores", getPhoneCPUCores(activity));
        return map;
    }

    /**
     * get phone ram
     *
     * @param activity param
     * @return ram
     */
    public static String getPhoneSysMem(Activity activity) {
        // getMemoryInfo fills mi in place, and totalMem holds the total in bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // memory get MB, and accurancy is 500MB;
        long totalmem = mi.totalMem;
        // Integer division already drops the fraction, so round changes nothing. The megabyte
        // count is then rounded up to the next multiple of 500. For example, 3,900,000,000 bytes
        // gives 3900, and ceil(3900 / 500) = 8 gives "4000".
        long mem = (Math.round(totalmem / (1000 * 1000)));
        mem = (long) Math.ceil(mem / (500 * 1.0)) * 500;

        String totalmemstr = String.valueOf(mem);
        Log.d("IQIYI->", totalmemstr);
        return totalmemstr;
    }

    /**
     * get phone screen size
     *
     * @param activity param
     * @return size
     */
    public static String getPhoneScreenSize(Activity activity) {
        // DisplayMetrics supplies the app-visible pixel size and the physical dpi per axis. These
        // pixel counts remain in use when the reflective lookups below fail.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = 0, y = 0;
        int realWidth = dm.widthPixels, realHeight = dm.heightPixels;

        // From API 14 to 16, getRawWidth and getRawHeight are called by reflection to get the full
        // display size. Any exception is swallowed and keeps the earlier values.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {

            }
        }

        // From API 17 on, getRealSize fills a Point with the full display size, again through
        // reflection. A failure leaves the earlier values in place.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception e) {

            }
        }

        // Pixels divided by dpi give inches on each axis, and the diagonal follows from
        // Pythagoras. For example, 1080 px and 1920 px at 480 dpi give 2.25 and 4.0 inches, so
        // sqrt(5.0625 + 16) ≈ 4.59.
        x = Math.pow(realWidth / dm.xdpi, 2);
        y = Math.pow(realHeight / dm.ydpi, 2);
        Double screenInches = Math.sqrt(x + y);
        Log.d("debug", "Screen inches : " + screenInches);

        return String.valueOf(screenInches);
    }

    /**
     * get phone screen resolition
     *
     * @param activity param
     * @return resolution
     */
    public static String getPhoneScreenResolution(Activity activity) {
        // Uses the same API-dependent real-size lookup as getPhoneScreenSize, so both report the
        // same pixel counts.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int realWidth = dm.widthPixels, realHeight = dm.heightPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {

            }
        }

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception e) {

            }
        }
        // Formatted as width*height, for example "1080*1920". The current orientation decides
        // which number comes first.
        return String.format("%d*%d", realWidth, realHeight);
    }

    /**
     * get phone screen dpi
     *
     * @param activity param
     * @return larger of the x and y dpi
     */
    public static String getPhoneScreenDPI(Activity activity) {
        String dpi;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float xDpi = dm.xdpi;
        float yDpi = dm.ydpi;

        // When the two values are equal, the y branch runs and yields the same string.
        dpi = xDpi > yDpi ? String.valueOf(xDpi) : String.valueOf(yDpi);

        return dpi;
    }

    /**
     * get phone OS version
     *
     * @param activity param
     * @return version
     */
    public static String getPhoneOSVersion(Activity activity) {
        // Reports the numeric API level, such as "19", not a release name.
        int OSVersion = Build.VERSION.SDK_INT;
        return String.valueOf(OSVersion);
    }

    /**
     * get phone model
     *
     * @param activity param
     * @return model
     */
    public static String getPhoneModel(Activity activity) {
        // Brand and model are each trimmed and then joined by a single space.
        String model = Build.BRAND.trim() + " " + Build.MODEL.trim();
        return model;
    }

    /**
     * get phone GPU memory
     *
     * @param activity param
     * @return memory
     */
    public static String getPhoneGpuMem(Activity activity) {
        String memorySize = "";


        return memorySize;
    }

    /**
     * get phone GPU freq
     *
     * @param activity param
     * @return freq
     */
    public static String getPhoneGpuFreq(Activity activity) {
        String freq = "";

        // When this file does not exist, the method returns the empty string.
        File gpuFile = new File("/proc/gpufreq/gpufreq_opp_dump");

        if (!gpuFile.exists()) {

        } else {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(gpuFile);
                br = new BufferedReader(fr);

                String content = "";
                ArrayList<Integer> array = new ArrayList<Integer>();
                while ((content = br.readLine()) != null) {
                    // The number is taken as the text between the last "freq = " and the first
                    // comma. For example, "freq = 450000, ..." yields 450000. A line with no comma
                    // makes substring throw, which ends the whole read through the outer catch and
                    // leaves freq empty. A non-numeric value only skips that line.
                    int beginIndex = content.lastIndexOf("freq = ") + 7;
                    int endIndex = content.indexOf(",");
                    String tmp = content.substring(beginIndex, endIndex);
                    try {
                        int intFreq = Integer.valueOf(tmp.trim());
                        array.add(Integer.valueOf(intFreq));
                    } catch (Exception e) {

                    }
                }

                // Collections.max throws on an empty list, and the outer catch then leaves freq
                // empty. The maximum is divided by 1000 using integer division.
                int maxFreq = Collections.max(array);
                freq = String.valueOf(maxFreq / 1000);
                Log.d("IQIYI-> gpu frequency", freq);

            } catch (Exception e) {

            } finally {
                Util.closeQuietly(fr);
                Util.closeQuietly(br);
            }

        }

        return freq;
    }

    /**
     * get phone CPU freq
     *
     * @param activity param
     * @return freq
     */
    public static String getPhoneCPUFreq(Activity activity) {
        String info = String.valueOf(getPhoneCPUFreqPrivate(activity));
        return info;
    }

    private static int getPhoneCPUFreqPrivate(Activity activity) {
        try {
            // The core count bounds the loop, so per-core files with higher indexes are never
            // read.
            int coreNum = getNumberOfCores(activity);
            ArrayList<Integer> array = new ArrayList<Integer>();

            for (int i = 0; i < coreNum; i++) {

                // Each existing per-core cpuinfo_max_freq file adds one value. Missing files are
                // skipped. An unreadable, empty or non-numeric file is logged and skipped without
                // ending the loop.
                File coreFile = new File(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq",
                        i));
                if (!coreFile.exists()) {
                    continue;
                }

                FileReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new FileReader(coreFile);
                    br = new BufferedReader(fr);
                    String content = br.readLine();
                    Log.d("IQIYI->", content);

                    array.add(Integer.valueOf(content.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Util.closeQuietly(br);
                    Util.closeQuietly(fr);
                }
            }   //end of for


            // A device-wide file is also checked. Only text containing "ghz" is used, and its
            // value is multiplied by 1024 * 1024. For example, "1.5 GHz" becomes 1572864.
            File newFile = new File("/sys/devices/system/cpu/cpu_max_freq");
            if (!newFile.exists()) {

            } else {
                BufferedReader br = null;
                FileReader fr = null;
                try {
                    fr = new FileReader(newFile);
                    br = new BufferedReader(fr);
                    // An empty file makes readLine return null, so toLowerCase throws and the
                    // catch skips this source.
                    String content = br.readLine().toLowerCase();

                    if (content.contains("ghz")) {
                        content = content.replace("ghz", "").trim();
                        double ghzDouble = Double.parseDouble(content);
                        int iFreq = (int) (ghzDouble * 1024 * 1024);

                        array.add(Integer.valueOf(iFreq));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Util.closeQuietly(br);
                    Util.closeQuietly(fr);
                }
            }

            // The largest collected value wins, whatever its source. If nothing was collected,
            // Collections.max throws and the outer catch returns 0.
            int maxFreq = Collections.max(array);

            return maxFreq;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * get phone CPU cores
     *
     * @param activity param
     * @return cores
     */
    public static String getPhoneCPUCores(Activity activity) {
        // Uses the same count that limits the per-core frequency loop.
        int coreNum = getNumberOfCores(activity);
        String info = String.valueOf(coreNum);
        return info;
    }

    private static int getNumberOfCores(Activity activity) {
        // From API 17 on, the runtime's processor count is used. Older versions count the cpuN
        // entries in sysfs instead.
        if (Build.VERSION.SDK_INT >= 17) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones(activity);
        }
    }

    /**
     * counts the cpu devices in /sys/devices/system/cpu, used below API 17
     *
     * @param activity param
     * @return processors count
     */
    private static int getNumCoresOldPhones(Activity activity) {
        // If the directory cannot be listed, listFiles returns null, reading its length throws,
        // and the catch reports 1 core.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    //Class to display only CPU devices in the directory listing
    static class CpuFilter implements FileFilter {
        /**
         * Pattern.matches must match the whole name, so cpu0 and cpu12 pass while cpufreq and
         * cpuidle do not.
         */
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by one or more digits
            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
