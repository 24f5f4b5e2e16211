/*
 * Buffers analytics events in memory, wraps them in Base64 message envelopes and hands them to a
 * fixed thread pool, which posts them through the send_pub_msg API; data that cannot be sent is
 * kept in a memory list or a local database. Game events (array, JSON or protobuf mode),
 * device-tracking events, SDK order events and direct or APM payloads each have their own buffer
 * or request-id counters, and the counters are saved after every change so ids keep growing across
 * launches. A buffer is flushed when it reaches batchEventNum entries or when the repeating timer
 * fires every batchTimeInterval seconds. initReqId and init should run before events are logged,
 * so that event ids and timestamps use the stored counters and the server time; trackOnPause,
 * trackOnResume and trackOnAfterLogin drive pause flushing, offline saving and replay.
 */
package com.bravalio.platform.android.track;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.PubSubDataDBManager;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报Google pubsub
 * 正常数据发送到topic, 错误数据发送到errorTopic
 */



public class BigDataTrack {

    /**
     * Launch time in seconds, set by initReqId and used as the third part of every non-random
     * event id; it stays 0 until initReqId runs.
     */
    private static long currentStartTime;
    /**
     * Seconds timestamp saved on the first run and reread on later launches, so it is the same in
     * every event id from one install.
     */
    private static long firstInstallTime;


    /**
     * Preference keys under which each counter below is saved every time it grows, so request ids
     * keep increasing after a restart instead of starting again at zero.
     */
    private static final String GAME_BACKEND_SEQ = "GAME_BACKEND_SEQ";
    private static final String DEVICE_TRACK_BACKEND_SEQ = "DEVICE_TRACK_BACKEND_SEQ";

    private static final String GAME_EVENT_SEQ = "GAME_EVENT_SEQ";
    private static final String PROTOBUF_GAME_EVENT_SEQ = "PROTOBUF_GAME_EVENT_SEQ";

    private static final String PROTOBUF_GAME_BACKEND_SEQ = "PROTOBUF_GAME_BACKEND_SEQ";

    private static final String DEVICE_TRACK_EVENT_SEQ = "DEVICE_TRACK_EVENT_SEQ";
    private static final String ORDER_TRACK_EVENT_SEQ = "ORDER_TRACK_EVENT_SEQ";
    private static final String EXPERIMENT_EVENT_SEQ = "EXPERIMENT_EVENT_SEQ";

    /**
     * In-memory copies of the saved counters, loaded by initReqId. The "event" counters count
     * single events, and the "backend" counters count batches sent; getReqId joins one of each
     * into "backend-event".
     */
    private static int gameEventSeq = 0;
    private static int gameBackendSeq = 0;

    private static int protobufGameEventSeq = 0;
    private static int protobufGameBackendSeq = 0;

    private static int deviceTrackBackendSeq = 0;
    private static int deviceTrackEventSeq = 0;
    private static int orderTrackEventSeq = 0;
    private static int experimentEventSeq = 0;

    /**
     * Read by getTopic for every mode except the error mode, so an empty value is sent as the
     * topic until init has run.
     */
    public static volatile String topic = ""; // 主要用于上报数据
    private static volatile String errorTopic = ""; // 用于上报错误日志

    //数据发送间隔时间, 单位秒
    private static int batchTimeInterval = 10;
    //数据储存上限，上限次数满会发送，或者是时间间隔超过才会发送
    private static int batchEventNum = 20;

    /**
     * Selectors for getReqId that choose which pair of counters forms the request id.
     */
    private static final int GAME = 1;
    private static final int GAME_PROTOBUF = 2;
    private static final int DEVICE_TRACK = 3;
    private static final int APM = 4;
    private static final int ORDER_TRACK = 5;

    /**
     * Every network send runs here, so at most six posts are in progress at once; callbacks from
     * sendPubMsg also run on these threads.
     */
    public static final ExecutorService executorService = Executors.newFixedThreadPool(6);

    /**
     * Tells postDataToPlatform where a payload came from, which decides whether it is stored in
     * the database before sending, deleted after success, or cached in memory after failure.
     */
    enum DataSource{
        NORMAL,
        ON_PAUSE,
        FAILED_CACHE,
        DATEBASE
    }

