/*
 * Static helpers that route analytics calls to Firebase through one shared FirebaseAnalytics
 * instance. Call initialize first: setUserProperty, logEvent and logLeveLEvent do nothing while
 * the instance is null, and setPrivacyStatus builds its consent map but does not apply it.
 * setUserId instead falls back to the shared activity. logEvent adds uid and device_id to each
 * event and skips names on a per-project no-track list. logPlatformEvent fetches server-defined
 * events on a background thread and replays each through logEvent, while updateAppInstanceId reads
 * the app instance id asynchronously and posts it to the platform backend.
 */
package com.bravalio.platform.android.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytic {

    /**
     * Shared by every method except updateAppInstanceId; stays null until initialize or setUserId
     * assigns it.
     */
    private static FirebaseAnalytics analytics;

    public static void initialize(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void setUserId(String uid){
        // Lazy fallback so a user id can be set before initialize, provided Constant.activity is
        // already available.
        if(analytics == null){
            analytics = FirebaseAnalytics.getInstance(Constant.activity);
        }
        if(analytics != null){
            analytics.setUserId(uid);
        }
    }

    public static void setPrivacyStatus(boolean privacyShown, boolean isAdUserDataOptIn, boolean isAdPersonalizedOptIn){
        XinydUtils.logD("Firebase setPrivacyStatus");
        // If the privacy prompt was never shown, both flags are forced to true, so every consent
        // type ends up GRANTED whatever the arguments say.
        if(!privacyShown){
            isAdUserDataOptIn = true;
            isAdPersonalizedOptIn = true;
        }
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        // One flag drives three consent types. For example, (true, false, true) gives DENIED for
        // analytics storage, ad storage and ad user data, and GRANTED for ad personalization.
        FirebaseAnalytics.ConsentStatus status = isAdUserDataOptIn ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);

        status = isAdPersonalizedOptIn ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);

        // Without an instance the consent map is discarded, not kept for a later initialize.
        if(analytics != null){
            analytics.setConsent(consentSettings);
        }
    }

    public static void setUserProperty(String property, String value){
        if(analytics != null){
            analytics.setUserProperty(property, value);
        }
    }

    public static void logEvent(String eventName, Bundle bundle){
        // Requires a non-null bundle and Constant.currentUser. A uid already in the bundle is
        // kept; only an empty or missing one is filled. The caller's bundle is changed in place.
        if(TextUtils.isEmpty(bundle.getString("uid"))) {
            bundle.putString("uid", Constant.currentUser.getUserID());
        }
        if(TextUtils.isEmpty(bundle.getString("device_id"))) {
            bundle.putString("device_id", Constant.deviceID);
        }
        XinydUtils.logE("logEvent ---> " + eventName);
        //logEvent在各项目events列表中，则不在此上传
        if(Constant.firebaseEventsNoTrackList.contains(eventName)){
            return;
        }
        XinydUtils.logE("logEvent11111 ---> " + eventName);
        // The bundle has already been filled before the no-track check, so even skipped events
        // leave uid and device_id added.
        if(analytics != null){
            analytics.logEvent(eventName, bundle);
        }
    }

    public static void logLeveLEvent(int level){
        //logEvent level_up 在各项目events列表中，则不在此上传
        if(Constant.firebaseEventsNoTrackList.contains("level_up")){
            return;
        }
        Bundle eventBundle = new Bundle();
        // The level is sent as a long under the key "level".
        eventBundle.putLong("level", (long) level);
        if(analytics != null){
            analytics.logEvent("level_up", eventBundle);
        }
    }
    
    public static void logPlatformEvent(){
        // With no user id there is nothing to query, so no thread or request is started.
        if(TextUtils.isEmpty(Constant.currentUser.getUserID())){
            return;
        }
        // The network call runs off the calling thread, so replayed events are logged from this
        // background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", Constant.currentUser.getUserID());
                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, map, "get_backend_event");
                    XinydUtils.logD("get_backend_event: " + result);
                    JSONObject obj = new JSONObject(result);
                    // A missing error_code reads as -1 and counts as failure; only 0 lets events
                    // through.
                    int errorCode = obj.optInt("error_code", -1);
                    if(errorCode == 0){
                        JSONArray eventArray = obj.getJSONArray("event_list");
                        if(eventArray!= null){
                            for(int i=0; i<eventArray.length(); i++){
                                JSONObject eventObj = eventArray.getJSONObject(i);
                                String eventName = eventObj.optString("event_name", "");
                                String eventValue = eventObj.optString("event_value", "");
                                // Entries missing a name or value are skipped. event_value is
                                // itself a JSON string and is parsed again on the next line.
                                if(!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)){
                                    JSONObject eventValueObj = new JSONObject(eventValue);
                                    Bundle bundle = new Bundle();
                                    Iterator<String> iterator = eventValueObj.keys();
                                    while (iterator.hasNext()) {
                                        String iteratorKey = iterator.next();
                                        // Only the key "value" is stored as a double; any other
                                        // key becomes a string. For example,
                                        // {"value":"4.5","item":"gem"} yields value=4.5 as a
                                        // double and item="gem".
                                        if(iteratorKey.equals("value")){
                                            bundle.putDouble(iteratorKey, eventValueObj.optDouble(iteratorKey, 0));
                                        }else {
                                            bundle.putString(iteratorKey, eventValueObj.optString(iteratorKey, ""));
                                        }
                                    }
                                    Analytic.logEvent(eventName, bundle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or network error ends the whole loop; events logged before the
                    // failure stay logged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void updateAppInstanceId(){
        try{
            // Throws if the Firebase Analytics class is absent, which the catch below turns into a
            // no-op.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            // Fetches its own instance from the activity rather than using the shared field, so it
            // works even before initialize.
            FirebaseAnalytics.getInstance(Constant.activity).getAppInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                // The callback starts a new thread so the backend request does not
                                // run inside the Task callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XinydUtils.logD("appInstanceId ----> " + task.getResult());
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("app_instance_id", task.getResult());
                                        // Notification permission is sent as the string "1" or
                                        // "0".
                                        map.put("is_notification_enabled", NotificationUtils.isNotificationEnabled() ? "1" : "0");
                                        String result = XinydNetwork.makeRequest(Constant.platformURL, map, "update_device_info");
                                        XinydUtils.logD("update_device_info result: " + result);
                                    }
                                }).start();
                            } else {
                                // A failed id lookup is only logged; nothing retries it.
                                XinydUtils.logE("get firebase app instance id failed: " + task.getException());
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
}
