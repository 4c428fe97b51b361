package com.baidu.xsolid.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.xsolid.codec.PermissionUtil;

public final class SimInfoReader {

    public static final class DiskInfo {
        public String cid;
        public String type;
        public String name;
        public String date;
        public String serial;
    }

    public static String getSystemProperty(String paramString) {
        String result = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method method = clazz.getMethod("get", new Class[] { String.class });
            result = (String) method.invoke(clazz, paramString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static java.util.List<DiskInfo> getDiskInfos() {
        java.util.List<DiskInfo> diskInfos = new java.util.ArrayList<>();
        try {
            java.util.List<String> mmcItems = findMmcBlockNames();
            if (mmcItems.size() > 0) {
                for (int i = 0; i < mmcItems.size(); i++) {
                    String item = mmcItems.get(i);
                    DiskInfo info = getDiskInfo(item);
                    if (info != null) {
                        diskInfos.add(info);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return diskInfos;
    }

    private static DiskInfo getDiskInfo(String item) {
        DiskInfo info = null;
        try {
            info = new DiskInfo();
            info.cid = readDiskAttribute(item, "cid");
            info.name = readDiskAttribute(item, "name");
            info.serial = readDiskAttribute(item, "serial");
            info.type = readDiskAttribute(item, "type");
            info.date = readDiskAttribute(item, "date");
        } catch (Throwable ignored) {
            info = null;
        }
        return info;
    }

    private static String readDiskAttribute(String item, String attr) {
        String value = "";
        java.io.BufferedReader reader = null;
        try {
            java.io.File file = new java.io.File("/sys/block/" + item + "/device/" + attr);
            if (file.exists()) {
                reader = new java.io.BufferedReader(new java.io.FileReader(file));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    value = line.trim();
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return value;
    }

    private static java.util.List<String> findMmcBlockNames() {
        java.util.List<String> results = new java.util.ArrayList<>();
        try {
            java.io.File root = new java.io.File("/sys/block/");
            if (root.exists()) {
                java.io.File[] list = root.listFiles();
                if (list != null) {
                    for (java.io.File item : list) {
                        String name = item.getName();
                        java.util.regex.Pattern pattern = java.util.regex.Pattern
                                .compile("mmcblk[0-9]");
                        java.util.regex.Matcher matcher = pattern.matcher(name);
                        if (matcher.matches()) {
                            results.add(name);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return results;
    }

    public static int countCpuCores() {
        int cores = 0;
        try {
            java.io.File root = new java.io.File("/sys/devices/system/cpu/");
            if (root.exists()) {
                java.io.File[] list = root.listFiles();
                for (java.io.File item : list) {
                    String name = item.getName();
                    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("cpu[0-9]");
                    java.util.regex.Matcher matcher = pattern.matcher(name);
                    if (matcher.matches()) {
                        cores++;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return cores;
    }

    public static String[] readCpuInfo() {
        String[] ret = new String[2];
        java.io.BufferedReader buffered = null;
        try {
            java.io.File info = new java.io.File("/proc/cpuinfo");
            if (info.exists()) {
                java.io.FileReader reader = new java.io.FileReader(info);
                buffered = new java.io.BufferedReader(reader);
                String line = null;
                while ((line = buffered.readLine()) != null) {
                    if (line.contains("Processor")) {
                        String value = extractCpuInfoValue(line, "Processor");
                        if (!TextUtils.isEmpty(value)) {
                            ret[0] = value;
                        }
                    } else if (line.contains("Hardware")) {
                        String value = extractCpuInfoValue(line, "Hardware");
                        if (!TextUtils.isEmpty(value)) {
                            ret[1] = value;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (buffered != null) {
                    buffered.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return ret;
    }

    private static String extractCpuInfoValue(String info, String attr) {
        String value = null;
        try {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("(?i)" + attr
                    + "\t*: (.*)");
            java.util.regex.Matcher matcher = pattern.matcher(info);
            if (matcher.matches()) {
                value = matcher.group(1);
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String subscriberId = null;
        try {
            if (PermissionUtil.hasPermissions(context,
                    new String[] {Manifest.permission.READ_PHONE_STATE })) {
                if (tm != null) {
                    subscriberId = tm.getSubscriberId();
                }
            } else {
                subscriberId = "";
            }
        } catch (Throwable ignored) {
        }
        return subscriberId;
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String simSerial = null;
        try {
            if (PermissionUtil.hasPermissions(context,
                    new String[] {Manifest.permission.READ_PHONE_STATE })) {
                if (tm != null) {
                    simSerial = tm.getSimSerialNumber();
                }
            } else {
                simSerial = "";
            }
        } catch (Throwable ignored) {
        }
        return simSerial;
    }

    public static WifiConnectionInfo getWifiDetails(Context context) {
        WifiConnectionInfo info = new WifiConnectionInfo();
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifi.getConnectionInfo();

            // MAC address.
            String macAddr = wi.getMacAddress();
            if (TextUtils.isEmpty(macAddr) || macAddr.equals("02:00:00:00:00:00")) {
                macAddr = getMacAddress();
            }

            int wifiIp = wi.getIpAddress();
            String ipAddr = (wifiIp & 0xFF) + "." + ((wifiIp >> 8) & 0xFF) + "." +
                    ((wifiIp >> 16) & 0xFF) + "." + ((wifiIp >> 24) & 0xFF);
            int wifiState = 0;
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                wifiState = 1;
            }

            // WIFI名称.
            String ssid = wi.getSSID();
            int netid = wi.getNetworkId();
            int linkSpeed = wi.getLinkSpeed();

            String bssid = wi.getBSSID();
            boolean hiddenSSID = wi.getHiddenSSID();
            String signalLevel = "" + wi.getRssi();

            int frequency = 0;
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    frequency = wi.getFrequency();
                }
            } catch (Throwable ignored) {
            }

            DhcpInfo dhcpInfo = wifi.getDhcpInfo();
            String gateway = formatIpAddress(dhcpInfo.gateway);
            String netmask = formatIpAddress(dhcpInfo.netmask);
            int leaseDuration_ = dhcpInfo.leaseDuration;

            boolean band5Ghz = false;
            if (Build.VERSION.SDK_INT >= 21) {
                band5Ghz = wifi.is5GHzBandSupported();
            }

            PackageManager pm = context.getPackageManager();
            boolean supportWifiDirect = pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);

            info.macAddress = macAddr;
            info.ipAddress = ipAddr;
            info.wifiState = wifiState;

            info.ssid = ssid;
            info.networkId = netid;
            info.linkSpeed = linkSpeed;
            info.bssid = bssid;
            info.hiddenSsid = hiddenSSID ? 1 : 0;
            info.rssi = signalLevel;
            info.frequency = frequency;
            info.gateway = gateway;
            info.netmask = netmask;
            info.leaseDuration = leaseDuration_;
            info.supports5GHz = (band5Ghz ? 1 : 0);
            info.supportsWifiDirect = (supportWifiDirect ? 1 : 0);
        } catch (Throwable ignored) {
        }
        return info;
    }

    private static String formatIpAddress(long ip) {
        return new StringBuffer().append(String.valueOf((int) (ip & 0xff))).append('.')
                .append(String.valueOf((int) (ip >> 8 & 0xff))).append('.')
                .append(String.valueOf((int) (ip >> 16 & 0xff))).append('.')
                .append(String.valueOf((int) (ip >> 24 & 0xff))).toString();
    }

    private static String getMacAddress() {
        String result = readWlan0Address();
        if (TextUtils.isEmpty(result)) {
            try {
                result = readEth0Address().toUpperCase().substring(0, 17);
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    private static String readWlan0Address() {
        String result = "";
        java.io.InputStreamReader ir = null;
        java.io.LineNumberReader input = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            ir = new java.io.InputStreamReader(process.getInputStream());
            input = new java.io.LineNumberReader(ir);

            String str = "";
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    result = str.trim();
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return result;
    }

    private static String readEth0Address() {
        String ret = "";
        java.io.FileReader reader = null;
        try {
            reader = new java.io.FileReader("/sys/class/net/eth0/address");
            ret = readText(reader);
        } catch (Throwable ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return ret;
    }

    private static String readText(java.io.Reader input) {
        String str = null;
        try {
            StringBuilder builder = new StringBuilder();
            int read = 0;

            char[] buf = new char[4096];
            while ((read = input.read(buf)) >= 0) {
                builder.append(buf, 0, read);
            }

            str = builder.toString();
        } catch (Throwable ignored) {
        }
        return str;
    }

    public static java.util.List<String> matchRules(String ruleArray) {
        java.util.List<String> matchedIds = null;
        try {
            if (!TextUtils.isEmpty(ruleArray)) {
                org.json.JSONArray json = new org.json.JSONArray(ruleArray);
                if (json.length() != 0) {
                    java.util.List<String> result = new java.util.ArrayList<String>();
                    for (int i = 0; i < json.length(); i++) {
                        org.json.JSONObject obj = json.getJSONObject(i);

                        String eid     = null;
                        int pattern    = -1;
                        String item    = null;
                        int itemType   = -1;
                        String tag     = null;

                        try {
                            eid = String.valueOf(obj.getInt("eid"));
                        } catch (Exception e) {
                        }

                        try {
                            pattern = obj.getInt("pattern");
                        } catch (Exception e) {
                        }

                        try {
                            item = obj.getString("item");
                        } catch (Exception e) {
                        }

                        try {
                            itemType = obj.getInt("type");
                        } catch (Exception e) {
                        }

                        try {
                            tag = obj.getString("value");
                        } catch (Exception e) {
                        }

                        if (itemType == 1 && !TextUtils.isEmpty(item)) {
                            if (pattern == 1) {
                                boolean match = false;
                                if (!TextUtils.isEmpty(item)) {
                                    java.io.File file = new java.io.File(item);
                                    if (file.exists()) {
                                        match = true;
                                    }
                                }
                                if (match) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 2) {
                                boolean match = false;
                                if (!TextUtils.isEmpty(item)) {
                                    java.io.File file = new java.io.File(item);
                                    if (file.exists()) {
                                        match = true;
                                    }
                                }
                                if (!match) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 3) {
                                if (!TextUtils.isEmpty(tag)) {
                                    java.io.FileReader reader    = null;
                                    java.io.BufferedReader input = null;
                                    try {
                                        reader = new java.io.FileReader(new java.io.File(item));
                                        input  = new java.io.BufferedReader(reader);

                                        String line = null;
                                        while ((line = input.readLine()) != null) {
                                            if (line.contains(tag)) {
                                                if (!result.contains(eid)) {
                                                    result.add(eid);
                                                }
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                    } finally {
                                        if (reader != null) {
                                            reader.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    }
                                }
                            }
                        } else if (itemType == 2 && !TextUtils.isEmpty(item)) {
                            if (pattern == 1) {
                                boolean match = false;
                                if (!TextUtils.isEmpty(item)) {
                                    java.io.File file = new java.io.File(item);
                                    if (file.exists()) {
                                        match = true;
                                    }
                                }
                                if (match) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 2) {
                                boolean match = false;
                                if (!TextUtils.isEmpty(item)) {
                                    java.io.File file = new java.io.File(item);
                                    if (file.exists()) {
                                        match = true;
                                    }
                                }
                                if (!match) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 6) {
                                if (!TextUtils.isEmpty(tag)) {
                                    if (!item.contains("?")) {
                                        java.io.File dir = new java.io.File(item);
                                        java.io.File[] files = dir.listFiles();
                                        if (files != null && files.length > 0) {
                                            for (java.io.File file : files) {
                                                String name = file.getName();
                                                if (name == null) {
                                                    continue;
                                                }
                                                if (name.contains(tag)) {
                                                    if (!result.contains(eid)) {
                                                        result.add(eid);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (findFileRecursive(item, tag, 2)) {
                                            if (!result.contains(eid)) {
                                                result.add(eid);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (itemType == 3 && !TextUtils.isEmpty(item)) {
                            if (pattern == 1) {
                                String value = getSystemProperty(item);
                                if (!TextUtils.isEmpty(value)) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 2) {
                                String value = getSystemProperty(item);
                                if (TextUtils.isEmpty(value)) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 3 || pattern == 5) {
                                String value = getSystemProperty(item);
                                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(tag) && value.contains(tag)) {
                                    if (!result.contains(eid)) {
                                        result.add(eid);
                                    }
                                }
                            } else if (pattern == 4) {
                                if (!TextUtils.isEmpty(item)) {
                                    String value = getSystemProperty(item);
                                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(tag)) {
                                        if (value.startsWith(tag)) {
                                            if (!result.contains(eid)) {
                                                result.add(eid);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (itemType == 4) {
                            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(item)) {
                                java.io.FileReader reader    = null;
                                java.io.BufferedReader input = null;
                                try {
                                    reader = new java.io.FileReader(new java.io.File("/proc/cpuinfo"));
                                    input  = new java.io.BufferedReader(reader);

                                    String line = null;
                                    while ((line = input.readLine()) != null) {
                                        if (line.contains(item)) {
                                            String value = extractCpuInfoValue(line, item);
                                            if (!TextUtils.isEmpty(value) && value.startsWith(tag)) {
                                                if (!result.contains(eid)) {
                                                    result.add(eid);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                } finally {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                    if (input != null) {
                                        input.close();
                                    }
                                }
                            }
                        }
                    }
                    matchedIds = result;
                }
            }
        } catch (Throwable ignored) {
        }
        return matchedIds;
    }

    private static boolean findFileRecursive(String rootDirectoryPath, String tag,
            int iteration) {
        boolean ret = false;
        --iteration;
        if (TextUtils.isEmpty(rootDirectoryPath) || TextUtils.isEmpty(tag)) {
            return ret;
        }

        try {
            String rootPath = rootDirectoryPath.replace("?", "");
            java.io.File dir = new java.io.File(rootPath);
            java.io.File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (java.io.File item : files) {
                    String name = item.getName();
                    if (name != null && name.contains(tag)) {
                        ret = true;
                        break;
                    }
                    // Entries other than "." and ".." are searched at the next level.
                    if (!".".equals(name) && !"..".equals(name) && iteration >= 0) {
                        if (findFileRecursive(item.getPath(), tag, iteration)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean hasXposedModule(Context context) {
        boolean ret = false;
        try {
            java.util.List<String> list = listMappedApks(context);
            if (list.size() != 0) {
                for (String item : list) {
                    if (isXposedModuleApk(item)) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    private static java.util.List<String> listMappedApks(Context context) {
        java.util.List<String> results = new java.util.ArrayList<>();
        java.io.FileReader reader = null;
        java.io.BufferedReader buffered = null;
        try {
            int pid = android.os.Process.myPid();

            String path  = "/proc/" + pid + "/maps";
            java.io.File info = new java.io.File(path);
            if (info.exists()) {
                reader = new java.io.FileReader(info);
                buffered = new java.io.BufferedReader(reader);
                String line = null;
                while ((line = buffered.readLine()) != null) {
                    if (line.endsWith(".apk")) {
                        String[] arr = line.split(" ");
                        if (arr != null && arr.length > 0) {
                            String name = arr[arr.length - 1];
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            if (!name.contains(context.getPackageName())) {
                                if (!results.contains(name)) {
                                    results.add(name);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (java.io.IOException ignored) {
            }
            try {
                if (buffered != null) {
                    buffered.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return results;
    }

    private static boolean isXposedModuleApk(String path) {
        boolean ret = false;
        java.util.zip.ZipInputStream input = null;
        try {
            java.io.File file = new java.io.File(path);
            if (!file.exists()) {
                return ret;
            }

            input = new java.util.zip.ZipInputStream(new java.io.FileInputStream(file));
            java.util.zip.ZipEntry entry = null;
            while ((entry = input.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                } else {
                    String name  = entry.getName();
                    java.util.regex.Pattern pattern = java.util.regex.Pattern
                            .compile(".*(assets/xposed_init)$");
                    java.util.regex.Matcher matcher = pattern.matcher(name);
                    if (matcher.matches()) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (java.io.IOException ignored) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
        return ret;
    }
}
