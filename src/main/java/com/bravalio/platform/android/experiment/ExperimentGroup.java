/*
 * Holds one experiment group parsed from a JSON object with group_key and ratio. A missing key
 * becomes "" and a missing ratio becomes -1, and devideGroup treats both as invalid.
 */
package com.bravalio.platform.android.experiment;

import org.json.JSONObject;

public class ExperimentGroup {

    private String groupKey;
    private int ratio;

    public ExperimentGroup(JSONObject obj) {
        groupKey = obj.optString("group_key", "");
        ratio = obj.optInt("ratio", -1);
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
