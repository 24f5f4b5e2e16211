/*
 * Remembers a requested launcher entry and later switches the app's enabled launcher component to
 * it. changeAppIcon stores the flag and name in static fields and reports the name to the platform
 * URL on a background thread. changeIcon, called later, reads those fields, enables the component
 * named package + "." + iconName, disables the running activity's component and ends the process.
 * Both methods need Constant.activity set. changeIcon does nothing until changeAppIcon has stored
 * a true flag and a non-empty name.
 */
package com.bravalio.platform.android.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

public class IconChangeUtils {
    /**
     * Static state shared by the two calls; with these defaults changeIcon returns at its first
     * check.
     */
    private static boolean shouldChangeIcon = false;
    private static String iconName = "";

    public static void changeAppIcon(boolean should, String name) {
        shouldChangeIcon = should;
        iconName = name;
        // The request runs on its own thread so the caller is not blocked; a failed request is
        // only printed, and the stored flag and name stay set either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("os_type", "android");
                params.put("package_name", Constant.packageName);
                params.put("subtype", "fcm");
                params.put("app_name", name);
                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_reg_id");
                    XinydUtils.logD("changeAppIcon reg_id: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void changeIcon() {
        if (!shouldChangeIcon) {
            XinydUtils.logD("shouldChangeIcon is false");
            return;
        }
        if (TextUtils.isEmpty(iconName)) {
            XinydUtils.logD("icon name is empty");
            return;
        }
        String oldActivity = getActivityName();
        // With package com.example.game and a launch activity MainActivity this gives
        // com.example.game.MainActivity; an iconName of "MainActivity" gives the same string and
        // returns below.
        String oldComponentName = Constant.activity.getPackageName() + "." + oldActivity;
        String newComponentName = Constant.activity.getPackageName() + "." + iconName;
        if (oldComponentName.equals(newComponentName)) {
            return;
        }
        try {
            // The new entry is enabled before the old one is disabled, and DONT_KILL_APP stops the
            // package manager from killing the app, so the exit below is what ends the process.
            PackageManager pm = Constant.activity.getPackageManager();
            //将需要的新图标置为可用状态
            pm.setComponentEnabledSetting(
                    new ComponentName(Constant.activity, newComponentName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
            //将原来的图标置为禁用状态
            pm.setComponentEnabledSetting(
                    Constant.activity.getComponentName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );
            //杀掉进程
            System.exit(0);
        } catch (Exception e) {
            // On failure the error is logged and the process keeps running.
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Strips the package prefix from the launch intent's component class, e.g.
     * "com.example.game.MainActivity" becomes "MainActivity"; it assumes that intent carries a
     * component.
     */
    public static String getActivityName() {
        return Constant.activity.getIntent().getComponent().getClassName().replace(Constant.activity.getPackageName() + ".", "");
    }
}
