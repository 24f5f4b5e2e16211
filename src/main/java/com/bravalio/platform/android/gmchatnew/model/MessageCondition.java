/*
 * Holds a single season string, set and read through plain accessors.
 */
package com.bravalio.platform.android.gmchatnew.model;

public class MessageCondition {
    String season;

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
