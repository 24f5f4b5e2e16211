/*
 * Talks to the platform's experimental endpoints and assigns clients to experiment groups. Three
 * fetch methods ask experimental/get_groups for groups by device, user or player, each on its own
 * thread. They report back to the listener from that background thread.
 * uploadTargetExperimentalLog sends one tracking event without waiting. devideGroup works locally.
 * It hashes bucketKey plus an id into a bucket from 0 to BUCKET_SUM - 1, then walks the groups'
 * cumulative ratios to find the one that covers that bucket.
 */
package com.bravalio.platform.android.experiment;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydExperiment {

    /**
     * Used both as the cap on the summed ratios and as the modulus for bucket ids. Because it is
     * not final, changing it changes both.
     */
    public static int BUCKET_SUM = 100;

    /**
     * Runs the request synchronously on a new thread. The response is only logged, and any
     * exception goes to SDKLog, so callers get no result.
     */
    public static void uploadTargetExperimentalLog( final String expId, final String playerId,
                                                    final String eventName, final String eventValue, final String trackingGroup) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("player_id", playerId);
                    paramMap.put("uid", Constant.currentUser.getUserID());
                    paramMap.put("exp_id", expId);
                    // The event id is built from an increasing experiment request id and 0.
                    paramMap.put("event_id", BigDataTrack.generateEventId(BigDataTrack.getAnIncreaseExperimentReqId(), 0));
                    paramMap.put("event_name", eventName);
                    paramMap.put("event_value", eventValue);
                    paramMap.put("tracking_group", trackingGroup);
                    paramMap.put("front_timestamp", String.valueOf(BigDataTrack.calibrateLocalTime()));

                    XinydUtils.logD(XinydNetwork.makeApiRequestCurrThread(paramMap, "experimental/upload_target_log").toString());
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    //设备类实验
    public static void getExperimentalGroupsByDeviceId(final String scene, final XinydInterface.onGetExperimentGroupListener listener) {
        // All three fetch methods share the same response handling. error_code 0 means success,
        // and anything else, or a missing code (default -1), goes to onFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("player_id", "");
                    paramMap.put("app_version", Constant.appVersion);
                    paramMap.put("device_create_time", Constant.deviceCreateTime);
                    paramMap.put("scene", scene);
                    paramMap.put("dimension", "device_id");

                    String returnData = XinydNetwork.makeRequest(Constant.platformURL, paramMap, "experimental/get_groups");
                    JSONObject result = new JSONObject(returnData);
                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");

                    if (errorCode == 0) {
                        // optJSONArray returns null when "data" is missing or not an array, so
                        // onSuccessed can get null.
                        JSONArray ArrayData = result.optJSONArray("data");
                        listener.onSuccessed(ArrayData, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    // Network or JSON errors are reported as code -1 with the exception message.
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    //用户类实验
    public static void getExperimentalGroupsByUserId(final String scene, final XinydInterface.onGetExperimentGroupListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("player_id", "");
                    paramMap.put("app_version", Constant.appVersion);
                    // Unlike the device variant, this sends the user's creation time and uid, with
                    // dimension "uid".
                    paramMap.put("user_create_time", Constant.currentUser.getUserCreateTime());
                    paramMap.put("uid", Constant.currentUser.getUserID());
                    paramMap.put("scene", scene);
                    paramMap.put("dimension", "uid");

                    String returnData = XinydNetwork.makeRequest(Constant.platformURL, paramMap, "experimental/get_groups");
                    JSONObject result = new JSONObject(returnData);
                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONArray ArrayData = result.optJSONArray("data");
                        listener.onSuccessed(ArrayData, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    //角色类实验
    public static void getExperimentalGroupsByPlayerId(final String scene, final String playerID, final String serverID,
                                                       final String createTime, final XinydInterface.onGetExperimentGroupListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    // The player variant adds the game, server and role creation time, and sends
                    // dimension "player_id".
                    paramMap.put("game_id", String.valueOf(Constant.gameID));
                    paramMap.put("player_id", playerID);
                    paramMap.put("server_id", serverID);
                    paramMap.put("create_time", createTime);
                    paramMap.put("app_version", Constant.appVersion);
                    paramMap.put("uid", Constant.currentUser.getUserID());
                    paramMap.put("scene", scene);
                    paramMap.put("dimension", "player_id");

                    String returnData = XinydNetwork.makeRequest(Constant.platformURL, paramMap, "experimental/get_groups");
                    JSONObject result = new JSONObject(returnData);
                    int errorCode = result.optInt("error_code", -1);
                    String errorMsg = result.optString("error_msg", "");

                    if (errorCode == 0) {
                        JSONArray ArrayData = result.optJSONArray("data");
                        listener.onSuccessed(ArrayData, errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * 计算该组 在该实验中是哪一组
     *
     * @param deviceOrUid 设备id、用户id、角色id
     * @param groups      数据结构：[{group_key:001,ratio:10},...]，ratio 只能为整数，总和不能超过100
     * @param bucketKey   相符场景里的key
     */

    public static String devideGroup(String deviceOrUid, String groups, String bucketKey) {
        // Stays "" on every rejection path and when an exception is caught, so "" means no group.
        String result = "";
        SDKLog.writeTOFile("groups: " + groups + ", key: " + bucketKey, "devideGroup", SDKLog.Level.INFO);
        try {

            JSONArray groupJson = new JSONArray(groups);
            ArrayList<ExperimentGroup> samples = new ArrayList<>();
            int groupRatioTotal = 0;

            for (int i = 0; i < groupJson.length(); i++) {
                JSONObject obj = groupJson.getJSONObject(i);
                ExperimentGroup eg = new ExperimentGroup(obj);

                // Entries without a key or ratio are skipped here. The size check below then
                // rejects the whole list.
                if (TextUtils.isEmpty(eg.getGroupKey()) || eg.getRatio() == -1) {
                    continue;
                } else {
                    groupRatioTotal += eg.getRatio();
                    samples.add(eg);
                }
            }

            // A total over 100 is rejected. A total under 100 is allowed, and buckets past the
            // total fall into no group.
            if (groupRatioTotal > BUCKET_SUM) {
                SDKLog.writeTOFile("groups: " + groups + ", key: " + bucketKey + ", ratio greater than 100", "devideGroup", SDKLog.Level.INFO);
                return "";
            }

            if (samples.size() != groupJson.length()) {
                SDKLog.writeTOFile("groups: " + groups + ", key: " + bucketKey + ", groupkey is empty", "devideGroup", SDKLog.Level.INFO);
                return "";
            }

            // Requires Constant.deviceID even though the hash uses deviceOrUid.
            if (TextUtils.isEmpty(Constant.deviceID)) {
                SDKLog.writeTOFile("groups: " + groups + ", key: " + bucketKey + ", deviceId is empty", "devideGroup", SDKLog.Level.INFO);
                return "";
            }

            //字符转哈希
            String hashInput = md5AndlowerString(bucketKey + deviceOrUid);
            XinydUtils.logE("md5Lower: " + hashInput);
            //截取前8位
            String eightChar = hashInput.substring(0, 8);
            //转换为uint32
            long hashInt = hexToDecimal(eightChar);
            XinydUtils.logE("eightChar: " + eightChar + ", hashInt: " + hashInt);
            //总分桶数
            int bucketTotal = BUCKET_SUM;

            // The first 8 hex digits of the lowercase MD5 give a value from 0 to 4294967295. For
            // example, a prefix of "0000012c" gives 300, and 300 % 100 puts it in bucket 0.
            int bucketId = (int) (hashInt % bucketTotal);
            if (bucketId < 0) {
                bucketId += bucketTotal;
            }
            XinydUtils.logE("bucketId: " + bucketId);

            // With [{a,30},{b,50}], bucket 45 goes to "b", and bucket 85 goes to "" because it
            // lies past the 80 total.
            result = findTargetGroup(bucketId, samples);
            XinydUtils.logE("find target group: " + result);

        } catch (Exception e) {
            SDKLog.writeTOFile("groups: " + groups + ", key: " + bucketKey + ", e: " + e.getLocalizedMessage(), "devideGroup", SDKLog.Level.ERROR);
        }
        return result;
    }

    /**
     * Lowercasing keeps the hex digits the same no matter what case the md5 helper returns.
     */
    private static String md5AndlowerString(String bucketKey) {
        return XinydUtils.md5(bucketKey).toLowerCase();
    }

    /**
     * Reads exactly 8 characters, so the input must be at least 8 long. A non-hex character adds
     * 0.
     */
    private static long hexToDecimal(String eightChar) {
        long decimalValue = 0L;
        for (int i = 0; i < 8; i++) {
            int digit = Character.digit(eightChar.charAt(i), 16);
            if (digit != -1) {
                // The compound assignment casts the double back to long. The values stay below
                // 2^32, so there is no precision loss.
                decimalValue += digit * Math.pow(16, 8 - 1 - i);
            }
        }
        return decimalValue;
    }


    /**
     * Subtracts each ratio in list order and returns the first group that takes bucketId below
     * zero. This means list order decides which bucket range each group gets.
     */
    private static String findTargetGroup(int bucketId, ArrayList<ExperimentGroup> samples) {
        for (ExperimentGroup ratio : samples) {
            bucketId -= ratio.getRatio();
            if (bucketId < 0)
                return ratio.getGroupKey();
        }
        return "";
    }


}
