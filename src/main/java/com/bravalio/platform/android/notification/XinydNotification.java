/*
 * Registers the device for push and reports push opens. registerNotification needs init to have
 * run; it may first ask for the notification permission, then fetchToken asks FCM for the token
 * asynchronously and hands it to MyFirebaseMessagingService, which writes it to the token file and
 * reports it. sendNotificationToPubSub builds the record_push_data parameters on the caller's
 * thread and sends them on a new thread, only logging the answer. The class keeps no state of its
 * own and reads the activity, platform URL and current user from Constant.
 */
package com.bravalio.platform.android.notification;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Push registration and push open reports.
 */
public class XinydNotification {

    /**
     * Asks for the notification permission where Android needs one (13 and later), then fetches
     * the FCM registration token, keeps it and reports it (MyFirebaseMessagingService). The token
     * is fetched whatever the permission answer: data pushes arrive without it.
     */
    public static void registerNotification() {
        // Constant.activity is the context for the permission request and for saving the token, so
        // nothing can start without it.
        if (Constant.activity == null) {
            XinydUtils.logE("registerNotification before init");
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older releases, or when
        // it is already granted, the token is fetched at once.
        if (Build.VERSION.SDK_INT >= 33 && !XinydPermission.selfPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            XinydPermission.requestPermission(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    new XinydInterface.onRequestPermissionListener() {
                        @Override
                        public void onFailed(int count) {
                            XinydUtils.logD("notification permission refused: " + count);
                            fetchToken();
                        }

                        @Override
                        public void onSuccessed() {
                            fetchToken();
                        }
                    });
        } else {
            fetchToken();
        }
    }

    private static void fetchToken() {
        // getToken completes later; on failure nothing is written, so a token kept earlier stays
        // in the file.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    XinydUtils.logE("get fcm token failed: " + task.getException());
                    return;
                }
                // The save must come first: reportTokenInFile reads the token back from the file,
                // not from this result.
                MyFirebaseMessagingService.saveToken(Constant.activity, task.getResult());
                MyFirebaseMessagingService.reportTokenInFile();
            }
        });
    }

    /**
     * Reports that a push was opened (source 2: the game started or resumed from it) with
     * record_push_data, on a new thread. The request goes to the push's own platform (homeUrl)
     * when it names one, else to the SDK's platform URL.
     */
    public static void sendNotificationToPubSub(String logData, String homeUrl, String pushId, String noticeId,
                                                int source, String frontendParams) {
        // A push's own homeUrl wins over the SDK's platform URL; with neither there is nowhere to
        // send.
        String url = TextUtils.isEmpty(homeUrl) ? Constant.platformURL : homeUrl;
        if (TextUtils.isEmpty(url)) {
            XinydUtils.logE("push opened before init: " + noticeId);
            return;
        }
        // Adds a trailing slash only when it is missing, so a URL that already ends in one is kept
        // as it is.
        final String platformURL = url.endsWith("/") ? url : url + "/";
        final HashMap<String, String> params = new HashMap<>();
        params.put("push_id", pushId);
        params.put("notice_id", noticeId);
        params.put("source", String.valueOf(source));
        // Null log_data and frontend_params go as empty strings; push_id and notice_id are sent as
        // given.
        params.put("log_data", logData == null ? "" : logData);
        params.put("frontend_params", frontendParams == null ? "" : frontendParams);
        // Seconds since the epoch, the same unit recordArrival uses for its feedback time.
        params.put("open_time", String.valueOf(System.currentTimeMillis() / 1000));
        if (!TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            params.put("uid", Constant.currentUser.getUserID());
        }
        // The map is complete before the thread starts, and the caller does not touch it
        // afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = XinydNetwork.makeRequest(platformURL, params, XinydMid.RECORD_PUSH_DATA);
                XinydUtils.logD("record_push_data result: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing error_code reads as -1 and counts as a failure; an answer that is
                    // not JSON falls into the catch and is logged whole.
                    if (json.optInt("error_code", -1) != 0) {
                        XinydUtils.logE("record_push_data failed: " + json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    XinydUtils.logE("record_push_data failed: " + result);
                }
            }
        }).start();
    }
}
