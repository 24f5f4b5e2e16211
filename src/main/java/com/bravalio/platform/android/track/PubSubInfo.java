/*
 * Carries publish settings read from a JSON object (topic, error topic, batch interval, batch size
 * and server time) and exposes them through getters.
 */
package com.bravalio.platform.android.track;

import org.json.JSONObject;

public class PubSubInfo {
    private String topic = "";
    private String errorTopic = "";
    private int batchTimeInterval = 10;
    private int batchEventNum = 20;
    private long serverTime = 0;


    public static PubSubInfo parseJson(JSONObject jsonObj){
        // A null object yields all field defaults, including a serverTime of 0.
        if (jsonObj == null){
            return new PubSubInfo();
        }

        String topic = jsonObj.optString("topic","");
        String errorTopic = jsonObj.optString("error_topic","");
        // Missing batch keys fall back to 10 and 20, the same values as the field defaults.
        int batchTimeInterval = jsonObj.optInt("batch_time_interval",10);
        int batchEventNum = jsonObj.optInt("batch_event_num",20);
        // A missing curr_time gives -1 here, which differs from the 0 that the no-argument
        // constructor keeps.
        long serverTime = jsonObj.optLong("curr_time",-1);

        return new PubSubInfo(topic,errorTopic,batchTimeInterval,batchEventNum,serverTime);
    }



    public PubSubInfo() {

    }

    public PubSubInfo(String topic, String errorTopic, int batchTimeInterval, int batchEventNum,long serverTime) {
        this.topic = topic;
        this.errorTopic = errorTopic;
        this.batchTimeInterval = batchTimeInterval;
        this.batchEventNum = batchEventNum;
        this.serverTime = serverTime;
    }

    public String getTopic() {
        return topic;
    }

    public String getErrorTopic() {
        return errorTopic;
    }

    public int getBatchTimeInterval() {
        return batchTimeInterval;
    }

    public int getBatchEventNum() {
        return batchEventNum;
    }

    public long getServerTime() {
        return serverTime;
    }
}
