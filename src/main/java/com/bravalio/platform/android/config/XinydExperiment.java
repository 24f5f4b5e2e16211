/*
 * Fetches experiment group assignments and uploads experiment event logs, with each public call
 * starting its own background thread so the caller returns at once. The three
 * getExperimentalGroupsBy methods post to the same "experimental/get_groups" endpoint and differ
 * only in the "dimension" value and the identity fields they send. They read error_code and
 * error_msg from the raw response themselves and call the listener on the worker thread, not the
 * UI thread. Shared input comes from static fields on Constant, such as currentUser,
 * currentPlayerID, appVersion, platformURL and gameID, so these must be filled in before the calls
 * that read them.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydExperiment {
    public static final String GROUP_A = "A";
    public static final String GROUP_B = "B";
    public static final String GROUP_C = "C";
    public static final String GROUP_D = "D";
    public static final String GROUP_E = "E";

    public static final String ACTION_PARTICIPATION = "participation"; //参与行为
    public static final String ACTION_CONVERSION = "conversion";   //转化行为

    // 获取所有sdk相关实验组
    public static void getExperimentalGroups() {
        // A fresh thread per call, with no pooling and no handle kept, so overlapping calls run in
        // parallel and cannot be cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查询sdk相关实验组
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Issued from inside the worker thread, so the blocking request does not hold
                    // up the caller.
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "experimental/get_groups");
                    if (result.isSuccess()) {
                        String originalString = result.getOriginalString();
                        JSONObject data = new JSONObject(originalString);
                        JSONArray experimental_groups = data.optJSONArray("data");
                    }
                } catch (Exception e) {
                    // Network and JSON parse failures are only logged here; the caller gets no
                    // signal of either.
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    // 获取合规专项实验组
    public static void getTargetExpeerimentalGroup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查询合规专项实验组
                    HashMap<String, String> params = new HashMap<String, String>();
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "experimental/get_target_group");
                    if (result.isSuccess()) {
                        result.getData();
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    // 上传合规专项实验日志
    public static void uploadTargetExperimentalLog(String expId, String playerId, String eventName, String eventValue, String groupKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("player_id", playerId);
                    // If currentUser is null this throws inside the try, and the upload is dropped
                    // after the exception is logged.
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("exp_id", expId);
                    // The event id comes from a rising experiment request counter in BigDataTrack
                    // combined with index 0, so each upload gets its own id.
                    String eventReqId = BigDataTrack.getAnIncreaseExperimentReqId();
                    String eventId = BigDataTrack.generateEventId(eventReqId, 0);
                    params.put("event_id", eventId);
                    params.put("event_name", eventName);
                    params.put("event_value", eventValue);
                    params.put("group_key", groupKey);

                    // The timestamp uses BigDataTrack's calibrated clock rather than the raw
                    // device clock, and is sent as a decimal string.
                    long currentTimeSeconds = BigDataTrack.calibrateLocalTime();
                    params.put("front_timestamp", String.valueOf(currentTimeSeconds));

                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "experimental/upload_target_log");
                    // The response is only written to the debug log, and a failed upload is not
                    // retried.
                    XinydUtils.logD(result.toString());
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Shorthand that takes the player from Constant.currentPlayerID and sends an empty event value
     * and group key.
     */
    public static void uploadTargetExperimentalLog(String expId, String eventName) {
        uploadTargetExperimentalLog(expId, Constant.currentPlayerID, eventName, "", "");
    }

    /**
     * Looks up groups keyed by device, using appVersion and deviceCreateTime from Constant; the
     * listener receives either onSuccessed with the "data" array or onFailed with a code and
     * message.
     */
    public static void getExperimentalGroupsByDeviceId(String scene, final XinydInterface.onGetExperimentGroupListener onGetExperimentGroupListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查询sdk相关实验组
                    HashMap<String, String> params = new HashMap<>();
                    // The player id is sent empty because this lookup is keyed by device id only.
                    params.put("player_id", "");
                    params.put("app_version", Constant.appVersion);
                    params.put("device_create_time", Constant.deviceCreateTime);
                    params.put("scene", scene);
                    params.put("dimension", "device_id");

                    // makeRequest returns the raw body, which is parsed here so the error code can
                    // be checked locally instead of through CommonResult.
                    String responseText = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject data = new JSONObject(responseText);
                    // A missing error_code defaults to -1, and only an exact 0 counts as success,
                    // so a body without the field reaches onFailed(-1, ...).
                    int errorCode = data.optInt("error_code", -1);
                    String errorMsg = data.optString("error_msg", "");
                    if (errorCode == 0) {
                        // optJSONArray returns null when "data" is absent or is not an array, so
                        // onSuccessed can receive null.
                        JSONArray experimentalGroups = data.optJSONArray("data");
                        onGetExperimentGroupListener.onSuccessed(experimentalGroups, errorMsg);
                    } else {
                        onGetExperimentGroupListener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    // Exceptions report the same -1 code as a missing error_code, so the listener
                    // cannot tell the two apart; getLocalizedMessage may be null.
                    onGetExperimentGroupListener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();

    }

    /**
     * Same lookup keyed by user id; a null Constant.currentUser throws inside the try and ends in
     * onFailed(-1, ...).
     */
    public static void getExperimentalGroupsByUserId(String scene, final XinydInterface.onGetExperimentGroupListener onGetExperimentGroupListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查询sdk相关实验组
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id", "");
                    params.put("app_version", Constant.appVersion);
                    params.put("user_create_time", Constant.currentUser.getUserCreateTime());
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("scene", scene);
                    params.put("dimension", "uid");

                    String responseText = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject data = new JSONObject(responseText);
                    int errorCode = data.optInt("error_code", -1);
                    String errorMsg = data.optString("error_msg", "");
                    if (errorCode == 0) {
                        JSONArray experimentalGroups = data.optJSONArray("data");
                        onGetExperimentGroupListener.onSuccessed(experimentalGroups, errorMsg);
                    } else {
                        onGetExperimentGroupListener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    onGetExperimentGroupListener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Same lookup keyed by player; the player, server and create time come from the arguments
     * rather than from Constant, and game_id is added.
     */
    public static void getExperimentalGroupsByPlayerId(String scene, String playerID, String serverID, String createTime, final XinydInterface.onGetExperimentGroupListener onGetExperimentGroupListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查询sdk相关实验组
                    HashMap<String, String> params = new HashMap<>();
                    params.put("game_id", String.valueOf(Constant.gameID));
                    params.put("player_id", playerID);
                    params.put("server_id", serverID);
                    params.put("create_time", createTime);
                    params.put("app_version", Constant.appVersion);
                    params.put("scene", scene);
                    params.put("dimension", "player_id");

                    String responseText = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject data = new JSONObject(responseText);
                    int errorCode = data.optInt("error_code", -1);
                    String errorMsg = data.optString("error_msg", "");
                    if (errorCode == 0) {
                        JSONArray experimentalGroups = data.optJSONArray("data");
                        onGetExperimentGroupListener.onSuccessed(experimentalGroups, errorMsg);
                    } else {
                        onGetExperimentGroupListener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    onGetExperimentGroupListener.onFailed(-1, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    public static final String PRIVACY_EXPERIMENT = "3dkn2";
}
