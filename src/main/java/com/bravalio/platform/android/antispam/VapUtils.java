/*
 * Static heuristics that each report whether the app seems to run inside an app-cloning or
 * virtualised environment. The checks look at installed packages, marker files on disk, running
 * services, and how long a fixed amount of math takes. Each check is independent and returns true
 * on its first hit. The package and service checks go through Constant.activity, which must be set
 * before they are called.
 */
package com.bravalio.platform.android.antispam;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.util.List;

public class VapUtils {
    /**
     * Stops at the first listed package that the package manager resolves.
     */
    public static boolean isVirtualEnvironment() {
        // 常见多开/虚拟环境应用的包名
        String[] commonVirtualPackages = {
                "com.lbe.parallel",
                "com.excelliance.dualaid",
                "com.lody.virtual",
                "com.vmos.app",
                "com.parallel.space"
        };

        for (String pkg : commonVirtualPackages) {
            if (isPackageInstalled(pkg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkVirtualFiles() {
        String[] suspiciousFiles = {
                "/system/lib/libnb.so",
                "/dev/shm/.io.virtualapp/",
                "/system/priv-app/VmsLite/",
                "/data/local/tmp/parallel",
                "/system/lib/libvmscore.so"
        };

        for (String path : suspiciousFiles) {
            // File.exists is true for files and directories alike, so the trailing-slash entries
            // match directories.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkRunningProcesses() {
        ActivityManager am = (ActivityManager) Constant.activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services and does a substring match on the package
        // name, e.g. "com.example.parallel.space" matches "parallel".
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getPackageName().contains("virtualapp") ||
                    service.service.getPackageName().contains("parallel")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Times one million iterations of sin and cos and reports true when they take more than
     * 100,000,000 ns, i.e. 0.1 s.
     */
    public static boolean checkExecutionTime() {
        long startTime = System.nanoTime();
        // 执行一些计算
        for (int i = 0; i < 1000000; i++) {
            Math.sin(i);
            Math.cos(i);
        }
        long endTime = System.nanoTime();

        // 如果执行时间明显长于预期，可能是在模拟器或虚拟环境中
        return (endTime - startTime) > 100000000;
    }

    /**
     * Queries with flags 0; NameNotFoundException is the "not installed" answer.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PackageManager pm = Constant.activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
