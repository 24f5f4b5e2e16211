/*
 * Delivers deep_link_value from incoming URIs to the game through UnityCallBack, in whichever
 * order the value and the game's request arrive. A value waits in curDLValue until requested, and
 * a pending request waits for a value. lastDLValue stops the same value from being delivered twice
 * in a row.
 */
package com.bravalio.platform.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.UnityCallBack;

public class XinydDeeplinkValueUtils {
    private static String curDLValue = "";
    private static String lastDLValue = ""; // 用来保存上次给游戏回调的值
    private static boolean isGameRequested = false; // 用来表示游戏是否调用接口

    /**
     * Without a pending value the request is remembered; otherwise the value is delivered, saved
     * as the last value and cleared.
     */
    public static void triggerDeeplinkCallback() {
        if (TextUtils.isEmpty(curDLValue)) {
            isGameRequested = true;
        } else {
            UnityCallBack.deeplinkValueCallback(curDLValue);
            lastDLValue = curDLValue;
            curDLValue = "";
            isGameRequested = false;
        }
    }

    public synchronized static void setDeeplinkValue(String dlValue) {
        if (TextUtils.isEmpty(dlValue)) {
            return;
        }

        // A repeat of the last delivered value is ignored, e.g. the same link opened twice in a
        // row.
        if (!dlValue.equals(lastDLValue)) {
            // 与上次不同, 赋值成功
            curDLValue = dlValue;
            if (isGameRequested) {
                triggerDeeplinkCallback();
            }
        }
    }

    public static void parseIntentData(Uri uri) {
        if (uri == null) {
            return;
        }
        XinydUtils.logD("parseIntentData -> " + uri.toString());

        if (!uri.isHierarchical()) {
            return;
        }

        // A missing parameter gives null, which setDeeplinkValue ignores.
        String value = uri.getQueryParameter("deep_link_value");
        setDeeplinkValue(value);
    }

}
