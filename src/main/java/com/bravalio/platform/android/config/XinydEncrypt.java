package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The request key sent beside rtime. Before the init answer gives the origin key, the game's
 * client secret signs the request, so init itself is signed too.
 */
public class XinydEncrypt {

    /**
     * Null is stored as empty, so originKey is never null and signing falls back to the client
     * secret.
     */
    private static String originKey = "";

    public static void setOriginKey(String key) {
        originKey = key == null ? "" : key;
    }

    public static String getHttpRKey(String rTime) {
        String key = TextUtils.isEmpty(originKey) ? Constant.clientSecret : originKey;
        return XinydUtils.md5(rTime + key);
    }
}
