package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONObject;

/**
 * The star rating part of a "feedback_score" message. A score of 0 means not rated yet, 1 to 5 is
 * the player's rating.
 */
public class JudgementMessage {
    private int score;

    /**
     * A null object leaves the score at 0 (not rated).
     */
    public JudgementMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing or non-numeric score reads as 0. The score is not clamped, so values outside 0
        // to 5 are kept as given.
        setScore(json.optInt("score", 0));
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
