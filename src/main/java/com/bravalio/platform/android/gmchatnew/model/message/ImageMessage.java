/*
 * Carries an image's remote URL, local URL, pixel size and an emotion flag, and maps them to and
 * from a JSON object. The JSON constructor fills each field through its setter, while toJson
 * writes width, height, img_url and local_url.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ImageMessage {

    private String imgUrl;
    private int width;
    private int height;
    private String localUrl;
    private boolean isEmotion;

    /**
     * Leaves both URLs null, both sizes 0 and the emotion flag false until the setters run.
     */
    public ImageMessage() {

    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public boolean isEmotion() {
        return isEmotion;
    }

    public void setEmotion(boolean emotion) {
        isEmotion = emotion;
    }

    /**
     * A null object returns early with the same defaults as the no-argument constructor; otherwise
     * absent keys become empty strings and zeros.
     */
    public ImageMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        String imgUrl = json.optString("img_url", "");
        String localUrl = json.optString("local_url", "");
        // The flag is stored as an integer, so only the value 1 counts as true; 0, 2 or a missing
        // key all give false.
        boolean isEmotion = json.optInt("is_emotion", 0) == 1;
        int width = json.optInt("width", 0);
        int height = json.optInt("height", 0);
        setImgUrl(imgUrl);
        setLocalUrl(localUrl);
        setEmotion(isEmotion);
        setWidth(width);
        setHeight(height);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("width", getWidth());
            json.put("height", getHeight());
            json.put("img_url", getImgUrl());
            json.put("local_url", getLocalUrl());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return json;
    }
}