    /**
     * Must run before events are logged, because until then every counter is 0 and
     * firstInstallTime is 0 in generated event ids.
     */
    public static void initReqId(Activity activity){
        try {
            XinydSharedPreferencesUtils.init(activity);
            firstInstallTime = XinydSharedPreferencesUtils.getLongValue("first_install_time");
            // A stored value of 0 is treated as "never saved", so the first launch records the
            // current time and later launches keep that value.
            if(firstInstallTime == 0){
                firstInstallTime = (System.currentTimeMillis()/1000);
                XinydSharedPreferencesUtils.saveLongValue("first_install_time",firstInstallTime);
            }
            currentStartTime = System.currentTimeMillis()/1000;

            // Each counter resumes from its saved value, so if the last saved game event seq was
            // 40, the next request id continues from 40.
            gameEventSeq = XinydSharedPreferencesUtils.getIntValue(GAME_EVENT_SEQ);
            gameBackendSeq = XinydSharedPreferencesUtils.getIntValue(GAME_BACKEND_SEQ);

            protobufGameEventSeq = XinydSharedPreferencesUtils.getIntValue(PROTOBUF_GAME_EVENT_SEQ);
            protobufGameBackendSeq = XinydSharedPreferencesUtils.getIntValue(PROTOBUF_GAME_BACKEND_SEQ);

            deviceTrackEventSeq = XinydSharedPreferencesUtils.getIntValue(DEVICE_TRACK_EVENT_SEQ);
            deviceTrackBackendSeq = XinydSharedPreferencesUtils.getIntValue(DEVICE_TRACK_BACKEND_SEQ);

            orderTrackEventSeq = XinydSharedPreferencesUtils.getIntValue(ORDER_TRACK_EVENT_SEQ);
            experimentEventSeq = XinydSharedPreferencesUtils.getIntValue(EXPERIMENT_EVENT_SEQ);

            XinydUtils.logD("initReqId protobufGameEventSeq: " + protobufGameEventSeq);
            XinydUtils.logD("initReqId protobufGameBackendSeq: " + protobufGameBackendSeq);
            XinydUtils.logD("initReqId deviceTrackEventSeq: " + deviceTrackEventSeq);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * 初始化bigtrack
     */
    public static void init(JSONObject jsonConfig) {
        try {
            // Fields assigned before an exception keep their new values, while the rest keep their
            // old values or defaults (10 seconds, 20 events).
            PubSubInfo pubSubInfo = PubSubInfo.parseJson(jsonConfig);
            topic = pubSubInfo.getTopic();
            errorTopic = pubSubInfo.getErrorTopic();
            batchTimeInterval = pubSubInfo.getBatchTimeInterval();
            batchEventNum = pubSubInfo.getBatchEventNum();

            startServerTime = pubSubInfo.getServerTime();
            // A server time of -1 means none was given, so calibrateLocalTime keeps using the
            // device clock.
            if(startServerTime != -1){
                // Keeps the gap between the device clock and the server time. startElapsedRealtime
                // marks the boot-clock moment that calibrateLocalTime measures forward from.
                Constant.calibrateTime = System.currentTimeMillis() - startServerTime;
                startElapsedRealtime = SystemClock.elapsedRealtime();

            }
        } catch (Exception e) {
            SDKLog.writeTOFileLog("pubsub init data error, json: "+ jsonConfig, "SDK_NETWORK_LOG");
        }
    }

    /**
     * 初始化前置工作
     */
    public static void initBigDataTrack(String currentPlayerID) {
        // An empty id leaves the stored player id unchanged, but it is still passed to
        // setAFCustomerUserID below.
        if (!TextUtils.isEmpty(currentPlayerID)) {
            Constant.currentPlayerID = currentPlayerID;
            XinydFileUtils.savePlayerIDToFile(currentPlayerID);
        }
        XinydAFTracking.setAFCustomerUserID(currentPlayerID);
        // Starts, or restarts, the periodic flush of all buffers.
        setTimerTask();
    }

    public static void trackStart() {
        setTimerTask();
    }

    public static void setPlayerId(String playerId) {
        if (!TextUtils.isEmpty(playerId)) {
            Constant.currentPlayerID = playerId;
            XinydFileUtils.savePlayerIDToFile(playerId);
            XinydAFTracking.setAFCustomerUserID(playerId);
        }
    }

    public static void logGameLoginEvent(String systemInfo, int stageId, String appV) {
        logGameLoginEvent(systemInfo, stageId, appV, DataSource.NORMAL);
    }

    /**
     * Adds a device-tracking record to batchEventsArray. The ON_PAUSE source only matters if this
     * call fills the batch and sends it; otherwise trackOnPause flushes the batch right afterwards
     * through sendData.
     */
    public static synchronized void logGameLoginEvent(String systemInfo, int stageId,String appV,DataSource dataSource){
        XinydUtils.logD("logGameLoginEvent info: " + systemInfo + ", stageId: "+ stageId);
        try {
            String tempAppV = appV;
            // An empty app version falls back to the global Constant.appVersion.
            if(TextUtils.isEmpty(appV)){
                tempAppV = Constant.appVersion;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("system_info",systemInfo);
            jsonObject.put("stage_id",stageId);
            jsonObject.put("app_v",tempAppV);
            jsonObject.put("timestamp_mills",calibrateLocalTime());

            logBatchEvents(jsonObject,"sdk_device_tracking",dataSource);

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

    }

    /**
     * Each stored entry is a three-element array of [event object, event type name, calibrated
     * time]. The device event counter grows once per entry, while the backend counter only grows
     * when a batch is sent.
     */
    private static synchronized void logBatchEvents(JSONObject event,String eventType,DataSource dataSource){
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(event);
            jsonArray.put(eventType);
            jsonArray.put(calibrateLocalTime());
            increaseDeviceTrackEventSeq();
            batchEventsArray.put(jsonArray);
            // With the default batchEventNum of 20, the 20th queued entry triggers an immediate
            // send; smaller batches wait for the timer or for a pause.
            if (batchEventsArray.length() >= batchEventNum) {
                sendBatchEvents(dataSource);
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Holds the class lock, the same lock taken by the synchronized logging methods, so new
     * entries cannot be added while the batch is packed and replaced.
     */
    private static void sendBatchEvents(DataSource dataSource) {
        synchronized (BigDataTrack.class) {
            if (batchEventsArray.length() == 0) {
                return;
            }
            try {
                increaseDeviceTrackBackendSeq();
                // Example: with a saved backend seq of 2 and an event seq of 60, the increment
                // above gives the request id "3-60".
                String reqId = getReqId(DEVICE_TRACK);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event_type", 11);
                jsonObject.put("event_list", batchEventsArray);
                jsonObject.put("device_id",Constant.deviceID);
                jsonObject.put("platform_id", Constant.platformID);
                jsonObject.put("os_type", "android");
                jsonObject.put("req_id", reqId);
                jsonObject.put("sdk_version", "2.250709.1");

                String dataStr = jsonObject.toString();
                // Event type 11 is placed both in the payload and in the generated event id.
                String data = packageMessage(dataStr,reqId,11);
                String uuid = "device_tracking_" + System.currentTimeMillis()+ "_" + reqId;
                postDataToPlatform(new PubSubData(uuid,data,"",1),dataSource);
                // The buffer is replaced only after the post has been handed off. If anything
                // above throws, the entries stay and go out with the next flush.
                batchEventsArray = new JSONArray();
            } catch (Exception e) {
                SDKLog.writeExceptionLog(e);
            }
        }
    }

    /**
     * Set between trackOnPause and trackOnResume. While it is true, logEvnets sends game and
     * protobuf data after every call instead of waiting for a full batch.
     */
    private static volatile boolean isOnPause = false;
    public static void trackOnPause() {
        isOnPause = true;
        // Records the move to the background (stage 999) before the flush, so this record is part
        // of the data sent or saved below.
        logGameLoginEvent("enter background",999,"",DataSource.ON_PAUSE);
        // Every buffer is sent as ON_PAUSE, which writes each payload to the database before
        // sending it and deletes it only after success.
        sendData(DataSource.ON_PAUSE);
        // Payloads that earlier failed in memory are moved to the database, so they can be
        // replayed by trackOnAfterLogin after the process is gone.
        saveFailedDataToLocal();
        // Stops the periodic flush while paused; trackOnResume creates a new timer.
        if(timer != null){
            timer.cancel();
        }
    }

    private static void saveFailedDataToLocal() {
        LinkedList<PubSubData> list = failedData;
        XinydUtils.logD("saveFailedDataToLocal,failedData.size: " + list.size());

        try{
            if(!list.isEmpty()){
                // The lock is shared with saveFailedDataToCache and sendFailedData, so the list is
                // not changed during this copy and clear.
                synchronized (list){
                    for(int i=0; i< failedData.size(); i++){
                        savePubSubDataToDatabase(failedData.get(i));
                    }
                    failedData.clear();
                    XinydUtils.logD("saveFailedDataToLocal Complete");
                }
            }
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    private static void savePubSubDataToDatabase(PubSubData data) {
        PubSubDataDBManager.insertPubSubData(Constant.activity,data);
    }

    /**
     * A null id means there is no row to remove, so nothing is deleted.
     */
    private static void deletePubSubDataFromLocal(String dataID) {

        if(dataID == null){
            return;
        }
        PubSubDataDBManager.deletePubSubData(Constant.activity,dataID);
    }

    /**
     * Replays every stored payload on a new thread, and only when a network connection is present.
     * Each replayed item is deleted from the database only after it is sent successfully.
     */
    public static void trackOnAfterLogin() {
        if (XinydNetwork.isNetConnection(Constant.activity)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LinkedList<PubSubData> list = PubSubDataDBManager.getAllData(Constant.activity);
                        XinydUtils.logD("trackOnAfterLogin list size: " + list.size());
                        for(int i=0; i < list.size(); i++){
                            postDataToPlatform(list.get(i),DataSource.DATEBASE);
                            // Pauses 200 ms at i = 0, 5, 10 and so on, and also after every item
                            // once the failure cache holds 20 or more, to slow replay while sends
                            // are failing.
                            if(i % 5 == 0 || failedData.size() >= 20){
                                XinydUtils.logD("trackOnAfterLogin sleep,i:"+i + ", failedData size: "+ failedData.size());
                                Thread.sleep(200);
                            }
                        }

                    } catch (Exception e) {
                        SDKLog.writeExceptionLog(e);
                    }
                }
            });
            thread.start();
        }
    }

    public static void trackOnResume() {
        isOnPause = false;
        setTimerTask();
    }

    /**
     *  sendData to GooglePubSub方法暴露给上层使用的。用于直接上传数据。
     */
    public static void sendDataToPubSub(String data){
        // Sends a caller-built payload right away, without buffering. The empty request id gives
        // it a random UUID event id and event type 0.
        XinydUtils.logD("====sendDataToPubSub start, content===="  + data + ", playerID: " + Constant.currentPlayerID);
        if(TextUtils.isEmpty(data)){
            return;
        }

        String dataStr = packageMessage(data,"",0);
        String uuid = UUID.randomUUID().toString();
        postDataToPlatform(new PubSubData(uuid,dataStr,"",1),DataSource.NORMAL);

    }

    /**
     * 上报游戏内数据逻辑
     * 当积累到batchEventNum条数据或者间隔超过batchTimeInterval秒发送一次，保证尽量减少调用次数。
     */
    public static void logEvnets(String contentStr){
        // Game 107 queues its events as whole JSON strings; every other game queues them as
        // individual arrays.
        if(Constant.gameID == 107){
            logEvnets(contentStr,DataMode.DATA_MODE_JSON);
        }else{
            logEvnets(contentStr, DataMode.DATA_MODE_ARRAY);
        }
    }

    /**
     * Queues one call's events under dataLock and flushes when paused or when a buffer reaches
     * batchEventNum. Any parse or JSON error sends the raw content to the error topic through
     * logError instead.
     */
    public static void logEvnets(String contentStr,DataMode dataMode) {
        try {
            XinydUtils.logD("====logEvnets start, events====: " + contentStr);
            // Empty input is reported as an error and never queued.
            if(TextUtils.isEmpty(contentStr)){
                logError(contentStr,"events is empty.");
                return;
            }
            synchronized (dataLock) {
                switch (dataMode){
                    case DATA_MODE_ARRAY :
                        // ARRAY mode expects a JSON array of arrays. Inner arrays queued before a
                        // non-array element stay in the buffer when the exception moves control to
                        // logError.
                        JSONArray jsonArray = new JSONArray(contentStr);
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONArray oneJsonArray = jsonArray.getJSONArray(i);
                            eventArray.put(oneJsonArray);
                        }
                        increaseGameEventSeq(jsonArray.length());
                        break;
                    case DATA_MODE_JSON :
                        // JSON mode parses the string only to count its elements. The original
                        // string is queued as one element, but the counter still grows by the full
                        // count, for example by 3 for a three-element array.
                        JSONArray jsonArray1 = new JSONArray(contentStr);
                        increaseGameEventSeq(jsonArray1.length());
                        eventArray.put(contentStr);
                        break;
                    case DATA_MODE_PROTOBUF:
                        // Each protobuf entry is stored as [content, calibrated time], and the
                        // counter grows by one per call.
                        long time = calibrateLocalTime();
                        JSONArray singleArray = new JSONArray();
                        singleArray.put(contentStr);
                        singleArray.put(time);
                        protobufEventList.put(singleArray);
                        increaseProtobufGameEventSeq();
                        break;
                }

                // While paused, both buffers are sent on every call, whatever their size, so
                // events logged in the background reach the database-backed ON_PAUSE path at once.
                if(isOnPause){
                    XinydUtils.logD("protobufEventList onPause, start send.");
                    sendProtoDataToPubSub(DataSource.ON_PAUSE);
                    sendGameDataToPubSub(DataSource.ON_PAUSE);
                }else if(protobufEventList.length() >= batchEventNum){
                    sendProtoDataToPubSub(DataSource.NORMAL);
                    XinydUtils.logD("protobufEventList.length() >= batchEventNum, start send");
                }

                // Checked in every state, but after a paused flush the game buffer is already
                // empty, so this does nothing then.
                if(eventArray.length() >= batchEventNum){
                    XinydUtils.logD("eventArray.length() >= batchEventNum, start send");
                    sendGameDataToPubSub(DataSource.NORMAL);
                }
            }


        }catch (Exception e){
            XinydUtils.logD("logError: " + e.getLocalizedMessage());
            logError(contentStr, XinydNetwork.getExceptionAllInfo(e));
        }
    }

    /**
     * Guards eventArray and protobufEventList during queueing and during the build-and-swap in the
     * two send methods.
     */
    private static final Object dataLock = new Object();

    /**
     * 将错误信息发送到GooglePubSub
     */
    private static void logError(String contentStr,String errorInfo) {
        // Posts the raw content with mode 2, which getTopic sends to errorTopic, along with the
        // error text. The packaged error JSON is built here but does not become part of the post.
        try {
            String jsonStr = packageErrorData(contentStr);
            packageMessage(jsonStr,"",0);
            String uuid = UUID.randomUUID().toString();
            postDataToPlatform(new PubSubData(uuid,contentStr,errorInfo,2),DataSource.NORMAL);

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Flushes all four buffers in this order. Each send method returns at once when its buffer is
     * empty, so timer ticks with nothing queued send nothing.
     */
    private static void sendData(DataSource dataSource) {
        sendGameDataToPubSub(dataSource);
        sendProtoDataToPubSub(dataSource);
        sendSdkDataToPubSub(dataSource);
        sendBatchEvents(dataSource);
    }

    /**
     * Order-tracking entries are already encoded messages, so they are only wrapped in a
     * "messages" array here. This buffer has no size limit and is sent only by sendData.
     */
    private static void sendSdkDataToPubSub(DataSource dataSource) {
        try{
            if(sdkEventArray.length() == 0){
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messages",sdkEventArray);
            String dataStr = jsonObject.toString();
            // The buffer is replaced before posting, so entries queued from now on go into the
            // next batch.
            sdkEventArray = new JSONArray();
            String uuid = UUID.randomUUID().toString();
            postDataToPlatform(new PubSubData(uuid, dataStr,"",1),dataSource);

        }catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    private static void sendGameDataToPubSub(DataSource dataSource) {
        // This fast empty check happens outside the lock; the buffer is read again under the lock
        // when the payload is built.
        if(eventArray.length() == 0){
            return;
        }
        XinydUtils.logD("====sendGameDataToPubSub start====");
        try {
            String data = "";
            String reqId = "";
            // Only building the payload and swapping the buffer happen under the lock. The network
            // hand-off below runs after the lock is released, so logging is not blocked.
            synchronized (dataLock) {
                JSONObject jsonObject = new JSONObject();
                increaseGameBackendSeq();
                reqId = getReqId(GAME);
                int eventType;
                // Chooses event type 6 for game 107 and 1 for all others, matching the way
                // logEvnets queued the data.
                if(Constant.gameID == 107){
                    eventType = eventTypeMap.get(DataMode.DATA_MODE_JSON);
                    jsonObject.put("event_type", eventType);
                }else{
                    eventType = eventTypeMap.get(DataMode.DATA_MODE_ARRAY);
                    jsonObject.put("event_type", eventType);
                }
                jsonObject.put("events", eventArray);
                jsonObject.put("req_id", reqId);
                jsonObject.put("device_id",Constant.deviceID);
                jsonObject.put("platform_id", Constant.platformID);
                jsonObject.put("player_id", Constant.currentPlayerID);

                String dataStr = jsonObject.toString();
                data = packageMessage(dataStr,reqId,eventType);

                eventArray = new JSONArray();
            }

            // The uuid joins the millisecond time and the request id with no separator, for
            // example "game_" + millis + "3-60".
            String uuid = "game_" + System.currentTimeMillis() + reqId;
           postDataToPlatform(new PubSubData(uuid, data,"", 1), dataSource);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

    }

    /**
     * Same structure as sendGameDataToPubSub, using event type 7, the protobuf counters and the
     * "event_list" key.
     */
    private static void sendProtoDataToPubSub(DataSource dataSource) {
        if(protobufEventList.length() == 0){
            return;
        }
        XinydUtils.logD("====sendProtoDataToPubSub start====");

        try{

            String data = "";
            String reqId = "";
            synchronized (dataLock) {
                JSONObject jsonObject = new JSONObject();
                increaseProtobufGameBackendSeq();
                reqId = getReqId(GAME_PROTOBUF);
                int eventType = eventTypeMap.get(DataMode.DATA_MODE_PROTOBUF);
                jsonObject.put("event_type", eventType);
                jsonObject.put("event_list", protobufEventList);
                jsonObject.put("req_id", reqId);
                jsonObject.put("device_id",Constant.deviceID);
                jsonObject.put("platform_id", Constant.platformID);
                jsonObject.put("player_id", Constant.currentPlayerID);

                String dataStr = jsonObject.toString();
                data = packageMessage(dataStr,reqId,eventType);
                protobufEventList = new JSONArray();
            }
            String uuid = "protobuf_" + System.currentTimeMillis() + reqId;
            postDataToPlatform(new PubSubData(uuid,data,"",1),dataSource);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Posts an APM payload at once, without buffering or changing any counter. A backendSeq of 5
     * gives the request id "5_5", which generateEventId turns into "5-5" with event type 9.
     */
    public static void uploadApmData(String jsonStr, int backendSeq) {
        String dataStr = packageMessage(jsonStr,backendSeq + "_" + backendSeq,9);
        String uuid = "apm_" + System.currentTimeMillis() + "_" + backendSeq+ "_" + backendSeq;
        postDataToPlatform(new PubSubData(uuid,dataStr,"",1),DataSource.NORMAL);

    }

    /**
     * Builds an error report in which the content is put under "event_list" only when it is not
     * empty; empty content gets an "empty event_list" marker instead. Calling this increments the
     * game backend counter.
     */
    private static String packageErrorData(String contentStr) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", topic);
            if(TextUtils.isEmpty(contentStr)){
                jsonObject.put("error", "empty event_list");
            }
            jsonObject.put("event_id", UUID.randomUUID().toString());
            jsonObject.put("timestamp", calibrateLocalTime());

            JSONObject event = new JSONObject();
            increaseGameBackendSeq();
            String reqId = getReqId(GAME);
            event.put("device_id",Constant.deviceID);
            event.put("platform_id", Constant.platformID);
            event.put("req_id",reqId );
            event.put("uid",Constant.currentUser.getUserID());
            if(!TextUtils.isEmpty(contentStr))
            event.put("event_list",contentStr);
            jsonObject.put("data",event);

            return jsonObject.toString();
        } catch (JSONException e) {
            SDKLog.writeExceptionLog(e);
        }
        // Returned when JSON building throws, so callers get an empty string instead of an
        // exception.
        return "";
    }




    /**
           {
             "messages": [
                 {
                    "data": "ewogICAgImV2ZW50X3R5cGUiOjcsIAogICAgImV2ZW50X2xpc3QiOiJbXCIxNTE0NzU2MzYxOTkxXCIsMiwzLDEsXCJmYXZvcnNcIixcImV4cF9jaGFuZ2VcIiwxMSw5MTYyNyw3Njc1OSwxLDEsMTYsNSwxLDEiICAgIAp9",
                    "attributes": {
                        "eventid": "dcaf6927-0d2f-4701-b000-134e99f6b5d6"
                    }
                }
            ]
        }
     */
    private static String packageMessage(String dataStr,String reqId, int eventType) {
        // Empty input returns "" without building an envelope or logging anything.
        if(TextUtils.isEmpty(dataStr)){
            return "";
        }

        try {
            String str = "";
            JSONObject jsonMessage = new JSONObject();

            JSONArray dataArray = new JSONArray();
            JSONObject jsonData = new JSONObject();
            XinydUtils.logD("dataStr: " + dataStr);
            // The whole JSON text is Base64-encoded with NO_WRAP, so the "data" field is a single
            // line without line breaks.
            byte[] encodeData = Base64.encode(dataStr.getBytes(), Base64.NO_WRAP);

            jsonData.put("data", new String(encodeData));

            JSONObject jsonAttributes = new JSONObject();
            // The event id goes into the message attributes. An empty request id makes it a random
            // UUID rather than a device-based id.
            String eventid = generateEventId(reqId,eventType);
            jsonAttributes.put("eventid",eventid);
            jsonData.put("attributes", jsonAttributes);

            dataArray.put(jsonData);
            jsonMessage.put("messages", dataArray);
            XinydUtils.logD("eventid: " + eventid);
           str = jsonMessage.toString();

            return str;

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return "";
    }

    /**
     *
     * @param pubSubData 关键数据
     */
    private static void postDataToPlatform(PubSubData pubSubData,DataSource dataSource){
        // Fresh NORMAL or ON_PAUSE payloads skip the network once 50 or more failures are cached
        // and go straight to the database. DATEBASE and FAILED_CACHE payloads are always sent.
        if((dataSource == DataSource.NORMAL || dataSource == DataSource.ON_PAUSE) && failedData.size() >= 50){
            XinydUtils.logD("the size of failed data list is bigger than 50, save data to local: "+pubSubData.getDataId());
            savePubSubDataToDatabase(pubSubData);
        }else{
            sendPubMsg(pubSubData, new XinydInterface.OnPostDataListener() {
                @Override
                public void onBeforeSend() {
                    // Runs on the worker thread before the request. A paused payload is saved
                    // first, so it survives even if the process ends during the send.
                    if(dataSource == DataSource.ON_PAUSE){
                        XinydUtils.logD("postDataToPlatform on Pause, save data to local");
                        savePubSubDataToDatabase(pubSubData);
                        XinydUtils.logD("postDataToPlatform on Pause, save data to local end, time");
                    }
                }
                @Override
                public void onSuccess() {
                    // A successful send removes the database copy that the ON_PAUSE or DATEBASE
                    // path created.
                    if(dataSource == DataSource.ON_PAUSE || dataSource == DataSource.DATEBASE){
                        XinydUtils.logD("postDataToPlatform success delete local data");

                        deletePubSubDataFromLocal(pubSubData.getDataId());
                    }else if(dataSource == DataSource.NORMAL){
                        // A successful normal send suggests the network works again, so the cached
                        // failures are retried.
                        sendFailedData();
                    }else if(dataSource == DataSource.FAILED_CACHE){
                        //Nothing
                    }
                }

                @Override
                public void onFailed() {
                    // Failed ON_PAUSE data already has a database copy, and failed DATEBASE data
                    // keeps its row. Only NORMAL and FAILED_CACHE failures go into the memory
                    // cache.
                    if(dataSource == DataSource.ON_PAUSE){
//                        Nothing,not save
                    }else if(dataSource == DataSource.NORMAL || dataSource == DataSource.FAILED_CACHE){
                        saveFailedDataToCache(pubSubData);
                    }
                }
            });
        }
    }

    /**
     * Runs the request on the pool and reports the outcome through the listener: onBeforeSend
     * first, then onSuccess or onFailed depending on result.isSuccess(). An exception calls
     * neither callback.
     */
    private static void sendPubMsg(PubSubData data, XinydInterface.OnPostDataListener listener){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
               try {
                   if(listener != null)
                   listener.onBeforeSend();

                   // The payload mode decides the destination: 2 goes to errorTopic, any other
                   // mode goes to topic.
                   String topicToSend = getTopic(data.getMode());

                   HashMap<String, String> params = new HashMap<>();
                   params.put("topic", topicToSend);
                   params.put("type", String.valueOf(data.getMode()));
                   params.put("msg", data.getData());
                   params.put("error_info", data.getErrorMsg());
                   CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "send_pub_msg");
                   XinydUtils.logD("sendDataToPlatform： " + result);
                   if(result.isSuccess()){
                       XinydUtils.logD("postDataToPlatform Success");
                       if(listener != null){
                           listener.onSuccess();
                       }
                   }else{
                       XinydUtils.logD("postDataToPlatform Failed");
                       if(listener != null){
                           listener.onFailed();
                       }

                   }
               }catch (Exception e){
                   SDKLog.writeExceptionLog(e);
               }
            }
        });
    }

    /**
     * Stops a second retry pass from starting while one is in progress; the flag is cleared once
     * all cached items have been handed to the pool.
     */
    private static volatile boolean isSendFailedData = false;
    private static void sendFailedData(){
        if(failedData.isEmpty()){
            return;
        }
        if(isSendFailedData){
            return;
        }

        XinydUtils.logD("start send failed data");
        isSendFailedData = true;
        // The snapshot and clear happen under the list lock. Retries only queue work on the pool,
        // so failures that come back are added to the fresh list rather than to the copy being
        // iterated.
        synchronized (failedData){
            XinydUtils.logD("failedData size: " + failedData.size());

            // The cache is taken out and each item is resent as FAILED_CACHE; a failure adds it
            // to failedData again, and success drops it.
            LinkedList<PubSubData> pending = new LinkedList<>(failedData);
            failedData.clear();
            for(int i=0; i<pending.size(); i++){
                postDataToPlatform(pending.get(i), DataSource.FAILED_CACHE);
            }
        }
        isSendFailedData = false;
        XinydUtils.logD("send failed data end");

    }
    /**
     * Memory-only list of failed NORMAL and FAILED_CACHE payloads. It is emptied by sendFailedData
     * or written to the database by trackOnPause, and any entry thread uses it as a lock.
     */
    private static final LinkedList<PubSubData> failedData = new LinkedList<>();

    private static void saveFailedDataToCache(PubSubData data) {
        XinydUtils.logD("Send Pub Sub Failed, Save to Failed Cache");

        LinkedList<PubSubData> list = failedData;
        synchronized (list){
            list.add(data);
            XinydUtils.logD("failedData.size: " + failedData.size());
        }
    }

    private static String getTopic(int eventType){
        return eventType == TOPIC_ERROR ? errorTopic : topic;
    }

    private static Timer timer;
    /**
     * Cancels any previous timer first, so repeated calls from init, start and resume leave only
     * one periodic flush running.
     */
    private static void setTimerTask(){
        if(timer != null){
            timer.cancel();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendData(DataSource.NORMAL);
            }
        };
        timer = new Timer();
        // Times are in milliseconds: with the default interval of 10, the first flush comes after
        // 10,000 ms and then repeats every 10,000 ms.
        timer.schedule(timerTask,batchTimeInterval * 1000,batchTimeInterval * 1000);
    }

    /**
     * 以服务器时间为准, 作为上报的时间
     * 如果没有获取到服务器时间(网络问题等),则使用本地时间
     * @return 服务器时间或者本地时间
     */
    private static long startElapsedRealtime = 0; // 初始化或者更新服务器时间后：开机到现在的时间
    private static long startServerTime =-1; // 服务器时间
    /**
     * Uses the boot clock, so changes to the device clock do not affect the result. Example: with
     * a server time of 1,000,000 and a baseline of 5,000, an elapsedRealtime of 8,000 gives
     * 1,003,000.
     */
    public static long calibrateLocalTime() {
        return startServerTime != -1 ? (SystemClock.elapsedRealtime() - startElapsedRealtime) + startServerTime : System.currentTimeMillis() ;
    }

    /**
     * Buffers drained by the send methods: protobuf entries, game entries, encoded order messages
     * and device-tracking entries, in that order.
     */
    private static JSONArray protobufEventList = new JSONArray(); // 保存上传gamedata数据
    private static JSONArray eventArray = new JSONArray();
    private static JSONArray sdkEventArray = new JSONArray();
    private static JSONArray batchEventsArray = new JSONArray();

    /**
     * Payload modes passed to PubSubData; getTopic sends only mode 2 to the error topic.
     */
    private static final int TOPIC_NORMAL = 1; // 主要用于上报数据
    private static final int TOPIC_ERROR = 2; // 用于上报错误日志

    /**
     * Event types written into game payloads and event ids: array mode 1, JSON mode 6, protobuf
     * mode 7.
     */
    private static final HashMap<DataMode,Integer> eventTypeMap = new HashMap<DataMode,Integer>(){
        {
            put(DataMode.DATA_MODE_ARRAY,1);
            put(DataMode.DATA_MODE_JSON,6);
            put(DataMode.DATA_MODE_PROTOBUF,7);
        }
    };

    // gameBackendSeq-gameEventSeq
    private static String getReqId(int type){
        // Device, game and protobuf ids join that stream's backend and event counters. Order ids
        // repeat the single order counter on both sides, and APM or unknown types give "", which
        // generateEventId turns into a random UUID.
        if(type == DEVICE_TRACK){
            return deviceTrackBackendSeq + "-" + deviceTrackEventSeq;
        }else if(type ==APM){
            return "";
        }else if(type == GAME){
            return gameBackendSeq +"-"+gameEventSeq;
        }else if(type == GAME_PROTOBUF){
            return protobufGameBackendSeq + "-" + protobufGameEventSeq;
        }else if(type == ORDER_TRACK){
            return orderTrackEventSeq + "-" + orderTrackEventSeq;
        } else{
            return "";
        }
    }

    /**
     * Increments and saves the experiment counter, then returns it on both sides of the hyphen; a
     * stored value of 4 returns "5-5".
     */
    public static String getAnIncreaseExperimentReqId(){
        experimentEventSeq ++;
        XinydSharedPreferencesUtils.saveIntValue(EXPERIMENT_EVENT_SEQ,experimentEventSeq);
        return experimentEventSeq + "-" + experimentEventSeq;
    }


    private static void increaseGameBackendSeq(){
        gameBackendSeq++;
        XinydSharedPreferencesUtils.saveIntValue(GAME_BACKEND_SEQ,gameBackendSeq);
    }

    /**
     * Grows by the number of events queued rather than by one, so the counter counts single events
     * across batches.
     */
    private static void increaseGameEventSeq(int length){
        gameEventSeq = gameEventSeq + length;
        XinydSharedPreferencesUtils.saveIntValue(GAME_EVENT_SEQ,gameEventSeq);
    }

    private static void increaseProtobufGameBackendSeq(){
        protobufGameBackendSeq++;
        XinydSharedPreferencesUtils.saveIntValue(PROTOBUF_GAME_BACKEND_SEQ,protobufGameBackendSeq);
    }

    private static void increaseProtobufGameEventSeq(){
        protobufGameEventSeq++;
        XinydSharedPreferencesUtils.saveIntValue(PROTOBUF_GAME_EVENT_SEQ,protobufGameEventSeq);
    }

    private static void increaseDeviceTrackEventSeq(){
        deviceTrackEventSeq++;
        XinydSharedPreferencesUtils.saveIntValue(DEVICE_TRACK_EVENT_SEQ,deviceTrackEventSeq);
    }

    private static void increaseDeviceTrackBackendSeq(){
        deviceTrackBackendSeq++;
        XinydSharedPreferencesUtils.saveIntValue(DEVICE_TRACK_BACKEND_SEQ,deviceTrackBackendSeq);
    }

    private static void increaseOrderTrackEventSeq(){
        orderTrackEventSeq++;
        XinydSharedPreferencesUtils.saveIntValue(ORDER_TRACK_EVENT_SEQ,orderTrackEventSeq);
    }


    /**
     * The step-name overloads below turn the step and its success flag into a stage id, and pass
     * the step name along as system info.
     */
    public static void logOrderTracking(int stageId){
        createOrderTracking(stageId,"","","");
    }

    public static void logOrderTracking(int stageId,String orderSn){
        createOrderTracking(stageId,orderSn,"","");
    }

    public static void logOrderTracking(String currentStep, boolean isSuccess){
        int id = OrderTrackingStage.getStageId(currentStep,isSuccess);
        createOrderTracking(id,"","",currentStep);
    }

    public static void logOrderTracking(String currentStep, boolean isSuccess,String orderId){
        int id = OrderTrackingStage.getStageId(currentStep,isSuccess);
        createOrderTracking(id,orderId,"",currentStep);
    }

    public static void logOrderTracking(String currentStep, boolean isSuccess,String orderId,String errorMsg){
        int id = OrderTrackingStage.getStageId(currentStep,isSuccess);
        createOrderTracking(id,orderId,errorMsg,currentStep);
    }



    /**
     * Builds one order-tracking record with event type 10 and a fresh order request id, then
     * queues it already encoded in sdkEventArray; it is sent only on the next sendData.
     */
    private static void createOrderTracking(int stageId, String orderSn, String errorMsg, String systemInfo) {
        OrderTracking orderTracking = new OrderTracking();

        orderTracking.eventType = 10;
        orderTracking.deviceId = Constant.deviceID;
        orderTracking.systemInfo = systemInfo;
        orderTracking.stageId = stageId;
        orderTracking.appV = Constant.appVersion;
        orderTracking.timestampMills = calibrateLocalTime();
        orderTracking.platformId = Integer.parseInt(Constant.platformID);
        increaseOrderTrackEventSeq();
        orderTracking.reqId =  getReqId(ORDER_TRACK);
        orderTracking.osType = "android";
        orderTracking.sdkVersion = "2.250709.1";
        orderTracking.orderSn = orderSn;
        orderTracking.errorMsg = errorMsg;
        orderTracking.appV = Constant.appVersion;
        putSdkEventArray(orderTracking.toString(),orderTracking.reqId, 10);
    }

    /**
     * Builds the same Base64 data plus eventid attributes as packageMessage, but for a single
     * message. The message is added to the shared SDK buffer instead of being wrapped and
     * returned.
     */
    private static void putSdkEventArray(String dataStr,String reqId,int eventType){
        try {

            JSONObject jsonData = new JSONObject();
            XinydUtils.logD("dataStr: " + dataStr);
            byte[] encodeData = Base64.encode(dataStr.getBytes(), Base64.NO_WRAP);

            jsonData.put("data", new String(encodeData));

            JSONObject jsonAttributes = new JSONObject();
            jsonAttributes.put("eventid",generateEventId(reqId,eventType));
            jsonData.put("attributes", jsonAttributes);
            sdkEventArray.put(jsonData);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

    /**
     * deviceID前8位(去掉"-") - install_sec - start_sec - eventType - reqId
     * reqId为空时使用随机uuid
     */
    public static String generateEventId(String reqId,int eventType){
        String eventId;
        try {
            if(TextUtils.isEmpty(reqId)){
                eventId  = UUID.randomUUID().toString();
            } else{
                // Example: device id "ab12-cd34..." gives "ab12-cd3", then "ab12cd3". With event
                // type 11 and request id "3-60", the result is "ab12cd3-" + install + "-" + start
                // + "-11-3-60". A device id that is null or shorter than 8 characters throws,
                // which leads to the random UUID below.
                eventId  = Constant.deviceID.substring(0,8).replace("-","") +"-"+ firstInstallTime +"-"+ currentStartTime + "-"+ eventType + "-" + reqId.replace("_","-");
            }
        } catch (Exception e) {
            eventId = UUID.randomUUID().toString();
        }
        return eventId;
    }
  }
