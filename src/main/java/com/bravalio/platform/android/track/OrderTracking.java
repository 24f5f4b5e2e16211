/*
 * Holds one order-tracking log record and renders it as a JSON object string with snake_case keys.
 */
package com.bravalio.platform.android.track;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class OrderTracking {
    int eventType;
    long timestampMills;
    String reqId;
    String deviceId;
    String systemInfo;
    int stageId;
    String appV;
    String osType;
    int platformId;
    String sdkVersion;
    String orderSn;
    String errorMsg;

    @Override
    public String toString(){
        // Android's JSONObject drops a key that is put with a null value, so any unset String
        // field is absent from the output rather than written as null.
        try{
            JSONObject tmp = new JSONObject();
            tmp.put("event_type",eventType);
            tmp.put("timestamp_mills",timestampMills);
            tmp.put("req_id",reqId);
            tmp.put("device_id",deviceId);
            tmp.put("system_info",systemInfo);
            tmp.put("stage_id",stageId);
            tmp.put("app_v",appV);
            tmp.put("os_type",osType);
            tmp.put("platform_id",platformId);
            tmp.put("sdk_version",sdkVersion);
            tmp.put("order_sn",orderSn);
            tmp.put("error_msg",errorMsg);
            return tmp.toString();
        }catch (Exception e) {
            // Any failure is logged and the empty string is returned, so callers never receive
            // null.
            XinydUtils.logE(e);
        }
        return "";
    }


}
