/*
 * Sends one helper analytics event on a new thread and returns at once. The event name, the
 * article id as value_1, the device locale and Constant.language go into a one-element event_list,
 * which is posted with the current user id to the sdk_backend_point action. The response is only
 * logged, and any exception goes to SDKLog.
 */
package com.bravalio.platform.android.helper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperNetworkUtils {

    public static void sendHelper(final String eventName, final int articleId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();

                    JSONArray event_list = new JSONArray();
                    JSONObject eventObj = new JSONObject();
                    eventObj.put("event_name", eventName);
                    eventObj.put("value_1", String.valueOf(articleId));
                    // Locale.getDefault() gives the device setting, while user_lang is
                    // Constant.language, which also names the cached article files.
                    eventObj.put("system_lang", Locale.getDefault().toString());
                    eventObj.put("user_lang", Constant.language);
                    event_list.put(eventObj);

                    map.put("event_list", event_list.toString());
                    map.put("uid", Constant.currentUser.getUserID());

                    String result = XinydNetwork.makeRequest(Constant.platformURL, map, "sdk_backend_point");
                    XinydUtils.logD("sdk_backend_point result: " + result);

                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }
}
