package com.bravalio.platform.android.model;

/**
 * One push statistic waiting in the notification_feedback table until the next login sends it in
 * a batch_request: its type (what happened to the push) and its body (JSON whose "payload" holds
 * the push's ids with device_id and game_id).
 */
public class NotificationFeedback {

    /**
     * All fields are final, so a feedback row cannot change after it is read or built.
     */
    private final String type;
    private final String body;
    /**
     * Epoch seconds as text, as recordArrival writes it.
     */
    private final String time;

    public NotificationFeedback(String type, String body, String time) {
        this.type = type;
        this.body = body;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
