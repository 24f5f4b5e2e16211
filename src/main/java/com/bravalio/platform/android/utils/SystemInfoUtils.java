/*
 * Gathers device facts for reporting: total RAM and external storage (free and total) in MB, a CPU
 * model taken from three sources and returned as a JSON array string, the CPU core count from
 * sysfs, and the screen density. The methods are independent of each other. Those that use
 * Constant.activity need it set. Most failures give 0 or an empty string instead of throwing.
 */
package com.bravalio.platform.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class SystemInfoUtils {
    private static final String CPU_PATH = "/sys/devices/system/cpu/";

    public static int getSystemTotalMemory() {
        int systemTotalMemory;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) Constant.activity.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // 实际物理内存总量（数据从Byte换算为MB时左移20位：1024*1024=1048576(2^20)）
        systemTotalMemory = (int) (mi.totalMem >> 20);
        return systemTotalMemory;
    }

    /**
     * Reads the whole file but keeps only its last line, and returns the text after the first ':'
     * only when that line starts with "Hardware", e.g. "Hardware\t: ABC" gives "ABC"; otherwise it
     * returns "".
     */
    public static String getCpuTypeByCpuinfo() {
        FileReader fr = null;
        BufferedReader br = null;
        String cpuType = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = null;
            String line;
            // 只保留最后一行
            while ((line = br.readLine()) != null) {
                text = line;
            }
            if (text != null) {
                if (text.startsWith("Hardware")) {
                    int start = text.indexOf(':');
                    cpuType = text.substring(start + 1).trim();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuType;
    }

    public static String getCpuType() {
        JSONArray jsonArray = new JSONArray();
        try {
            // The order is fixed: cpuinfo, the ro.soc.model property, then Build.HARDWARE; sources
            // that find nothing add an empty string, so a result like ["ABC","",""] is possible.
            jsonArray.put(getCpuTypeByCpuinfo());
            jsonArray.put(getCpuTypeByReflection());
            jsonArray.put(Build.HARDWARE);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
        return jsonArray.toString();
    }

    public static String getCpuTypeByReflection() {
        String cpuType = "";
        try {
            // SystemProperties is reached by reflection; any failure, or an unset property through
            // the "" default, leaves the result empty.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // 获取'SystemProperties.get'方法
            Method get = systemProperties.getDeclaredMethod("get",  String.class, String.class);

            // 调用'get'方法并获取型号信息
            cpuType = (String) get.invoke(systemProperties, "ro.soc.model", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuType;
    }

    //换算单位 MB
    public static long getAvailableStorageSize() {
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            long availSpace = getAvailSpace(absolutePath);
            XinydUtils.logD("absolutePath: " + absolutePath + ", availSpace: " + availSpace);
            // Bytes become MB by two divisions with truncation; on an exception 0 is returned, the
            // same value as a full volume.
            availSpace = availSpace / 1024 / 1024;
            return availSpace;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTotalStorageSize() {
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            long totalSpace = getTotalSpace(absolutePath);
            XinydUtils.logD("absolutePath" + absolutePath + ", total space: " + totalSpace);
            totalSpace = totalSpace / 1024 / 1024;
            return totalSpace;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getCpuCoreNumber() {
        int cpuCount = 0;
        try {
            File dir = new File(CPU_PATH);
            File[] files = dir.listFiles();
            // Counts only entries named "cpu" followed by digits, so cpu0 through cpu7 give 8 and
            // entries such as cpufreq are skipped; if the directory cannot be listed, the
            // exception is logged and 0 is returned.
            for (File file : files) {
                if (file.exists()) {
                    String fileName = file.getName();
                    if (fileName.matches("cpu\\d+")) {
                        cpuCount++;
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return cpuCount;
    }

    public static float getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Constant.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The density is the scale relative to 160 dpi, e.g. 3.0 on a 480 dpi screen.
        return displayMetrics.density;
    }


    /**
     * 通过StatFs获取SD卡可用存储空间信息
     */
    private static long getAvailSpace(String path) {
        long availSpace;
        StatFs statf = new StatFs(path);
        long size;
        long count;

        size = statf.getBlockSizeLong();
        count = statf.getAvailableBlocksLong();
        // Block size times available blocks, e.g. 4096 × 1000000 = 4096000000 bytes, about 3906 MB
        // after the caller divides.
        availSpace = size * count;
        return availSpace;
    }

    private static long getTotalSpace(String path) {
        long totalSpace;
        StatFs statf = new StatFs(path);
        long size;
        long count;

        size = statf.getBlockSizeLong();
        // Uses the total block count, so the result covers the whole volume, not just its free
        // part.
        count = statf.getBlockCountLong();
        totalSpace = size * count;
        return totalSpace;
    }
}
