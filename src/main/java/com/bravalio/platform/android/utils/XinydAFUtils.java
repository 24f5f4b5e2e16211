/*
 * Passes inviter info to a game listener, whether the info arrives before or after the listener is
 * registered. sendInviterInfoToGame adds install flags to the JSON and keeps it as old-player or
 * new-player info. New-player info is persisted through XinydFileUtils, and once delivered the
 * stored value becomes "1", so it is delivered once. Old-player info stays in memory and is given
 * to the listener on every getInviterInfo call. If game package info is still loading, a
 * background thread polls once a second and then retries.
 */
package com.bravalio.platform.android.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;

import org.json.JSONObject;

public class XinydAFUtils {
    /**
     * newPlayerInfo holds a pending one-time value; oldPlayerInfo holds a value that can be
     * delivered again.
     */
    private static XinydInterface.onGetInviterInfoListener mOnGetInviterInfoListener;
    private static String newPlayerInfo = "";
    private static String oldPlayerInfo = "";

    public static void getInviterInfo(XinydInterface.onGetInviterInfoListener listener){
        // 防止空指针
        if (listener == null ) {
            return;
        }
        mOnGetInviterInfoListener = listener;
        XinydUtils.logE("new --> " + newPlayerInfo);
        XinydUtils.logE("old --> " + oldPlayerInfo);

        // Pending new-player info comes first; it is cleared and the "1" marker saved before the
        // callback, so it is not delivered twice.
        if (!TextUtils.isEmpty(newPlayerInfo)) {
            XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");
            String tempPlayerInfo = newPlayerInfo;
            newPlayerInfo = "";
            listener.onSuccessed(tempPlayerInfo);
        } else if (!TextUtils.isEmpty(oldPlayerInfo)) {
            listener.onSuccessed(oldPlayerInfo);
        }
    }

    public static void sendInviterInfoToGame(String info, boolean isOldAFPlayer) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Info is processed only after package info has finished; if loading has neither finished
        // nor started, the info is dropped without a log.
        if (XinydConfig.isGetGamePackageInfoFinished) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                // Both flags are added as the strings "1" or "0".
                jsonObject.put("is_new_install", Constant.isNewInstall ? "1" : "0");
                jsonObject.put("is_return_install", Constant.isReturnInstall ? "1" : "0");
                if (isOldAFPlayer) {
                    oldPlayerInfo = jsonObject.toString();
                    XinydUtils.recordFrontLog(oldPlayerInfo);
                    if (mOnGetInviterInfoListener != null) {
                        mOnGetInviterInfoListener.onSuccessed(oldPlayerInfo);
                    }
                } else {
                    // The persisted value decides the outcome: if it is empty the incoming JSON is
                    // saved and used; "1" means already delivered, so nothing happens; any other
                    // stored JSON is delivered instead of the incoming one.
                    newPlayerInfo = XinydFileUtils.getAppsFlyerDeeplinkValue();
                    if (TextUtils.isEmpty(newPlayerInfo)) {
                        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue(jsonObject.toString());
                        newPlayerInfo = jsonObject.toString();
                    } else if (newPlayerInfo.equals("1")){
                        newPlayerInfo = "";
                        return;
                    }
                    if (!TextUtils.isEmpty(newPlayerInfo)) {
                        XinydUtils.recordFrontLog(newPlayerInfo);
                        // Without a listener the value waits in newPlayerInfo until getInviterInfo
                        // is called.
                        if (mOnGetInviterInfoListener != null) {
                            XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");
                            String tempPlayerInfo = newPlayerInfo;
                            newPlayerInfo = "";
                            mOnGetInviterInfoListener.onSuccessed(tempPlayerInfo);
                        }

                    }
                }
            } catch (Exception err) {
                // A parse failure is recorded with the raw info.
                XinydUtils.recordFrontLog("info json Exception: " + info);
            }
        } else if (XinydConfig.isGetGamePackageInfoing) {
            new Thread() {
                @Override
                public void run() {
                    int index = 0;
                    // The loop always sleeps at least once and ends when loading finishes or index
                    // reaches 61, e.g. loading done after 3 s gives index 3.
                    do {
                        try {
                            sleep(1000);
                            index++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!XinydConfig.isGetGamePackageInfoFinished && index <= 60);

                    // Acts only if the loading flag has cleared or the wait ran out; then it
                    // retries when loading has finished and logs a failure otherwise.
                    if (!XinydConfig.isGetGamePackageInfoing || index > 60) {
                        if (XinydConfig.isGetGamePackageInfoFinished) {
                            sendInviterInfoToGame(info, isOldAFPlayer);
                        } else {
                            XinydUtils.recordFrontLog("get game package info failed, inviter info: " + info);
                        }
                    }
                }
            }.start();
        }
    }

}
