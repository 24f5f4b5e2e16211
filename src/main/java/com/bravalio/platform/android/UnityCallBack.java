/*
 * Reports SDK results to the Unity side of the game. Each method builds a small JSON object, logs
 * it with XinydUtils.logD and passes its string form to UnityPlayer.UnitySendMessage on the
 * BeCallFunc method. Most methods go through unitySendMesage, which picks the receiving GameObject
 * from Constant.gameID; the three isHollywood pay callbacks instead always address "XYDSDK"
 * directly. Every message carries an opCode, either passed in by the caller or fixed in the
 * method. All methods return void: JSON errors are caught and either printed or written with
 * SDKLog.writeExceptionLog, so a failed message is dropped without the caller knowing.
 */
package com.bravalio.platform.android;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityCallBack {

    /**
     * Routes by Constant.gameID. For example, gameID 97 sends to the "SdkInterface" object, while
     * any ID outside the five listed, including the unset -1, sends to "XYDSDK".
     */
    public static void unitySendMesage(String params) {
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 107 || Constant.gameID == 141 || Constant.gameID == 169) {
            UnityPlayer.UnitySendMessage("SdkInterface", "BeCallFunc", params);
        } else {
            UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", params);
        }
    }

    /**
     * Sends only when XinydUtils.isHollywood() and the argument are both true; otherwise it does
     * nothing. It calls UnitySendMessage directly with "XYDSDK", so even for gameID 93 the message
     * skips the routing in unitySendMesage.
     */
    public static void paySuccess(boolean isHollywood) {

        if(XinydUtils.isHollywood() && isHollywood) {
            //继续玩游戏的流程
            JSONObject jo = new JSONObject();
            try {
                jo.put("opCode", 44);
                jo.put("method", "payCallback");
                jo.put("type", "paySuccess");
                jo.put("errorCode", 0);
                XinydUtils.logD("UnityCallBack paySuccess:" + jo.toString());
                UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has the same gate and the same errorCode of 0 as paySuccess, so only the "type" value
     * separates a cancel from a success.
     */
    public static void payCancel(boolean isHollywood){

        if(XinydUtils.isHollywood() && isHollywood) {
            //继续玩游戏的流程
            JSONObject jo = new JSONObject();
            try {
                jo.put("opCode", 44);
                jo.put("method", "payCallback");
                jo.put("type", "payCancel");
                jo.put("errorCode", 0);
                XinydUtils.logD("UnityCallBack payCancel:" + jo.toString());
                UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds errorMsg to the fields paySuccess sends. org.json removes a key whose put value is
     * null, so a null msg produces a message with no errorMsg field.
     */
    public static void payFailed(boolean isHollywood, String msg, int errorCode){

        if(XinydUtils.isHollywood() && isHollywood) {
            //继续玩游戏的流程
            JSONObject jo = new JSONObject();
            try {
                jo.put("opCode", 44);
                jo.put("method", "payCallback");
                jo.put("type", "payFailed");
                jo.put("errorCode", errorCode);
                jo.put("errorMsg", msg);
                XinydUtils.logD("UnityCallBack payFailed:" + jo.toString());
                UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload is gated by a list of game IDs rather than isHollywood(), and it sends only
     * when isHollywood is true and errorCode is 3, using opCode 53. Because it goes through
     * unitySendMesage, games 97, 107, 141 and 169 receive it on "SdkInterface" while 127 and 140
     * receive it on "XYDSDK". Game 93 is routed by unitySendMesage but is absent here, so it gets
     * nothing.
     */
    public static void payFailed(boolean isHollywood, int errorCode){

        if(Constant.gameID == 127 || Constant.gameID == 140 ||  Constant.gameID == 97 || Constant.gameID == 107 || Constant.gameID == 141 || Constant.gameID == 169) {
            //继续玩游戏的流程
            if(isHollywood && errorCode == 3) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("opCode", 53);
                    jo.put("method", "payCallback");
                    jo.put("type", "payFailed");
                    jo.put("errorCode", errorCode);
                    XinydUtils.logD("UnityCallBack payFailed:" + jo.toString());
                    unitySendMesage(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller supplies opCode. A null email or errorMsg drops that key, because org.json
     * removes a key put with a null value.
     */
    public static void bindUserEmail(int opCode, int errorCode, String errorMsg, String email, long unbanTime){
        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("errorCode", errorCode);
            jo.put("errorMsg", errorMsg);
            jo.put("email", email);
            jo.put("unbanTime", unbanTime);

            XinydUtils.logD("UnityCallBack bindUserEmail:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only opCode, errorCode and errorMsg; there is no email or unbanTime field, unlike
     * bindUserEmail.
     */
    public static void unbindUserEmail(int opCode, int errorCode, String errorMsg){
        JSONObject jo = new JSONObject();
        try {
            jo.put("opCode", opCode);
            jo.put("errorCode", errorCode);
            jo.put("errorMsg", errorMsg);

            XinydUtils.logD("UnityCallBack unbindUserEmail:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same fields as bindUserEmail, plus isCheck as an int.
     */
    public static void queryUserEmail(int opCode, int errorCode, String errorMsg, String email, int isCheck, long unbanTime){
        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("errorCode", errorCode);
            jo.put("errorMsg", errorMsg);
            jo.put("isCheck", isCheck);
            jo.put("email", email);
            jo.put("unbanTime", unbanTime);

            XinydUtils.logD("UnityCallBack queryUserEmail:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * From here on, methods catch any Exception and hand it to SDKLog.writeExceptionLog rather
     * than printing a stack trace.
     */
    public static void getFbMePicture(int opCode, int status, String url){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("status", status);
            jo.put("url", url);

            XinydUtils.logD("UnityCallBack getFbMePicture:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            com.bravalio.platform.android.log.SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * errorCode is always sent. When status is 0 only errorMsg is added; any other status adds
     * uid_list instead, so a call with status 1 never carries its errorMsg.
     */
    public static void getFbFriendsList(int opCode, int status, int errorCode, String errorMsg ,JSONArray uids){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("status", status);
            jo.put("errorCode", errorCode);
            if (status == 0) {
                jo.put("errorMsg", errorMsg);
            } else {
                jo.put("uid_list", uids);
            }
            XinydUtils.logD("UnityCallBack getFbFriendsList:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            com.bravalio.platform.android.log.SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Sends just the caller's opCode and status; requestPicAccess and apmInitContext below build
     * the same two-field shape.
     */
    public static void checkPicAccess(int opCode, int status){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("status", status);

            XinydUtils.logD("UnityCallBack checkPicAccess:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void requestPicAccess(int opCode, int status){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("status", status);

            XinydUtils.logD("UnityCallBack requestPicAccess:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void apmInitContext(int opCode, int status){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", opCode);
            jo.put("status", status);

            XinydUtils.logD("UnityCallBack apmInitContext:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The opCode is fixed at 57 and status is always 1, so no failure can be reported through this
     * method.
     */
    public static void deeplinkValueCallback(String deepLinkValue){
        JSONObject jo = new JSONObject();
        try {
            jo.put("opCode", 57);
            jo.put("status", 1);
            jo.put("deep_link_value", deepLinkValue);
            XinydUtils.logD("UnityCallBack deeplinkValueCallback:" + jo.toString());
            unitySendMesage(jo.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * A null array means failure: status 0 with errorMsg. An empty but non-null array still
     * reports status 1, with an empty result.
     */
    public static void testSpeedFromUrlsCallback(JSONArray fastestUrl, String errorMsg){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", 58);
            if(fastestUrl == null) {
                jo.put("status", 0);
                jo.put("errorMsg", errorMsg);
            } else {
                jo.put("status", 1);
                jo.put("result", fastestUrl);
            }
            XinydUtils.logD("UnityCallBack testSpeedFromUrlsCallback:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Sends the four insets exactly as passed, under the fixed opCode 59.
     */
    public static void getSafeAreaPaddingCallback(int left, int right, int top, int bottom){

        JSONObject jo = new JSONObject();

        try {
            jo.put("opCode", 59);
            jo.put("left", left);
            jo.put("right", right);
            jo.put("top", top);
            jo.put("bottom", bottom);

            XinydUtils.logD("UnityCallBack getSafeAreaPaddingCallback:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Status is passed through, and each string is added only when TextUtils.isEmpty is false. For
     * example, cdnUrl "" with errorMsg "timeout" and status 0 gives
     * {"opCode":60,"status":0,"errorMsg":"timeout"}.
     */
    public static void recommendedCDNCallback(String cdnUrl, String errorMsg, int status){
        JSONObject jo = new JSONObject();
        try {
            jo.put("opCode", 60);
            jo.put("status", status);

            if (!TextUtils.isEmpty(cdnUrl)) {
                jo.put("cdnUrl", cdnUrl);
            }

            if (!TextUtils.isEmpty(errorMsg)){
                jo.put("errorMsg", errorMsg);
            }
            XinydUtils.logD("UnityCallBack recommendedCDNCallback:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The errorCode argument is sent under the key "tpCode", not "errorCode".
     */
    public static void shareLinkCallback(String errorCode, int status){
        JSONObject jo = new JSONObject();
        try {
            jo.put("opCode", 61);
            jo.put("status", status);
            jo.put("tpCode", errorCode);
            XinydUtils.logD("UnityCallBack shareLinkCallback:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * A null cpuType leaves only opCode 63 in the message, since org.json drops null values on
     * put.
     */
    public static void checkCpuTypeCallback(String cpuType){
        JSONObject jo = new JSONObject();
        try {
            jo.put("opCode", 63);
            jo.put("cpuType", cpuType);
            XinydUtils.logD("UnityCallBack checkCpuTypeCallback:" + jo.toString());
            unitySendMesage(jo.toString());

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

}
